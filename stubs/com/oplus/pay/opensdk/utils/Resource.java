// Stand-in for the payment SDK's check result: a status code, its message and the data (the
// payment intent).
package com.oplus.pay.opensdk.utils;

import com.oplus.pay.opensdk.eum.PaySdkEnum;

public class Resource<T> {
    private int code = PaySdkEnum.CheckSuccess.getCode();
    private String msg = PaySdkEnum.CheckSuccess.getMsg();
    private T data;

    public void updateStatus(PaySdkEnum status) {
        updateStatus(status.getCode(), status.getMsg());
    }

    public void updateStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
