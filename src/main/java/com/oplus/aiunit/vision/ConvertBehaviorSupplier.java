/*
 * Builds a log text only when get is called, from a fixed convert prefix and the captured
 * isNewBehavior flag.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

public final class ConvertBehaviorSupplier implements Supplier {

    public final boolean isNewBehavior;

    public ConvertBehaviorSupplier(boolean isNewBehavior) {
        this.isNewBehavior = isNewBehavior;
    }

    @Override
    public final Object get() {
        return AiUnitUtils.buildStringFromBoolean("convert, isNewBehavior: ", this.isNewBehavior);
    }
}
