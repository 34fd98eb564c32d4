// Stand-in for the cloud SDK's reader of older album sub-switches, given by the app.
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;
import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;

public interface IOldSecondAlbumSwitchCompat {
    int getOldSwitchState(Context context, AlbumSecondSwitchName secondSwitchName);
}
