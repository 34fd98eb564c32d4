/*
 * Turns a MaterialDynamicColors instance into a Function from DynamicScheme to a color result,
 * with the kind fixed at construction choosing which lookup runs. Each call casts its argument to
 * DynamicScheme and passes it, together with the stored colors, to exactly one method.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
    /**
     * Passed to every lookup, either as the receiver of highestSurface or as the first argument of
     * a static helper.
     */
    public final MaterialDynamicColors colors;
    /**
     * Chosen once at construction and never changed, so one instance always runs the same lookup.
     */
    public final int kind;

    public DynamicColorFunction(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // A non-DynamicScheme argument fails with ClassCastException in every branch, since each
        // one casts before calling.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.V0(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.l1(this.colors, (DynamicScheme) obj);
            case 2:
                // Kinds 2, 4, 6, 9, 11, 18, 21 and 22 all take this same path: highestSurface of
                // the scheme, called on the stored colors.
                return this.colors.highestSurface((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.w0(this.colors, (DynamicScheme) obj);
            case 4:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.J0(this.colors, (DynamicScheme) obj);
            case 6:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 7:
                // The remaining kinds each map to their own static helper on
                // MaterialDynamicColors, called with the stored colors and the scheme; for example
                // kind 7 calls c2 and kind 12 calls Y.
                return MaterialDynamicColors.c2(this.colors, (DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.m(this.colors, (DynamicScheme) obj);
            case 9:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.d1(this.colors, (DynamicScheme) obj);
            case 11:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.Y(this.colors, (DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.i1(this.colors, (DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.y(this.colors, (DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.W(this.colors, (DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.h0(this.colors, (DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.z0(this.colors, (DynamicScheme) obj);
            case 18:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.p0(this.colors, (DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.v1(this.colors, (DynamicScheme) obj);
            case 21:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 22:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.f(this.colors, (DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.P1(this.colors, (DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.l0(this.colors, (DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.h1(this.colors, (DynamicScheme) obj);
            // Kind 27 and above land here, as does any value below 0, and all of them call N0.
            default:
                return MaterialDynamicColors.N0(this.colors, (DynamicScheme) obj);
        }
    }
}
