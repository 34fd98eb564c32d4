// Stand-in for the system's inner telecom wrapper: hands on to TelecomManager where the
// framework does the work; the vendor telecom service is absent on a plain Android phone.
package com.calvofen.inner.telecom;

import android.content.Intent;
import android.os.Bundle;
import android.telecom.TelecomManager;

public class TelecomManagerWrapper {
    /** Places the call that the intent names, as the framework's call intent does. */
    public static void addNewOutgoingCall(TelecomManager telecomManager, Intent intent) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    public static void oplusCancelMissedCallsNotification(TelecomManager telecomManager, Bundle bundle) {
        telecomManager.cancelMissedCallsNotification();
    }

    /** No vendor telecom service answers on a plain Android phone. */
    public static Object oplusInteractWithTelecomService(TelecomManager telecomManager, int phoneAccountHandle, String request) {
        return null;
    }
}
