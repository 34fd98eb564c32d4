// Stand-in for the cloud SDK's album sub-switch outcome.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSecondSwitchesResult {
    private final CloudKitError cloudKitError;
    private final int switchState;

    public GetSecondSwitchesResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public int getSwitchState() {
        return switchState;
    }
}
