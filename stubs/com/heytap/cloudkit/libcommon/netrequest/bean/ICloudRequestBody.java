// Stand-in for the cloud SDK's request body that can be written partly (for header signing).
package com.heytap.cloudkit.libcommon.netrequest.bean;

public interface ICloudRequestBody {
    void setWriteForHead(boolean writeForHead);
    void setWriteLengthForHead(int length);
}
