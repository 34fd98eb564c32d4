// Stand-in for the card channel's entry point: no host is here to connect to.
package com.oplus.channel.client;

import android.content.Context;
import android.util.Log;

public final class ClientChannel {
    private ClientChannel() {
    }

    /** Starts the channel for the app. */
    public static void a(Context context) {
        Log.d("ClientChannel", "init: no card host");
    }
}
