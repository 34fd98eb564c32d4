// Stand-in for the cast SDK's holder of the app's sink listener.
package com.oplus.cast.service.sdk.router;

import com.oplus.cast.service.sdk.api.HeySinkListener;

public class OCHeySinkListener {
    private HeySinkListener heySinkListener;

    public HeySinkListener getHeySinkListener() {
        return heySinkListener;
    }

    public void setHeySinkListener(HeySinkListener heySinkListener) {
        this.heySinkListener = heySinkListener;
    }
}
