package com.oplus.aiunit.vision;

import android.content.Context;

import com.oplus.synergy.sdk.SynergyClientManager;

/**
 * Holds the synergy SDK's client manager that SynergyHelper connects, drives and closes.
 */
public final class SynergyManagerImpl {
    public final SynergyClientManager synergyClientManager;

    public SynergyManagerImpl(Context context) {
        synergyClientManager = new SynergyClientManager(context);
    }
}
