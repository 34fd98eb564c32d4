/*
 * Sends Wi-Fi P2P commands through Epona: setting Miracast mode runs synchronously and ignores the
 * result, while deleting a persistent group runs asynchronously and reports back through the
 * caller's listener.
 */
package com.briberen.sysapi.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.aiunit.vision.WifiP2pActionCallback;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;

public class WifiP2pManagerNative {
    public static final String TAG = "WifiP2pManagerNative";

    public static void setMiracastMode(int mode) {
        // The request is built directly from the component and action names instead of through a
        // helper.
        Request request = new Request.Builder()
                .setComponentName("android.net.wifi.p2p.WifiP2pManager")
                .setActionName("setMiracastMode")
                .withInt("mode", mode)
                .build();
        Epona.newCall(request).execute();
    }

    /**
     * Only callable from API level 32 (S_V2) onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.S_V2)
    public static void deletePersistentGroup(int netId, WifiP2pManager.ActionListener listener) {
        Request request = new Request.Builder()
                .setComponentName("android.net.wifi.p2p.WifiP2pManager")
                .setActionName("deletePersistentGroup")
                .withInt("netId", netId)
                .build();
        // Wraps the caller's listener so the asynchronous Epona result can reach it.
        WifiP2pActionCallback callbackSystem =
                new WifiP2pActionCallback(listener, 1);
        Epona.newCall(request).asyncExecute(callbackSystem);
    }

}
