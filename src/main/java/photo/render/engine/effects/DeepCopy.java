/*
 * Builds deep copies of nested maps, collections and arrays. deepCopy picks a helper by runtime
 * type, and copyMap, copyCollection and copyObjectArray call deepCopy again on every key, value or
 * element. A primitive array gets a new array with the same values. Any other object, such as a
 * String or a custom class, comes back as the same reference, so the copy is only as deep as the
 * container nesting.
 */
package photo.render.engine.effects;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Utility to deep copy collections, maps and arrays.
 */
public final class DeepCopy {

    /**
     * A null input returns null. Map is tested before Collection, and Object[] before the general
     * array case.
     */
    public static <X> X deepCopy(X that) {
        if (that == null) {
            return that;
        } else if (that instanceof Map) {
            return (X) copyMap((Map) that);
        } else if (that instanceof Collection) {
            return (X) copyCollection((Collection) that);
        } else if (that instanceof Object[]) {
            return (X) copyObjectArray((Object[]) that);
        } else if (that.getClass().isArray()) {
            return (X) copyArray(that);
        } else {
            return that;
        }
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> that) {
        Map<K, V> copy;
        // Insertion order is kept for LinkedHashMap. TreeMap copies keep the source comparator, and
        // every other map becomes a HashMap.
        if (that instanceof LinkedHashMap) {
            copy = new LinkedHashMap<K, V>();
        } else if (that instanceof TreeMap) {
            copy = new TreeMap<K, V>(((TreeMap<K, V>) that).comparator());
        } else {
            copy = new HashMap<K, V>();
        }

        for (Map.Entry<K, V> entry : that.entrySet()) {
            copy.put(deepCopy(entry.getKey()), deepCopy(entry.getValue()));
        }
        return copy;
    }

    public static <E> Collection<E> copyCollection(Collection<E> that) {
        Collection<E> copy;
        // SortedSet copies keep the source comparator. Lists other than LinkedList become ArrayList.
        if (that instanceof LinkedList) {
            copy = new LinkedList<E>();
        } else if (that instanceof SortedSet) {
            copy = new TreeSet<E>(((SortedSet<E>) that).comparator());
        } else if (that instanceof Set) {
            copy = new HashSet<E>();
        } else {
            copy = new ArrayList<E>();
        }

        for (E e : that) {
            copy.add(deepCopy(e));
        }
        return copy;
    }

    public static <E> E[] copyObjectArray(E[] that) {
        // The new array has the source's runtime component type, so a copied String[] is still a
        // String[]. Null elements stay null through deepCopy.
        E[] copy = (E[]) Array.newInstance(that.getClass().getComponentType(), that.length);
        for (int i = 0; i < that.length; i++) {
            copy[i] = deepCopy(that[i]);
        }
        return copy;
    }

    public static Object copyArray(Object that) {
        // deepCopy reaches this only for primitive arrays, whose values are copied directly:
        // int[]{1, 2} gives a new int[]{1, 2}. A non-array argument makes Array.getLength throw
        // IllegalArgumentException.
        int length = Array.getLength(that);
        Object copy = Array.newInstance(that.getClass().getComponentType(), length);
        System.arraycopy(that, 0, copy, 0, length);
        return copy;
    }


}
