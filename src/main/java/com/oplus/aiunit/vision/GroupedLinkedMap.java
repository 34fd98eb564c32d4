/*
 * Keeps a circular, doubly linked ring of key nodes behind a sentinel head, with a list of values
 * on each node. Alongside the ring it holds a map from key to node and a set of values. toString
 * starts at head.next and follows next links until it is back at the sentinel.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupedLinkedMap<K extends EventCallback, V> {
    /**
     * Sentinel with a null key. It links to itself, so head.next equal to head means the ring has
     * no key nodes.
     */
    public final LinkedNode<K, V> head = new LinkedNode<>();
    public final Map<K, LinkedNode<K, V>> nodesByKey = new HashMap();
    public final Set<V> uniqueValues = new HashSet();

    @Override
    @NonNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GroupedLinkedMap( ");
        boolean isFirstAdded = false;
        // LinkedNode doesn't override equals, so this compares identity and stops on reaching the
        // sentinel again.
        for (LinkedNode linkedNode = this.head.next; !linkedNode.equals(this.head); linkedNode = linkedNode.next) {
            isFirstAdded = true;
            stringBuilder.append('{');
            stringBuilder.append(linkedNode.key);
            stringBuilder.append(':');
            List values = linkedNode.values;
            // A node whose values list is null prints a count of 0.
            stringBuilder.append(values != null ? values.size() : 0);
            stringBuilder.append("}, ");
        }
        if (isFirstAdded) {
            // Removes the trailing ", " left after the last entry. With no entries nothing was
            // appended, so nothing is removed. For example, two nodes give "GroupedLinkedMap(
            // {a:2}, {b:0} )".
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        stringBuilder.append(" )");
        return stringBuilder.toString();
    }

    public static class LinkedNode<K, V> {
        public final K key;
        public LinkedNode<K, V> next;
        public LinkedNode<K, V> prev;
        public List<V> values;

        public LinkedNode() {
            this(null);
        }

        public LinkedNode(K key) {
            // A new node points to itself, a one-node ring, until it is linked in.
            this.prev = this;
            this.next = this;
            this.key = key;
        }

        @Nullable
        public V removeLast() {
            // Values are taken from the end of the list, so each list works like a stack. A null
            // or empty list returns null.
            List<V> values = this.values;
            int size = values != null ? values.size() : 0;
            if (size > 0) {
                return this.values.remove(size - 1);
            }
            return null;
        }
    }
}
