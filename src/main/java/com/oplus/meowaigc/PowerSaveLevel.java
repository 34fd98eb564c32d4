/*
 * Nine power-save levels whose integer value equals their ordinal, PSL0 through PSL8 mapping to 0
 * through 8.
 */
package com.oplus.meowaigc;

import kotlin.jvm.JvmField;

public enum PowerSaveLevel {

    PSL0(0),
    PSL1(1),
    PSL2(2),
    PSL3(3),
    PSL4(4),
    PSL5(5),
    PSL6(6),
    PSL7(7),
    PSL8(8);

    @JvmField
    public final int value;

    PowerSaveLevel(int value) {
        this.value = value;
    }
}
