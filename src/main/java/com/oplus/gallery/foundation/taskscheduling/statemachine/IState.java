package com.oplus.gallery.foundation.taskscheduling.statemachine;

import android.os.Message;

/**
 * state
 */
public interface IState {
    /**
     * distribute
     */
    boolean NOT_HANDLED = false;
    /**
     * not distribute
     */
    boolean HANDLED = true;

    /**
     * enter
     */
    void enter();

    /**
     * exit
     */
    void exit();

    /**
     * processMessage
     *
     * @param msg Message
     * @return if processed
     */
    boolean processMessage(Message msg);

    /**
     * should Interrupt Message
     *
     * @param msg Message
     */
    boolean shouldInterruptMessage(Message msg);

    /**
     * called when the processing of the message is interrupted
     *
     * @param what message type
     */
    void interruptMessage(int what);

    /**
     * called when restoring the state is completed
     *
     * @param what message type
     */
    void uninterruptMessage(int what);

    /**
     * get name
     *
     * @return name
     */
    String getName();
}
