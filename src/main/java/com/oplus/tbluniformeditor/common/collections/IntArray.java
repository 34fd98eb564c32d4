/*
 * A growable list of primitive ints held in a public array: add doubles the array when it is full,
 * clear drops it back to eight slots, and toArray copies out only the first count items.
 */
package com.oplus.tbluniformeditor.common.collections;

public class IntArray {
    public int[] buffer = new int[8];
    public int count = 0;

    public IntArray() {

    }

    private void ensureSpaceForOneItem() {
        if (buffer.length == count) {
            // Doubling needs a non-empty buffer; it starts at 8 and clear restores 8, so a full
            // list grows 8, 16, 32.
            int[] newBuffer = new int[count + count];
            System.arraycopy(buffer, 0, newBuffer, 0, count);
            buffer = newBuffer;
        }
    }

    public void add(int value) {
        ensureSpaceForOneItem();
        buffer[count++] = value;
    }

    public void clear() {
        count = 0;
        if (buffer.length != 8) {
            buffer = new int[8];
        }
    }

    public int[] getInternalArray() {
        return buffer;
    }

    public int removeLast() {
        return buffer[--count];
    }

    public int size() {
        return count;
    }

    public int[] toArray(int[] array) {
        if (array == null || array.length < count) {
            array = new int[count];
        }
        System.arraycopy(buffer, 0, array, 0, count);
        return array;
    }
}
