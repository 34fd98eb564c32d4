/*
 * Plain holder of three public, mutable string fields; each starts null.
 */
package com.tencent.youtu.ximage;

public class YTDeviceInfo {
    public String platform;
    public String device_id;
    public String device_info_encrypted;
}
