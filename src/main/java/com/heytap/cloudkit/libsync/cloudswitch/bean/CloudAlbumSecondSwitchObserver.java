/*
 * Turns change notifications for one album second-level switch into a typed callback. Both
 * onChange overloads funnel into onSwitchChange(boolean, Uri), which rereads the named switch from
 * CloudSwitchCacheDataSource instead of using the notification's content, logs it, and, when a
 * stored state exists, hands it to the abstract onSwitchChange(CloudKitSwitch, boolean) that
 * subclasses implement. The switch name is fixed at construction and is the only per-instance
 * state.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

public abstract class CloudAlbumSecondSwitchObserver extends CloudSwitchObserver {
    private static final String TAG = "CloudAlbumSecondSwitchObserver";

    private final AlbumSecondSwitchName albumSecondSwitchName;


    public CloudAlbumSecondSwitchObserver(Handler handler, AlbumSecondSwitchName albumSecondSwitchName) {
        super(handler);
        this.albumSecondSwitchName = albumSecondSwitchName;
    }

    /**
     * Omitting the switch name is rejected: this constructor always throws
     * IllegalArgumentException after super(handler), so only the two-argument constructor yields
     * an instance.
     */
    public CloudAlbumSecondSwitchObserver(Handler handler) {
        super(handler);
        throw new IllegalArgumentException("must set AlbumSecondSwitchName");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSwitchChange(selfChange, uri);
    }

    @Override
    public void onChange(boolean selfChange) {
        onSwitchChange(selfChange, null);
    }

    /**
     * selfChange and the Uri only feed the log; the delivered state comes from the cache read, so
     * a notification for any Uri yields this instance's switch value.
     */
    public void onSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.getAppContext(),
                albumSecondSwitchName.secondSwitchName);
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "onSwitchChange getSwitch fail " + getSwitchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState state = getSwitchCacheResult.cloudSwitchState;
        // A successful read with no stored state is logged and produces no callback.
        if (null != state) {
            CloudSwitchLogger.i(TAG, "onSwitchChange success selfChange:" + selfChange
                    + ", uri:" + uri + ",albumSecondSwitchName:" + albumSecondSwitchName + "," + state);
            // The flag is true only when the source equals "cloudkit_sdk", the default every
            // CloudSwitchState starts with.
            onSwitchChange(state, "cloudkit_sdk".equals(state.getSource()));
        } else {
            CloudSwitchLogger.i(TAG, "onSwitchChange ignore cloudkit selfChange:" + selfChange
                    + " this:" + this
                    + ", uri:" + uri + ",albumSecondSwitchName:" + albumSecondSwitchName + "," + state);
        }

    }

    public abstract void onSwitchChange(CloudKitSwitch cloudKitSwitchState, boolean isCloudKitSDK);

    @Override
    public String toString() {
        return "CloudAlbumSecondSwitchObserver{" +
                "albumSecondSwitchName=" + albumSecondSwitchName + " " +
                hashCode() +
                '}';
    }

}
