// Stand-in for the network SDK's speed listener: told each sampling period the upload and download
// speed (KB/s) with the limit share in force.
package com.heytap.common.iinterface;

public interface SpeedListener {
    void upSpeedCallback(double speed, double limit);

    void downSpeedCallback(double speed, double limit);
}
