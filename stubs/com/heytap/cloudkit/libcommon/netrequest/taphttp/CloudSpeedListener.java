// Stand-in for the cloud SDK's network speed callback.
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

public interface CloudSpeedListener {
    void downSpeedCallback(Double speed, Double average);
    void upSpeedCallback(Double speed, Double average);
}
