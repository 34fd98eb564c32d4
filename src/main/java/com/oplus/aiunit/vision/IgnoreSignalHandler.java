/*
 * Signal handler that does nothing, so registering it makes the process ignore that signal;
 * INSTANCE is shared.
 */
package com.oplus.aiunit.vision;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class IgnoreSignalHandler implements SignalHandler {

    public static final IgnoreSignalHandler INSTANCE = new IgnoreSignalHandler();

    @Override
    public void handle(Signal signal) {
        //do nothing.
    }
}
