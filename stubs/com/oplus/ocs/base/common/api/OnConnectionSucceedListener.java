// Stand-in for the capability service SDK's connection success callback.
package com.oplus.ocs.base.common.api;

public interface OnConnectionSucceedListener {
    void onConnectionSucceed();
}
