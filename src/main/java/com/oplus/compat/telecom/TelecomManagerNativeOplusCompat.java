/*
 * Static adapters for TelecomManager calls. The Compat methods forward directly to
 * TelecomManagerWrapper. The ForQ methods instead invoke the RefMethod fields held in
 * TelecomManagerMethods, whose static block hands that class to RefClass.load together with
 * TelecomManagerWrapper.
 */
package com.oplus.compat.telecom;

import android.content.Intent;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.calvofen.inner.telecom.TelecomManagerWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class TelecomManagerNativeOplusCompat {
    public static void addNewOutgoingCallCompat(TelecomManager telecomManager, Intent intent) {
        TelecomManagerWrapper.addNewOutgoingCall(telecomManager, intent);
    }

    public static void oplusCancelMissedCallsNotificationCompat(TelecomManager telecomManager, Bundle bundle) {
        TelecomManagerWrapper.oplusCancelMissedCallsNotification(telecomManager, bundle);
    }

    public static Object oplusInteractWithTelecomServiceCompat(TelecomManager telecomManager, int phoneAcountHandle, String str) {
        return TelecomManagerWrapper.oplusInteractWithTelecomService(telecomManager, phoneAcountHandle, str);
    }

    public static void oplusCancelMissedCallsNotificationForQ(TelecomManager telecomManager, Bundle bundle) {
        // The receiver argument is null, and the TelecomManager and bundle are passed as ordinary
        // call arguments.
        TelecomManagerMethods.oppoCancelMissedCallsNotification.call(null, telecomManager, bundle);
    }

    public static Object oplusInteractWithTelecomServiceForQ(TelecomManager telecomManager, int phoneAcountHandle, String str) {
        // The reflected method is typed to return String, but it is returned here as Object, the
        // same type the Compat variant returns.
        return TelecomManagerMethods.colorInteractWithTelecomService.call(null, telecomManager, phoneAcountHandle, str);
    }

    public static class TelecomManagerMethods {
        static {
            // Runs on first use of this class, so it has already run by the time either ForQ
            // method reads a field.
            RefClass.load(TelecomManagerMethods.class, TelecomManagerWrapper.class);
        }
        public static RefMethod<Void> oppoCancelMissedCallsNotification;
        public static RefMethod<String> colorInteractWithTelecomService;
    }
}
