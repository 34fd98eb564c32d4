/*
 * Adapts the static per-scheme lookups of MaterialDynamicColors to java.util.function.Function,
 * with one shared instance per lookup. Each public constant carries an index from 0 to 29, and
 * apply switches on that index to call the matching static method with the argument cast to
 * DynamicScheme. Code that takes a Function can therefore be handed one of these constants instead
 * of a lambda, and all thirty share one class.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * Implements the raw Function type, so apply takes and returns Object and the compiler checks
 * neither the argument nor the result; a wrong argument type only shows up as a ClassCastException
 * inside apply.
 */
public final class DynamicColorFunction4 implements Function {
    /**
     * Selects the switch branch in apply; it is fixed at construction, so an instance always calls
     * the same lookup.
     */
    public final int index;
    /**
     * Each constant is named after the method its index reaches; for example, index 0 calls b2.
     * Instances hold no state besides the index, so they can be shared freely.
     */
    public static final DynamicColorFunction4 dynamicColorB2 = new DynamicColorFunction4(0);
    public static final DynamicColorFunction4 dynamicColorY0 = new DynamicColorFunction4(1);
    public static final DynamicColorFunction4 dynamicColorK0 = new DynamicColorFunction4(2);
    public static final DynamicColorFunction4 dynamicColorT0 = new DynamicColorFunction4(3);
    public static final DynamicColorFunction4 dynamicColorJ = new DynamicColorFunction4(4);
    public static final DynamicColorFunction4 dynamicColorS0 = new DynamicColorFunction4(5);
    public static final DynamicColorFunction4 dynamicColorF0 = new DynamicColorFunction4(6);
    public static final DynamicColorFunction4 dynamicColorN1 = new DynamicColorFunction4(7);
    public static final DynamicColorFunction4 dynamicColorR = new DynamicColorFunction4(8);
    public static final DynamicColorFunction4 dynamicColorV0 = new DynamicColorFunction4(9);
    public static final DynamicColorFunction4 dynamicColorQ = new DynamicColorFunction4(10);
    public static final DynamicColorFunction4 dynamicColorX = new DynamicColorFunction4(11);
    public static final DynamicColorFunction4 dynamicColorP0 = new DynamicColorFunction4(12);
    public static final DynamicColorFunction4 dynamicColorT1 = new DynamicColorFunction4(13);
    public static final DynamicColorFunction4 dynamicColorG0 = new DynamicColorFunction4(14);
    public static final DynamicColorFunction4 dynamicColorN = new DynamicColorFunction4(15);
    public static final DynamicColorFunction4 dynamicColorL = new DynamicColorFunction4(16);
    public static final DynamicColorFunction4 dynamicColorK1 = new DynamicColorFunction4(17);
    /**
     * The 2 suffix marks a second field whose method name differs from an earlier one only by
     * letter case: index 18 calls J, while dynamicColorJ at index 4 calls j.
     */
    public static final DynamicColorFunction4 dynamicColorJ2 = new DynamicColorFunction4(18);
    public static final DynamicColorFunction4 dynamicColorA = new DynamicColorFunction4(19);
    public static final DynamicColorFunction4 dynamicColorI0 = new DynamicColorFunction4(20);
    public static final DynamicColorFunction4 dynamicColorO0 = new DynamicColorFunction4(21);
    /**
     * Index 22 calls F0, while dynamicColorF0 at index 6 calls f0.
     */
    public static final DynamicColorFunction4 dynamicColorF02 = new DynamicColorFunction4(22);
    public static final DynamicColorFunction4 dynamicColorF = new DynamicColorFunction4(23);
    public static final DynamicColorFunction4 dynamicColorG = new DynamicColorFunction4(24);
    public static final DynamicColorFunction4 dynamicColorD1 = new DynamicColorFunction4(25);
    /**
     * Index 26 calls t1, while dynamicColorT1 at index 13 calls T1.
     */
    public static final DynamicColorFunction4 dynamicColorT12 = new DynamicColorFunction4(26);
    public static final DynamicColorFunction4 dynamicColorO1 = new DynamicColorFunction4(27);
    /**
     * Index 28 calls o1, while dynamicColorO1 at index 27 calls O1.
     */
    public static final DynamicColorFunction4 dynamicColorO12 = new DynamicColorFunction4(28);
    /**
     * Index 29 has no case of its own and reaches F1 through the code after the switch.
     */
    public static final DynamicColorFunction4 dynamicColorF1 = new DynamicColorFunction4(29);

    /**
     * The constructor is public, so indexes outside 0 to 29 can be created; negative or larger
     * values are not rejected and behave like index 29.
     */
    public DynamicColorFunction4(int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object arg) {
        // Every case returns directly, so execution leaves the switch only for index 29 or an
        // index with no case. Example: dynamicColorQ carries index 10, so apply(scheme) returns
        // MaterialDynamicColors.Q(scheme).
        switch (index) {
            case 0 -> {
                return MaterialDynamicColors.b2((DynamicScheme) arg);
            }
            case 1 -> {
                return MaterialDynamicColors.Y0((DynamicScheme) arg);
            }
            case 2 -> {
                return MaterialDynamicColors.k0((DynamicScheme) arg);
            }
            case 3 -> {
                return MaterialDynamicColors.T0((DynamicScheme) arg);
            }
            case 4 -> {
                return MaterialDynamicColors.j((DynamicScheme) arg);
            }
            case 5 -> {
                return MaterialDynamicColors.S0((DynamicScheme) arg);
            }
            case 6 -> {
                return MaterialDynamicColors.f0((DynamicScheme) arg);
            }
            case 7 -> {
                return MaterialDynamicColors.n1((DynamicScheme) arg);
            }
            case 8 -> {
                return MaterialDynamicColors.r((DynamicScheme) arg);
            }
            case 9 -> {
                return MaterialDynamicColors.v0((DynamicScheme) arg);
            }
            case 10 -> {
                return MaterialDynamicColors.Q((DynamicScheme) arg);
            }
            case 11 -> {
                return MaterialDynamicColors.X((DynamicScheme) arg);
            }
            case 12 -> {
                return MaterialDynamicColors.P0((DynamicScheme) arg);
            }
            case 13 -> {
                return MaterialDynamicColors.T1((DynamicScheme) arg);
            }
            case 14 -> {
                return MaterialDynamicColors.g0((DynamicScheme) arg);
            }
            case 15 -> {
                return MaterialDynamicColors.n((DynamicScheme) arg);
            }
            case 16 -> {
                return MaterialDynamicColors.L((DynamicScheme) arg);
            }
            case 17 -> {
                return MaterialDynamicColors.K1((DynamicScheme) arg);
            }
            case 18 -> {
                return MaterialDynamicColors.J((DynamicScheme) arg);
            }
            case 19 -> {
                return MaterialDynamicColors.A((DynamicScheme) arg);
            }
            case 20 -> {
                return MaterialDynamicColors.I0((DynamicScheme) arg);
            }
            case 21 -> {
                return MaterialDynamicColors.o0((DynamicScheme) arg);
            }
            case 22 -> {
                return MaterialDynamicColors.F0((DynamicScheme) arg);
            }
            case 23 -> {
                return MaterialDynamicColors.F((DynamicScheme) arg);
            }
            case 24 -> {
                return MaterialDynamicColors.G((DynamicScheme) arg);
            }
            case 25 -> {
                return MaterialDynamicColors.D1((DynamicScheme) arg);
            }
            case 26 -> {
                return MaterialDynamicColors.t1((DynamicScheme) arg);
            }
            case 27 -> {
                return MaterialDynamicColors.O1((DynamicScheme) arg);
            }
            case 28 -> {
                return MaterialDynamicColors.o1((DynamicScheme) arg);
            }
        }
        // Fallback for index 29 and any unmatched index: the argument is cast and F1 is called, so
        // new DynamicColorFunction4(99) behaves like dynamicColorF1.
        DynamicScheme scheme = (DynamicScheme) arg;
        return MaterialDynamicColors.F1(scheme);
    }
}
