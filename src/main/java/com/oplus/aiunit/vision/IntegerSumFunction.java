/*
 * Adds two boxed Integer arguments and returns the boxed sum, wrapping on overflow as int addition
 * does; every type code takes the same branch, so both shared instances behave alike.
 */
package com.oplus.aiunit.vision;

import java.util.function.BiFunction;

public final class IntegerSumFunction implements BiFunction {
    public static final IntegerSumFunction SUM_0 = new IntegerSumFunction(0);
    public static final IntegerSumFunction SUM_1 = new IntegerSumFunction(1);

    public final int type;

    public IntegerSumFunction(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object left, Object right) {
        switch (this.type) {
            default:
                return Integer.valueOf(Integer.sum(((Integer) left).intValue(), ((Integer) right).intValue()));
        }
    }
}
