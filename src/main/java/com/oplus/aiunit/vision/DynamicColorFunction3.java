/*
 * Maps a Material DynamicScheme to a value from MaterialDynamicColors through a
 * java.util.function.Function, with the method chosen by an integer role fixed at construction.
 * apply casts its argument to DynamicScheme, calls the MaterialDynamicColors static method that
 * the switch pairs with that role, and returns the result untyped. The thirty shared constants
 * carry roles 0 to 29 and hold no mutable state, so a caller can pass one constant wherever such a
 * Function is expected.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction3 implements Function {
    /**
     * Roles 0 to 28 each have their own switch case, so the constant's index and the case number
     * match one to one; for example, COLOR_ROLE_0 calls MaterialDynamicColors.a1.
     */
    public static final DynamicColorFunction3 COLOR_ROLE_0 = new DynamicColorFunction3(0);
    public static final DynamicColorFunction3 COLOR_ROLE_1 = new DynamicColorFunction3(1);
    public static final DynamicColorFunction3 COLOR_ROLE_2 = new DynamicColorFunction3(2);
    public static final DynamicColorFunction3 COLOR_ROLE_3 = new DynamicColorFunction3(3);
    public static final DynamicColorFunction3 COLOR_ROLE_4 = new DynamicColorFunction3(4);
    public static final DynamicColorFunction3 COLOR_ROLE_5 = new DynamicColorFunction3(5);
    public static final DynamicColorFunction3 COLOR_ROLE_6 = new DynamicColorFunction3(6);
    public static final DynamicColorFunction3 COLOR_ROLE_7 = new DynamicColorFunction3(7);
    public static final DynamicColorFunction3 COLOR_ROLE_8 = new DynamicColorFunction3(8);
    public static final DynamicColorFunction3 COLOR_ROLE_9 = new DynamicColorFunction3(9);
    public static final DynamicColorFunction3 COLOR_ROLE_10 = new DynamicColorFunction3(10);
    public static final DynamicColorFunction3 COLOR_ROLE_11 = new DynamicColorFunction3(11);
    public static final DynamicColorFunction3 COLOR_ROLE_12 = new DynamicColorFunction3(12);
    public static final DynamicColorFunction3 COLOR_ROLE_13 = new DynamicColorFunction3(13);
    public static final DynamicColorFunction3 COLOR_ROLE_14 = new DynamicColorFunction3(14);
    public static final DynamicColorFunction3 COLOR_ROLE_15 = new DynamicColorFunction3(15);
    public static final DynamicColorFunction3 COLOR_ROLE_16 = new DynamicColorFunction3(16);
    public static final DynamicColorFunction3 COLOR_ROLE_17 = new DynamicColorFunction3(17);
    public static final DynamicColorFunction3 COLOR_ROLE_18 = new DynamicColorFunction3(18);
    public static final DynamicColorFunction3 COLOR_ROLE_19 = new DynamicColorFunction3(19);
    public static final DynamicColorFunction3 COLOR_ROLE_20 = new DynamicColorFunction3(20);
    public static final DynamicColorFunction3 COLOR_ROLE_21 = new DynamicColorFunction3(21);
    public static final DynamicColorFunction3 COLOR_ROLE_22 = new DynamicColorFunction3(22);
    public static final DynamicColorFunction3 COLOR_ROLE_23 = new DynamicColorFunction3(23);
    public static final DynamicColorFunction3 COLOR_ROLE_24 = new DynamicColorFunction3(24);
    public static final DynamicColorFunction3 COLOR_ROLE_25 = new DynamicColorFunction3(25);
    public static final DynamicColorFunction3 COLOR_ROLE_26 = new DynamicColorFunction3(26);
    public static final DynamicColorFunction3 COLOR_ROLE_27 = new DynamicColorFunction3(27);
    public static final DynamicColorFunction3 COLOR_ROLE_28 = new DynamicColorFunction3(28);
    /**
     * Role 29 has no case of its own and is served by the default branch, which calls
     * MaterialDynamicColors.d.
     */
    public static final DynamicColorFunction3 COLOR_ROLE_29 = new DynamicColorFunction3(29);
    /**
     * Final and set once, so a constant always resolves to the same MaterialDynamicColors method.
     */
    public final int role;

    /**
     * Any int is accepted; values outside 0 to 28 all behave like role 29.
     */
    public DynamicColorFunction3(int role) {
        this.role = role;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Each call reads the role, performs the cast and delegates, with nothing cached, so
        // repeated calls with the same scheme repeat the library call. Passing anything other than
        // a DynamicScheme throws ClassCastException in every branch.
        switch (this.role) {
            case 0:
                return MaterialDynamicColors.a1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.j0((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.Z0((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.z((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.d2((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.x0((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.X1((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.t0((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.G0((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.Q1((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.c0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.e1((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.t((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.b((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.f1((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.I1((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.u0((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.U1((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.W1((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.Z((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.g((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.p((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.d0((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.A1((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.u((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.p1((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.b1((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.H((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.L0((DynamicScheme) obj);
            // The default covers role 29 and every unlisted role, for example -1 or 30, so an
            // unknown role never throws here and yields the d value instead.
            default:
                return MaterialDynamicColors.d((DynamicScheme) obj);
        }
    }
}
