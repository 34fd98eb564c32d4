/*
 * Delivers changes of the main sync switch, whose name comes from
 * CloudKitSwitchConfig.getSyncSwitchName(), to subclasses as a SwitchState value. Both onChange
 * overloads call onSyncSwitchChange(boolean, Uri), which rereads the switch from
 * CloudSwitchCacheDataSource, logs, maps the stored integer through SwitchState.getSwitchState
 * and, if that yields a value, calls the abstract onSyncSwitchChange(SwitchState, boolean).
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

public abstract class CloudSyncSwitchObserver extends CloudSwitchObserver {
    private static final String TAG = "CloudSyncSwitchObserver";

    public CloudSyncSwitchObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSyncSwitchChange(selfChange, uri);
    }

    @Override
    public void onChange(boolean selfChange) {
        onSyncSwitchChange(selfChange, null);
    }

    /**
     * The switch read is fixed and the Uri appears only in logs, so any notification reports the
     * sync switch's current cached value.
     */
    public void onSyncSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.getAppContext(),
                CloudKitSwitchConfig.getSyncSwitchName());
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "onSyncSwitchChange getSwitch fail uri:" + uri + " " + getSwitchCacheResult.errorMsg);
            return;
        }

        CloudSwitchState state = getSwitchCacheResult.cloudSwitchState;
        if (null != state) {
            CloudSwitchLogger.i(TAG, "onSyncSwitchChange notify success selfChange:" + selfChange + ", uri:" + uri + ", " + state);
            SwitchState switchState = SwitchState.getSwitchState(state.switchState);
            // A stored integer that getSwitchState does not map (null) is dropped after the
            // success log, with no callback.
            if (switchState != null) {
                onSyncSwitchChange(switchState, "cloudkit_sdk".equals(state.getSource()));
            }
        } else {
            CloudSwitchLogger.i(TAG, "onSyncSwitchChange ignore cloudkit selfChange:" + selfChange + ", uri:" + uri + ", cloudSwitchState is null");
        }
    }


    /**
     * isCloudKitSDK is true only when the stored source equals "cloudkit_sdk".
     */
    public abstract void onSyncSwitchChange(SwitchState switchState, boolean isCloudKitSDK);
}
