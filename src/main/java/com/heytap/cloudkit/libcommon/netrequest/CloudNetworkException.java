/*
 * Maps a thrown error to one of the CloudProxyRspError codes; a lost network connection takes
 * priority over the error's type.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy.CloudProxyRspError;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;

import java.io.IOException;

@Keep
public class CloudNetworkException {

    private static final String TAG = "CloudNetworkException";

    public static boolean isNetworkException(Exception throwable) {
        boolean isNetworkException = doException(throwable) == CloudProxyRspError.NETWORK_ERROR.getError();
        return isNetworkException;
    }

    /**
     * Order matters here. A disconnected device yields NETWORK_ERROR (-5) for any throwable.
     * Otherwise an IOException gives -5 unless the call was cancelled, and anything else gives
     * EXCEPTION (-4).
     */
    public static int doException(Throwable throwable) {
        if (CloudNetStateUtil.getInstance().isNetWorkDisConnected()) {
            CloudKitLogUtil.e(TAG, "network is disConnected");
            return CloudProxyRspError.NETWORK_ERROR.getError();
        }

        if (throwable instanceof IOException) {
            CloudKitLogUtil.e(TAG, "--------->IOException:" + throwable.getMessage());
            // A cancelled call is not treated as a network fault, so it reports -4.
            if (isCancel(throwable)) {
                return CloudProxyRspError.EXCEPTION.getError();
            } else {
                return CloudProxyRspError.NETWORK_ERROR.getError();
            }
        } else {
            CloudKitLogUtil.e(TAG, "send exception msg: " + throwable.getMessage());
            return CloudProxyRspError.EXCEPTION.getError();
        }
    }

    private static boolean isCancel(Throwable e) {
        // The test is a case-sensitive substring match, and a null message counts as not
        // cancelled.
        boolean isCancel = e.getMessage() != null && e.getMessage().contains("Canceled");
        return isCancel;
    }
}
