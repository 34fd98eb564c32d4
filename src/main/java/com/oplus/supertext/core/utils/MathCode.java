/*
 * Singleton holder for a shared 0.5 constant named HALF.
 */
package com.oplus.supertext.core.utils;

import org.jetbrains.annotations.NotNull;

public final class MathCode {
    @NotNull
    public static final MathCode INSTANCE = new MathCode();
    public static final float HALF = 0.5f;
}
