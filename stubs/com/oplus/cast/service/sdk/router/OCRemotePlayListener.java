// Stand-in for the cast SDK's holder of the app's remote play listener (binder side object).
package com.oplus.cast.service.sdk.router;

import com.oplus.cast.service.sdk.api.RemotePlayListener;

public class OCRemotePlayListener {
    private RemotePlayListener remotePlayListener;

    public RemotePlayListener getRemotePlayListener() {
        return remotePlayListener;
    }

    public void setRemotePlayListener(RemotePlayListener remotePlayListener) {
        this.remotePlayListener = remotePlayListener;
    }
}
