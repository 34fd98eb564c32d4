/*
 * Maps keys to weakly held values. Each reference remembers its key, so once the collector clears
 * a value and enqueues its reference, purgeStaleEntries can find the map entry and drop it.
 */
package com.oplus.aiunit.vision;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakCache<K, V> {
    public final HashMap<K, KeyedWeakReference<K, V>> entries = new HashMap<>();
    public ReferenceQueue<V> queue = new ReferenceQueue<>();

    public final void purgeStaleEntries() {
        KeyedWeakReference<K, V> ref = (KeyedWeakReference<K, V>) queue.poll();
        while (ref != null) {
            KeyedWeakReference<K, V> cur = entries.get(ref.key);
            // The entry is removed only when the key's current reference is also cleared, so a key
            // re-put with a live value survives when its old reference is purged.
            if (cur == null || cur.get() == null) {
                entries.remove(ref.key);
            }
            ref = (KeyedWeakReference<K, V>) queue.poll();
        }
    }

    public static class KeyedWeakReference<K, V> extends WeakReference<V> {
        public K key;

        public KeyedWeakReference(K k, V referent, ReferenceQueue<V> queue) {
            super(referent, queue);
            this.key = k;
        }
    }
}
