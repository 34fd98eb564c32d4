/*
 * Passes the response of an asynchronous epona call back to a WifiP2pManager.ActionListener. A
 * successful response carries a bundle whose action string names the outcome, onSuccess or
 * onFailure, with an int reason in the failure case. Unsuccessful responses and responses without
 * a bundle reach no listener method. The two modes differ only in whether the listener is
 * null-checked before use.
 */
package com.oplus.aiunit.vision;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.util.Log;

import com.oplus.epona.Call;
import com.oplus.epona.Response;

public final class WifiP2pActionCallback implements Call.Callback {
    // 0 expects a listener, any other value tolerates a missing one
    public final int mode;
    public final WifiP2pManager.ActionListener listener;

    @Override // com.oplus.epona.Call.Callback
    public final void onReceive(Response response) {
        switch (this.mode) {
            case 0: {
                // The success flag is logged at error level for every response, before any other
                // check.
                Log.e("WifiP2pManagerNative", "code is : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    Bundle bundle = response.getBundle();
                    if (bundle != null) {
                        String action = bundle.getString("action");
                        // Actions other than these two are ignored; a bundle with action onFailure
                        // and reason 2 leads to onFailure(2).
                        if (action.equals("onSuccess")) {
                            this.listener.onSuccess();
                        } else if (action.equals("onFailure")) {
                            this.listener.onFailure(bundle.getInt("reason"));
                        }
                    }
                }
                return;
            }
            default: {
                Log.e("WifiP2pManagerNative", "code is : " + response.isSuccessful());
                // Same flow as mode 0, but each listener call is guarded, so with a null listener
                // the response only produces the log line.
                if (response.isSuccessful()) {
                    Bundle bundle = response.getBundle();
                    if (bundle != null) {
                        String action = bundle.getString("action");
                        if (action.equals("onSuccess")) {
                            if (this.listener != null) {
                                this.listener.onSuccess();
                            }
                        } else if (action.equals("onFailure") && this.listener != null) {
                            this.listener.onFailure(bundle.getInt("reason"));
                        }
                    }
                }
                return;
            }
        }
    }

    public WifiP2pActionCallback(WifiP2pManager.ActionListener actionListener, int i) {
        this.mode = i;
        this.listener = actionListener;
    }
}
