/*
 * A bounded map that forgets keys in insertion order: keyQueue holds keys oldest first and
 * valueMap holds their values, and every method that reads or changes them is synchronized on the
 * instance. add evicts the oldest key once capacity is reached and passes its value to the drop
 * listener, while remove pops the oldest entry without telling it.
 */
package com.oplus.gallery.collagepage.cobox.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An implement of FIFO, support to expire the oldest element on ejection.
 * @param <K> key
 * @param <V> value
 */
public class FIFOMap<K, V> {

    public int capacity;
    public HashMap<K, V> valueMap;
    public ArrayList<K> keyQueue;
    public OnDropElementListener onDropElementListener;

    public FIFOMap(int capacity) {
        this.capacity = 64;
        keyQueue = null;
        valueMap = null;
        onDropElementListener = null;

        this.capacity = capacity;
        valueMap = new HashMap<>(capacity);
        keyQueue = new ArrayList<>(capacity);
    }

    /**
     * Null keys or values are ignored. Removing the key first moves a re-added key to the newest
     * end without evicting anything, and its old value is replaced silently.
     */
    public synchronized void add(K key, V value) {
        if (key == null || value == null) {
            return;
        }

        V old = null;
        K removed;
        keyQueue.remove(key);
        if (keyQueue.size() >= capacity) {
            // Example: capacity 2, add a, b, c; a is evicted and the listener receives a's value.
            removed = keyQueue.remove(0);
        } else {
            removed = null;
        }
        if (removed != null) {
            old = valueMap.remove(removed);
        }
        keyQueue.add(key);
        valueMap.put(key, value);

        // The listener runs after both structures are updated and only for a value that was
        // evicted.
        if (old != null) {
            if (getOnDropElementListener() != null) {
                getOnDropElementListener().onDropElement(old);
            }
        }
    }

    /**
     * Clearing does not call the drop listener.
     */
    public synchronized void clear() {
        keyQueue.clear();
        valueMap.clear();
    }

    public synchronized V get(K key) {
        return valueMap.get(key);
    }

    public OnDropElementListener getOnDropElementListener() {
        return onDropElementListener;
    }

    /**
     * Returns null when empty; the listener is not called.
     */
    public synchronized V remove() {
        V v;
        if (!keyQueue.isEmpty()) {
            K removed = keyQueue.remove(0);
            v = valueMap.remove(removed);
        } else {
            v = null;
        }
        return v;
    }

    public void setOnDropElementListener(OnDropElementListener onDropElementListener) {
        this.onDropElementListener = onDropElementListener;
    }

    public synchronized int size() {
        return keyQueue.size();
    }

    public interface OnDropElementListener {
        void onDropElement(Object drop);
    }
}
