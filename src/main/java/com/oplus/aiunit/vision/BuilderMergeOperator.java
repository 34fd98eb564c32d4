/*
 * Merges two builders for a BinaryOperator caller, using two shared instances chosen by mode.
 * mapMerger casts both arguments to ImmutableMap.Builder and hands them to MoreStreams.d.
 * biMapMerger casts them to ImmutableBiMap.Builder and hands them to MoreStreams.f, returning what
 * that call returns.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.MoreStreams;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;

import java.util.function.BinaryOperator;

public final class BuilderMergeOperator implements BinaryOperator {

    public final int mode;

    public BuilderMergeOperator(final int mode) {
        this.mode = mode;
    }

    public static final BuilderMergeOperator mapMerger = new BuilderMergeOperator(0);

    public static final BuilderMergeOperator biMapMerger = new BuilderMergeOperator(1);

    @Override
    public Object apply(Object object, Object object2) {
        switch (mode) {
            case 0:
                return MoreStreams.d((ImmutableMap.Builder) object, (ImmutableMap.Builder) object2);
            // Every mode other than 0 takes this branch, so its arguments must be bimap builders
            // or the cast throws.
            default:
                return MoreStreams.f((ImmutableBiMap.Builder) object, (ImmutableBiMap.Builder) object2);
        }
    }
}
