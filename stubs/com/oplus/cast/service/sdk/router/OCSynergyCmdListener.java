// Stand-in for the cast SDK's router of synergy commands to the app's listener.
package com.oplus.cast.service.sdk.router;

import com.oplus.cast.service.sdk.ISynergyCmdListener;
import com.oplus.cast.service.sdk.api.SynergyCmdListener;

/**
 * Hands each synergy command to the listener set last, and drops it while none is set.
 */
public class OCSynergyCmdListener extends ISynergyCmdListener.Stub {
    private SynergyCmdListener synergyCmdListener;

    public SynergyCmdListener getSynergyCmdListener() {
        return synergyCmdListener;
    }

    public void setSynergyCmdListener(SynergyCmdListener synergyCmdListener) {
        this.synergyCmdListener = synergyCmdListener;
    }

    @Override
    public void sendSynergyCmd(String cmd, String info) {
        SynergyCmdListener listener = synergyCmdListener;
        if (listener != null) {
            listener.sendSynergyCmd(cmd, info);
        }
    }
}
