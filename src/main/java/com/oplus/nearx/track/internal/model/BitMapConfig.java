/*
 * Holds two boolean flags, sendToDcc and sendToAI, with getters, setters and a toString that
 * prints both.
 */
package com.oplus.nearx.track.internal.model;

public class BitMapConfig {
    public boolean sendToDcc;
    public boolean sendToAI;

    public BitMapConfig(boolean sendToDcc, boolean sendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
    }

    /**
     * Leaves both flags false, Java's default for boolean fields.
     */
    public BitMapConfig() {

    }

    public boolean isSendToAI() {
        return sendToAI;
    }

    public boolean isSendToDcc() {
        return sendToDcc;
    }

    public void setSendToAI(boolean sendToAI) {
        this.sendToAI = sendToAI;
    }

    public void setSendToDcc(boolean sendToDcc) {
        this.sendToDcc = sendToDcc;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                '}';
    }
}
