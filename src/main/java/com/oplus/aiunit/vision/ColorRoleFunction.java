/*
 * Maps a DynamicScheme to one of thirty MaterialDynamicColors accessors, picked by an index fixed
 * at construction. Shared instances colorRole0 through colorRole29 cover indexes 0 to 29, so
 * callers can pass one as a java.util.function.Function without allocating. apply casts its
 * argument to DynamicScheme and returns whatever the matching static accessor returns for that
 * scheme.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorRoleFunction implements Function {
    /**
     * The constant named colorRoleN is built with index N. This one, with index 0, resolves
     * through R0.
     */
    public static final ColorRoleFunction colorRole0 = new ColorRoleFunction(0);
    public static final ColorRoleFunction colorRole1 = new ColorRoleFunction(1);
    public static final ColorRoleFunction colorRole2 = new ColorRoleFunction(2);
    public static final ColorRoleFunction colorRole3 = new ColorRoleFunction(3);
    public static final ColorRoleFunction colorRole4 = new ColorRoleFunction(4);
    public static final ColorRoleFunction colorRole5 = new ColorRoleFunction(5);
    public static final ColorRoleFunction colorRole6 = new ColorRoleFunction(6);
    public static final ColorRoleFunction colorRole7 = new ColorRoleFunction(7);
    public static final ColorRoleFunction colorRole8 = new ColorRoleFunction(8);
    public static final ColorRoleFunction colorRole9 = new ColorRoleFunction(9);
    public static final ColorRoleFunction colorRole10 = new ColorRoleFunction(10);
    public static final ColorRoleFunction colorRole11 = new ColorRoleFunction(11);
    public static final ColorRoleFunction colorRole12 = new ColorRoleFunction(12);
    public static final ColorRoleFunction colorRole13 = new ColorRoleFunction(13);
    public static final ColorRoleFunction colorRole14 = new ColorRoleFunction(14);
    public static final ColorRoleFunction colorRole15 = new ColorRoleFunction(15);
    public static final ColorRoleFunction colorRole16 = new ColorRoleFunction(16);
    public static final ColorRoleFunction colorRole17 = new ColorRoleFunction(17);
    public static final ColorRoleFunction colorRole18 = new ColorRoleFunction(18);
    public static final ColorRoleFunction colorRole19 = new ColorRoleFunction(19);
    public static final ColorRoleFunction colorRole20 = new ColorRoleFunction(20);
    public static final ColorRoleFunction colorRole21 = new ColorRoleFunction(21);
    public static final ColorRoleFunction colorRole22 = new ColorRoleFunction(22);
    public static final ColorRoleFunction colorRole23 = new ColorRoleFunction(23);
    public static final ColorRoleFunction colorRole24 = new ColorRoleFunction(24);
    public static final ColorRoleFunction colorRole25 = new ColorRoleFunction(25);
    public static final ColorRoleFunction colorRole26 = new ColorRoleFunction(26);
    public static final ColorRoleFunction colorRole27 = new ColorRoleFunction(27);
    public static final ColorRoleFunction colorRole28 = new ColorRoleFunction(28);
    /**
     * Index 29 has no case of its own in apply. It reaches the default branch and resolves through
     * P.
     */
    public static final ColorRoleFunction colorRole29 = new ColorRoleFunction(29);
    /**
     * Selects the branch in apply. The field is final, so a given instance resolves the same
     * accessor on every call.
     */
    public final int index;

    @Override
    public final Object apply(Object obj) {
        int i = this.index;


        // Indexes 0 to 28 have explicit cases. Index 29, and any value outside 0 to 29 such as -1
        // or 30, falls to default.
        switch (i) {
            // Worked example: colorRole4.apply(scheme) skips cases 0 to 3, matches case 4 and
            // returns MaterialDynamicColors.a(scheme).
            case 0: return MaterialDynamicColors.R0((DynamicScheme) obj);
            case 1: return MaterialDynamicColors.y1((DynamicScheme) obj);
            case 2: return MaterialDynamicColors.N1((DynamicScheme) obj);
            case 3: return MaterialDynamicColors.u1((DynamicScheme) obj);
            case 4: return MaterialDynamicColors.a((DynamicScheme) obj);
            case 5: return MaterialDynamicColors.Q0((DynamicScheme) obj);
            case 6: return MaterialDynamicColors.C1((DynamicScheme) obj);
            case 7: return MaterialDynamicColors.C0((DynamicScheme) obj);
            case 8: return MaterialDynamicColors.s((DynamicScheme) obj);
            case 9: return MaterialDynamicColors.M((DynamicScheme) obj);
            case 10: return MaterialDynamicColors.N((DynamicScheme) obj);
            case 11: return MaterialDynamicColors.b0((DynamicScheme) obj);
            case 12: return MaterialDynamicColors.a2((DynamicScheme) obj);
            case 13: return MaterialDynamicColors.e((DynamicScheme) obj);
            case 14: return MaterialDynamicColors.Y1((DynamicScheme) obj);
            case 15: return MaterialDynamicColors.B((DynamicScheme) obj);
            case 16: return MaterialDynamicColors.R((DynamicScheme) obj);
            case 17: return MaterialDynamicColors.w1((DynamicScheme) obj);
            case 18: return MaterialDynamicColors.S((DynamicScheme) obj);
            case 19: return MaterialDynamicColors.M0((DynamicScheme) obj);
            case 20: return MaterialDynamicColors.e2((DynamicScheme) obj);
            case 21: return MaterialDynamicColors.R1((DynamicScheme) obj);
            case 22: return MaterialDynamicColors.i0((DynamicScheme) obj);
            case 23: return MaterialDynamicColors.B1((DynamicScheme) obj);
            case 24: return MaterialDynamicColors.E0((DynamicScheme) obj);
            case 25: return MaterialDynamicColors.g1((DynamicScheme) obj);
            case 26: return MaterialDynamicColors.M1((DynamicScheme) obj);
            case 27: return MaterialDynamicColors.z1((DynamicScheme) obj);
            case 28: return MaterialDynamicColors.s0((DynamicScheme) obj);
            // Catch-all branch: besides colorRole29, any instance built through the public
            // constructor with an unlisted index ends here.
            default: return MaterialDynamicColors.P((DynamicScheme) obj);
        }
    }

    /**
     * The constructor is public, so other indexes can be created. They behave like colorRole29.
     */
    public ColorRoleFunction(int i) {
        this.index = i;
    }
}
