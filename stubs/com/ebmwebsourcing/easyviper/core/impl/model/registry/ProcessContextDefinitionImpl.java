/*
 * Stand-in for the engine's process context definition. The stand-in keeps no pool of instances,
 * so the size is accepted and left aside.
 */
package com.ebmwebsourcing.easyviper.core.impl.model.registry;

public class ProcessContextDefinitionImpl {

    public ProcessContextDefinitionImpl(int poolSize) {
    }
}
