/*
 * Function that maps a DynamicScheme to the value returned by one static method of
 * MaterialDynamicColors, the method being chosen by a kind code. Thirty shared instances cover
 * kinds 0 to 29, so callers can hand a ready-made Function to code that expects one instead of
 * building a lambda each time. An instance holds nothing but its final kind, so one object can be
 * reused across any number of calls.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorGetter implements Function {
    /**
     * Preallocated instances for kinds 0 to 29; DYNAMIC_COLOR_n always reaches case n of apply,
     * and DYNAMIC_COLOR_29 reaches the default branch.
     */
    public static final DynamicColorGetter DYNAMIC_COLOR_0 = new DynamicColorGetter(0);
    public static final DynamicColorGetter DYNAMIC_COLOR_1 = new DynamicColorGetter(1);
    public static final DynamicColorGetter DYNAMIC_COLOR_2 = new DynamicColorGetter(2);
    public static final DynamicColorGetter DYNAMIC_COLOR_3 = new DynamicColorGetter(3);
    public static final DynamicColorGetter DYNAMIC_COLOR_4 = new DynamicColorGetter(4);
    public static final DynamicColorGetter DYNAMIC_COLOR_5 = new DynamicColorGetter(5);
    public static final DynamicColorGetter DYNAMIC_COLOR_6 = new DynamicColorGetter(6);
    public static final DynamicColorGetter DYNAMIC_COLOR_7 = new DynamicColorGetter(7);
    public static final DynamicColorGetter DYNAMIC_COLOR_8 = new DynamicColorGetter(8);
    public static final DynamicColorGetter DYNAMIC_COLOR_9 = new DynamicColorGetter(9);
    public static final DynamicColorGetter DYNAMIC_COLOR_10 = new DynamicColorGetter(10);
    public static final DynamicColorGetter DYNAMIC_COLOR_11 = new DynamicColorGetter(11);
    public static final DynamicColorGetter DYNAMIC_COLOR_12 = new DynamicColorGetter(12);
    public static final DynamicColorGetter DYNAMIC_COLOR_13 = new DynamicColorGetter(13);
    public static final DynamicColorGetter DYNAMIC_COLOR_14 = new DynamicColorGetter(14);
    public static final DynamicColorGetter DYNAMIC_COLOR_15 = new DynamicColorGetter(15);
    public static final DynamicColorGetter DYNAMIC_COLOR_16 = new DynamicColorGetter(16);
    public static final DynamicColorGetter DYNAMIC_COLOR_17 = new DynamicColorGetter(17);
    public static final DynamicColorGetter DYNAMIC_COLOR_18 = new DynamicColorGetter(18);
    public static final DynamicColorGetter DYNAMIC_COLOR_19 = new DynamicColorGetter(19);
    public static final DynamicColorGetter DYNAMIC_COLOR_20 = new DynamicColorGetter(20);
    public static final DynamicColorGetter DYNAMIC_COLOR_21 = new DynamicColorGetter(21);
    public static final DynamicColorGetter DYNAMIC_COLOR_22 = new DynamicColorGetter(22);
    public static final DynamicColorGetter DYNAMIC_COLOR_23 = new DynamicColorGetter(23);
    public static final DynamicColorGetter DYNAMIC_COLOR_24 = new DynamicColorGetter(24);
    public static final DynamicColorGetter DYNAMIC_COLOR_25 = new DynamicColorGetter(25);
    public static final DynamicColorGetter DYNAMIC_COLOR_26 = new DynamicColorGetter(26);
    public static final DynamicColorGetter DYNAMIC_COLOR_27 = new DynamicColorGetter(27);
    public static final DynamicColorGetter DYNAMIC_COLOR_28 = new DynamicColorGetter(28);
    public static final DynamicColorGetter DYNAMIC_COLOR_29 = new DynamicColorGetter(29);
    /**
     * Only 0 to 28 have their own case; 29 and every other value, such as 30 or -1, fall to the
     * default branch and call the same method as DYNAMIC_COLOR_29.
     */
    public final int kind;

    /**
     * The constructor is public, so further instances can be made, but equals is not overridden:
     * two instances with the same kind behave alike yet compare unequal.
     */
    public DynamicColorGetter(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Every branch casts the argument to DynamicScheme, so an object of another type throws
        // ClassCastException before any color method runs, while null passes the cast and is
        // handed on to the chosen method.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.o((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.v((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.l((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.K((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.x1((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.K0((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.w((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.T((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.n0((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.q0((DynamicScheme) obj);
            case 10:
                // Example: DYNAMIC_COLOR_10.apply(scheme) matches case 10 and returns
                // MaterialDynamicColors.m0(scheme); the raw Function type means the result comes
                // back as Object and callers cast it.
                return MaterialDynamicColors.m0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.S1((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.E((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.s1((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.D((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.q1((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.G1((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.U0((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.J1((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.x((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.c((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.r0((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.V((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.m1((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.k((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.D0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.y0((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.f2((DynamicScheme) obj);
            // Default stands for kind 29 and any value without its own case.
            default:
                return MaterialDynamicColors.O0((DynamicScheme) obj);
        }
    }
}
