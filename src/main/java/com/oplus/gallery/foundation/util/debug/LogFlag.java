/*
 * Defines bit masks that are combined with bitwise OR into one int of switches and tested through
 * LogFlagKt. Companion repeats each constant as a static field reachable through
 * Companion.INSTANCE.
 */
package com.oplus.gallery.foundation.util.debug;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

/**
 * 日志开关
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LogFlag {

    int EMPTY = 0x0000_0000;

    int D = 0x0000_0001;

    int L = 0x0000_0002;

    /**
     * D | L gives 3, with bits 0 and 1 both set.
     */
    int DL = D | L;

    int F = 0x0000_0004;

    int DF = D | F;

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {

        public static final Companion INSTANCE = new Companion();

        public static final int EMPTY = LogFlag.EMPTY;

        public static final int D = LogFlag.D;

        public static final int L = LogFlag.L;

        public static final int DL = LogFlag.DL;

        public static final int F = LogFlag.F;

        public static final int DF = LogFlag.DF;
    }
}
