/*
 * Grows the four parallel CharArray arrays of a CharArrayBuffers target in place, replacing each
 * with a copy sized twice the target's current size.
 */
package com.oplus.aiunit.vision;

import javolution.text.CharArray;

// Doubles the capacity of the four CharArray buffers, keeping the first size entries.
public class CharArrayGrowTask implements Runnable {
    public final CharArrayBuffers mTarget;

    public CharArrayGrowTask(CharArrayBuffers target) {
        this.mTarget = target;
    }

    @Override
    public void run() {
        CharArrayBuffers target = mTarget;
        // Capacity is double the current size: size 16 gives 32 slots with the first 16 copied and
        // the rest null, and size 0 gives empty arrays. Each old array must hold at least size
        // entries or arraycopy throws.
        int capacity = target.size * 2;
        CharArray[] newA = new CharArray[capacity];
        System.arraycopy(target.first, 0, newA, 0, target.size);
        target.first = newA;
        CharArray[] newB = new CharArray[capacity];
        System.arraycopy(target.second, 0, newB, 0, target.size);
        target.second = newB;
        CharArray[] newC = new CharArray[capacity];
        System.arraycopy(target.third, 0, newC, 0, target.size);
        target.third = newC;
        CharArray[] newD = new CharArray[capacity];
        System.arraycopy(target.fourth, 0, newD, 0, target.size);
        target.fourth = newD;
    }
}
