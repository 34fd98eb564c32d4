/*
 * Entry point for the NFC accessory API: static create builds the implementation through the
 * companion, and the methods cover event registration, action progress notices and keyboard
 * connection state. Error codes 1001 to 1003 are mirrored as constants on both the interface and
 * the companion.
 */
package com.heytap.accessory.nfc.sdk;

import android.content.Context;

import com.heytap.accessory.nfc.sdk.impl.NfcManagerImpl;

import kotlin.jvm.JvmStatic;

public interface NfcManager {
    /**
     * Single companion instance, created in the companion's static initializer.
     */
    public static final Companion COMPANION = Companion.INSTANCE;
    public static final int CURRENT_SDK_VERSION = 1;
    public static final int ERROR_CODE_ACTION_EXECUTING = 1002;
    public static final int ERROR_CODE_DATA_ERROR = 1001;
    public static final int ERROR_CODE_NOT_SUPPORT_NFC = 1003;

    public final class Companion {
        public static final int CURRENT_SDK_VERSION = 1;
        public static final int ERROR_CODE_ACTION_EXECUTING = 1002;
        public static final int ERROR_CODE_DATA_ERROR = 1001;
        public static final int ERROR_CODE_NOT_SUPPORT_NFC = 1003;
        public static final Companion INSTANCE;

        static {
            Companion companion = new Companion();
            INSTANCE = companion;
        }

        @JvmStatic
        public final NfcManager create(Context context) {
            // Each call builds a fresh NfcManagerImpl for the given context; no instance is
            // cached.
            return new NfcManagerImpl(context);
        }
    }

    @JvmStatic
    static NfcManager create(Context context) {
        // Delegates to the companion's create.
        return COMPANION.create(context);
    }

    boolean checkKeyboardConnectState();

    void notifyActionCompleted(NfcAction nfcAction);

    void notifyActionExecuting(NfcAction nfcAction, String firstText, String secondText);

    void registerEvent(NfcEvent nfcEvent, INfcEventCallback iNfcEventCallback);

    void registerEvent(NfcEvent nfcEvent, NfcScenes nfcScenes, INfcEventCallback iNfcEventCallback);

    void registerKeyboardConnectStateCallback(IKeyboardConnectStateCallback iKeyboardConnectStateCallback);

    void unRegisterEvent();

    void unregisterKeyboardConnectStateCallback();


}
