// Stand-in for the card channel client: sends the app's card data to the host (the launcher's
// card service). No host is bound here, so data and commands are only logged.
package com.oplus.channel.client;

import android.util.Log;
import com.oplus.channel.client.data.CommandClient;

public class ClientProxy {
    private static final String TAG = "ClientProxy";
    private volatile boolean connected;

    /** Runs one payload task. */
    public static void runPayloadTask(ClientProxy proxy, String key, byte[] payload) {
        Log.d(TAG, "payload " + key + " (" + (payload == null ? 0 : payload.length) + " bytes): no host");
    }

    /** Runs the fallback of a payload task. */
    public static void runFallbackPayloadTask(ClientProxy proxy, String key, byte[] payload) {
        Log.d(TAG, "fallback payload " + key + ": no host");
    }

    public static void doSendCommandTrack(ClientProxy proxy, CommandClient command, byte[] request) {
        Log.d(TAG, "command " + (command == null ? null : command.action) + ": no host");
    }

    public static void doSendCommandUntrack(ClientProxy proxy, CommandClient command, byte[] request) {
        Log.d(TAG, "command " + (command == null ? null : command.action) + ": no host");
    }

    /** A message came from the host. */
    public static void handleMessage(ClientProxy proxy, String message) {
        Log.d(TAG, "message " + message);
    }

    /** The host connection closed. */
    public static void c(ClientProxy proxy) {
        proxy.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
