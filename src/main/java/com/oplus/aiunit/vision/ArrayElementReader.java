/*
 * Adapts a primitive array of one of four element types to an IntToDoubleFunction, choosing the
 * cast and ArrayUtil helper by kind.
 */
package com.oplus.aiunit.vision;

import com.soldalix.util.ArrayUtil;

import java.util.function.IntToDoubleFunction;

public final class ArrayElementReader implements IntToDoubleFunction {
    /**
     * 0 selects float[], 1 byte[] and 2 short[]; any other value treats the array as int[]. A kind
     * that does not match the array's real type throws ClassCastException.
     */
    public final int kind;
    public final Object array;

    public ArrayElementReader(Object array, int kind) {
        this.kind = kind;
        this.array = array;
    }

    @Override // java.util.function.IntToDoubleFunction
    public final double applyAsDouble(int index) {
        switch (this.kind) {
            case 0:
                return ArrayUtil.a((float[]) this.array, index);
            case 1:
                return ArrayUtil.d((byte[]) this.array, index);
            case 2:
                return ArrayUtil.b((short[]) this.array, index);
            default:
                return ArrayUtil.c((int[]) this.array, index);
        }
    }
}
