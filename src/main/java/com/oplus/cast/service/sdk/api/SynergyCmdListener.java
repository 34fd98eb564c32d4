package com.oplus.cast.service.sdk.api;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface SynergyCmdListener {
    /**
     * send synergy command
     * @param cmd synergy command
     * @param info synergy command info
     */
    void sendSynergyCmd(String cmd, String info);
}
