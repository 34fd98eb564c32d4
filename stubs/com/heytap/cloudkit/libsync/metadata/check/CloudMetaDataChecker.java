// Stand-in for the cloud SDK's metadata batch check: the account must be signed in.
// Sign-in is not rebuilt (the account is signed out), so the check fails with the not-signed-in error.
package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataChecker implements ICloudChecker {
    @Override
    public CloudKitError check() {
        return CloudAccountManager.getInstance().isLogin() ? CloudKitError.NO_ERROR : CloudKitError.createNotLoginError();
    }
}
