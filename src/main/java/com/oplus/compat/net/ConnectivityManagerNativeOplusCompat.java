/*
 * Static helpers forward tethering start and stop, and ARP-file reads, to
 * ConnectivityManagerWrapper for a given ConnectivityManager, adapting the wrapper's tethering
 * callback to two Runnables. No state is kept; each argument passes through unchanged.
 */
package com.oplus.compat.net;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.calvofen.inner.net.ConnectivityManagerWrapper;

public class ConnectivityManagerNativeOplusCompat {

    public static void startTetheringCompat(ConnectivityManager connectivityManager, Runnable onStart, Runnable onError, Handler backgroundThreadHandler, int connectivityManagerType, boolean showProvisioningUi) {
        // Type, provisioning flag and handler go straight to the wrapper; the callback runs
        // onStart or onError.
        ConnectivityManagerWrapper.startTethering(connectivityManager, connectivityManagerType, showProvisioningUi,new ConnectivityManagerWrapper.OnStartTetheringCallbackWrapper(){
            public void onTetheringStarted() {
                // The Runnables are only dereferenced here, so a null onStart or onError throws
                // when the callback fires, not when tethering is requested.
                onStart.run();
            }

            public void onTetheringFailed() {
                onError.run();
            }
        }, backgroundThreadHandler);
    }
    public static void stopTetheringQCompat(ConnectivityManager connectivityManager, int connectivityManagerType) {
        ConnectivityManagerWrapper.stopTethering(connectivityManager, connectivityManagerType);
    }
    /**
     * Whatever the wrapper returns comes back as a plain Object, so callers must cast it
     * themselves.
     */
    public static Object readArpFileCompat(ConnectivityManager connectivityManager) {
        return ConnectivityManagerWrapper.readArpFile(connectivityManager);
    }
}
