/*
 * Holds a shared sentinel value, -1, marking an invalid entry.
 */
package com.oplus.gallery.foundation.archv2.compositepage;

public final class ICompositeStrategyKt {
    public static final int INVALID = -1;
}
