/*
 * Stand-in for the BPEL engine's factory. The stand-in runs each instance in the caller's thread,
 * so the receiver and the counts are accepted and left aside; the sender takes the invocations.
 */
package com.ebmwebsourcing.easybpel.model.bpel.impl;

import com.ebmwebsourcing.easybpel.model.bpel.impl.message.DefaultBPELMessageConverter;
import com.ebmwebsourcing.easyviper.core.api.Core;
import com.ebmwebsourcing.easyviper.environment.test.env.TestSenderImpl;
import com.ebmwebsourcing.easyviper.tools.MemoryReceiverImpl;

public class BPELFactoryImpl {

    private static final BPELFactoryImpl INSTANCE = new BPELFactoryImpl();

    public static BPELFactoryImpl getInstance() {
        return INSTANCE;
    }

    public Core newBPELEngine(DefaultBPELMessageConverter converter,
            int receivers, Class<? extends MemoryReceiverImpl> receiverClass,
            int senders, Class<? extends TestSenderImpl> senderClass) throws Exception {
        return new Core(converter, senderClass.getDeclaredConstructor().newInstance());
    }
}
