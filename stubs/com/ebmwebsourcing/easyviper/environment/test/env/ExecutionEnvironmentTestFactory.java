/*
 * Stand-in for the engine's test environment factory.
 */
package com.ebmwebsourcing.easyviper.environment.test.env;

import com.ebmwebsourcing.easyviper.environment.test.env.api.ExecutionEnvironmentTest;

public class ExecutionEnvironmentTestFactory {

    public static ExecutionEnvironmentTestFactory newInstance() {
        return new ExecutionEnvironmentTestFactory();
    }

    /** The stand-in has no explorer console, so the flag is accepted and left aside. */
    public ExecutionEnvironmentTest newEnvironment(String name, boolean explorer) {
        return new ExecutionEnvironmentTest();
    }
}
