/*
 * Generic response envelope holding a status code, error message, typed payload, retry delay and
 * an mgc string, with a toString that prints all five for logging.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public class CloudBaseResponse<T> {
    public int code;
    public String errmsg;
    public T data;
    public long delayRetryTime;

    public String mgc;

    @Override
    public String toString() {
        return "CloudBaseResponse{" +
                "code=" + code +
                ", errmsg='" + errmsg + '\'' +
                ", data='" + (data == null ? data : data.toString()) + '\'' +
                ", delayRetryTime=" + delayRetryTime +
                ", mgc='" + mgc + '\'' +
                '}';
    }
}
