/*
 * Enumerates compute back-ends, each with an integer code: AUTO is -1 and the rest run 0 to 6.
 */
package com.oplus.meowaigc;

import kotlin.jvm.JvmField;

public enum AIBoostDeviceType {

    AUTO(-1),
    CPU(0),
    GPU(1),
    QUALCOMM_DSP(2),
    QUALCOMM_NPU(3),
    MTK_NPU(4),
    QUALCOMM_HTP(5),
    NNAPI(6);

    @JvmField
    public final int value;

    AIBoostDeviceType(int value) {
        this.value = value;
    }
}
