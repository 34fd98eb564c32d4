/*
 * Maps an element to an int through Guava's ImmutableMultiset helper for type 0, or through
 * ImmutableSortedMultiset's helper for any other type.
 */
package com.oplus.aiunit.vision;

import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSortedMultiset;

import java.util.function.ToIntFunction;

public final class MultisetCountFunction implements ToIntFunction {
    /**
     * The two shared instances cover both branches, so a new instance is only needed for some
     * other type value, and that behaves like SORTED_INSTANCE.
     */
    public static final MultisetCountFunction UNSORTED_INSTANCE = new MultisetCountFunction(0);
    public static final MultisetCountFunction SORTED_INSTANCE = new MultisetCountFunction(1);
    public final int type;

    public MultisetCountFunction(int i) {
        this.type = i;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        switch (this.type) {
            case 0:
                return ImmutableMultiset.a(obj);
            default:
                return ImmutableSortedMultiset.f(obj);
        }
    }
}
