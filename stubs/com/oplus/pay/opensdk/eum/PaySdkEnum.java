// Stand-in for the payment SDK's check results, each with a code and message.
package com.oplus.pay.opensdk.eum;

public enum PaySdkEnum {
    CheckSuccess(0, "success"),
    CheckStart(1, "area not supported"),
    CheckInstall(2, "payment app not installed or too old"),
    CheckParams(3, "params invalid"),
    CheckPreOrder(4, "pre-order failed"),
    CheckIntent(5, "payment app cannot be started"),
    CheckEU(6, "not supported in this region");

    private final int code;
    private final String msg;

    PaySdkEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
