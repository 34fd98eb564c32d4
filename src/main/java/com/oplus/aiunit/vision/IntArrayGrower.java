/*
 * Replaces the target's int array with one twice as long, copying the old elements to the front
 * and leaving the rest zero.
 */
package com.oplus.aiunit.vision;

public class IntArrayGrower implements Runnable {
    
    public final CharArrayBuffer2 target;

    public IntArrayGrower(CharArrayBuffer2 target) {
        this.target = target;
    }

    @Override
    public void run() {
        int[] oldArray = target.data;
        // A zero-length array stays zero-length, because 0 * 2 is 0.
        int newLength = oldArray.length * 2;
        int[] newArray = new int[newLength];
        System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
        target.data = newArray;
    }
}
