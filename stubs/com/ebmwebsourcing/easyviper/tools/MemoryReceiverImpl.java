/*
 * Stand-in for the engine's message receiver. The stand-in runs each process instance in the
 * caller's thread, so the receiver is named to the engine and holds nothing.
 */
package com.ebmwebsourcing.easyviper.tools;

public class MemoryReceiverImpl {
}
