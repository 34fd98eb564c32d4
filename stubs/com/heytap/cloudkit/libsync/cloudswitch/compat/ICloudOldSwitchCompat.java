// Stand-in for the cloud SDK's reader of the older sync switch, given by the app.
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

public interface ICloudOldSwitchCompat {
    int getOldSyncSwitchState(Context context);
}
