/*
 * Keeps a running sum and a deque of values and returns their mean. average only reads them and
 * divides sum by the deque's size, so the result is right only while sum equals the total of the
 * values.
 */
package com.oplus.aiunit.vision;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

public final class MovingAverage {
    public float sum;
    @NotNull
    public final ArrayDeque<Float> values;

    public MovingAverage(int size) {
        // size + 1 only sets the starting capacity; ArrayDeque grows as needed, so it does not
        // limit the count.
        this.values = new ArrayDeque<>(size + 1);
    }

    public final float average() {
        // An empty deque returns 0 instead of dividing by zero, which for floats would give NaN.
        if (this.values.size() == 0) {
            return 0.0f;
        }
        return this.sum / this.values.size();
    }
}
