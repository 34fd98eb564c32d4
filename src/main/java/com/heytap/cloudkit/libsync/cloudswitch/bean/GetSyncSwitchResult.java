/*
 * Carries the outcome of reading the sync switch: a CloudKitError that every constructor assigns,
 * and an integer switch state that only the two-argument constructor sets.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncSwitchResult {

    /**
     * 是否成功设置
     * @see com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
     */
    public final CloudKitError cloudKitError;
    /**
     * 开关状态
     * @see SwitchState
     */
    public int switchState;


    /**
     * With only an error given, switchState keeps Java's default 0, which says nothing about the
     * switch; check the error first.
     */
    public GetSyncSwitchResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public GetSyncSwitchResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }

    @Override
    public String toString() {
        return "GetSyncSwitchResult{" +
                "cloudKitError=" + cloudKitError +
                ", switchState=" + switchState +
                '}';
    }
}
