/*
 * When run, grows the five parallel arrays of a CharArrayBuffer2 in place. Old entries are copied
 * to the front of new arrays, and the new arrays are stored back on the same buffer object.
 */
package com.oplus.aiunit.vision;

import javolution.text.CharArray;

public class BufferGrowTask implements Runnable {
    public final CharArrayBuffer2 buffer;

    // Doubles the capacity of all parallel arrays, keeping their current contents
    @Override // java.lang.Runnable
    public void run() {
        CharArray[] oldKeys = this.buffer.keys;
        // The new size comes from keys alone, so 16 becomes 32. Every other array is copied with
        // that same length, so if any of them is shorter than keys, System.arraycopy throws.
        int length = oldKeys.length;
        int newLength = length * 2;
        CharArray[] newKeys = new CharArray[newLength];
        System.arraycopy(oldKeys, 0, newKeys, 0, length);
        CharArrayBuffer2 target = this.buffer;
        target.keys = newKeys;
        CharArray[] newValues = new CharArray[newLength];
        System.arraycopy(target.values, 0, newValues, 0, length);
        target = this.buffer;
        target.values = newValues;
        boolean[] newFlags = new boolean[newLength];
        System.arraycopy(target.flags, 0, newFlags, 0, length);
        target = this.buffer;
        target.flags = newFlags;
        CharArray[] newExtraKeys = new CharArray[newLength];
        System.arraycopy(target.extraKeys, 0, newExtraKeys, 0, length);
        target = this.buffer;
        target.extraKeys = newExtraKeys;
        CharArray[] newExtraValues = new CharArray[newLength];
        System.arraycopy(target.extraValues, 0, newExtraValues, 0, length);
        this.buffer.extraValues = newExtraValues;
    }

    public BufferGrowTask(CharArrayBuffer2 buffer) {
        this.buffer = buffer;
    }
}
