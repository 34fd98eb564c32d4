// Stand-in for the cloud SDK's switch setting observer (a content observer).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.database.ContentObserver;
import android.os.Handler;

public abstract class CloudSwitchObserver extends ContentObserver {
    public CloudSwitchObserver(Handler handler) {
        super(handler);
    }
}
