/*
 * Supplies a new Guava immutable-map builder on each get. Type 0 gives an ImmutableMap builder and
 * any other type gives an ImmutableBiMap builder, and the two shared constants cover both cases.
 */
package com.oplus.aiunit.vision;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;

import java.util.function.Supplier;

public final class BuilderSupplier implements Supplier {

    public static final BuilderSupplier BI_MAP_BUILDER = new BuilderSupplier(1);
    public static final BuilderSupplier MAP_BUILDER = new BuilderSupplier(0);

    public final int type;

    public BuilderSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return ImmutableMap.builder();
            default:
                return ImmutableBiMap.builder();
        }
    }
}
