/*
 * Function that maps a DynamicScheme to a color by calling one MaterialDynamicColors method,
 * chosen by the index fixed at construction. The same colors instance is passed to every branch.
 * Because apply casts its argument to DynamicScheme, any other input type fails with
 * ClassCastException.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * 按序号分发MaterialDynamicColors的取色函数
 */
public final class DynamicColorFunction2 implements Function {
    /**
     * Selects the switch branch. The field is final, so an instance calls the same method on every
     * apply.
     */
    public final int index;
    /**
     * The shared MaterialDynamicColors that every branch reads from, either as the receiver of
     * highestSurface or as the first argument of a static helper.
     */
    public final MaterialDynamicColors colors;

    public DynamicColorFunction2(MaterialDynamicColors colors, int i) {
        this.index = i;
        this.colors = colors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object object) {
        // Indexes 0, 3, 4, 5, 8, 10, 17, 23, 25 and 27 all call highestSurface directly. Each
        // remaining index up to 28 maps to its own static helper.
        switch (index) {
            case 0:
                return colors.highestSurface((DynamicScheme) object);
            case 1:
                return MaterialDynamicColors.U(colors, (DynamicScheme) object);
            case 2:
                return MaterialDynamicColors.c1(colors, (DynamicScheme) object);
            case 3:
                return colors.highestSurface((DynamicScheme) object);
            case 4:
                return colors.highestSurface((DynamicScheme) object);
            case 5:
                return colors.highestSurface((DynamicScheme) object);
            case 6:
                return MaterialDynamicColors.A0(colors, (DynamicScheme) object);
            case 7:
                return MaterialDynamicColors.h(colors, (DynamicScheme) object);
            case 8:
                return colors.highestSurface((DynamicScheme) object);
            case 9:
                return MaterialDynamicColors.Z1(colors, (DynamicScheme) object);
            case 10:
                return colors.highestSurface((DynamicScheme) object);
            case 11:
                return MaterialDynamicColors.I(colors, (DynamicScheme) object);
            case 12:
                return MaterialDynamicColors.q(colors, (DynamicScheme) object);
            case 13:
                return MaterialDynamicColors.H0(colors, (DynamicScheme) object);
            case 14:
                return MaterialDynamicColors.C(colors, (DynamicScheme) object);
            case 15:
                return MaterialDynamicColors.L1(colors, (DynamicScheme) object);
            case 16:
                return MaterialDynamicColors.k1(colors, (DynamicScheme) object);
            case 17:
                return colors.highestSurface((DynamicScheme) object);
            case 18:
                return MaterialDynamicColors.W0(colors, (DynamicScheme) object);
            case 19:
                return MaterialDynamicColors.V1(colors, (DynamicScheme) object);
            case 20:
                return MaterialDynamicColors.H1(colors, (DynamicScheme) object);
            case 21:
                return MaterialDynamicColors.E1(colors, (DynamicScheme) object);
            case 22:
                return MaterialDynamicColors.B0(colors, (DynamicScheme) object);
            case 23:
                return colors.highestSurface((DynamicScheme) object);
            case 24:
                return MaterialDynamicColors.j1(colors, (DynamicScheme) object);
            case 25:
                return colors.highestSurface((DynamicScheme) object);
            case 26:
                return MaterialDynamicColors.X0(colors, (DynamicScheme) object);
            case 27:
                return colors.highestSurface((DynamicScheme) object);
            case 28:
                return MaterialDynamicColors.a0(colors, (DynamicScheme) object);
            // Any index above 28 or below 0 falls through to e0. For example, an index of 29 calls
            // e0 with the colors and the scheme.
            default:
                return MaterialDynamicColors.e0(colors, (DynamicScheme) object);
        }
    }
}
