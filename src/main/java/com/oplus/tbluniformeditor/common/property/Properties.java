/*
 * Keeps a set of named values in which each name appears at most once, because Property equality
 * and hashing use only the name. add and put remove any same-named entry before inserting, lookups
 * scan the set by name, and asMap and toString flatten the current entries.
 */
package com.oplus.tbluniformeditor.common.property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Properties implements Iterable<Property<?>> {

    /**
     * Public and mutable, so callers can add to it directly without the name-replacement step that
     * add and put perform.
     */
    public final Set<Property<?>> properties = new HashSet<>();

    public <T> void add(@NonNull Property<T> property) {
        Objects.requireNonNull(property, " property must not be null.");
        final Property<?> old = getProperty(property.getName());
        // HashSet.add keeps an existing equal element, and a same-named Property is equal, so
        // without this removal the new value would be dropped.
        if (old != null) {
            remove(old);
        }
        this.properties.add(property);
    }

    public Map<String, Object> asMap() {
        final Map<String, Object> map = new HashMap<>();
        for (Property<?> property : this.properties) {
            map.put(property.getName(), property.getValue());
        }
        return map;
    }

    public void clear() {
        this.properties.clear();
    }

    /**
     * The cast is unchecked: a caller that assigns the result to the wrong type gets a
     * ClassCastException at its own assignment; an absent name returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull String name) {
        Objects.requireNonNull(name, " property name must not be null.");
        final Property<?> property = getProperty(name);
        if (property != null) {
            return (T) property.getValue();
        }
        return null;
    }

    @Nullable
    public Property<?> getProperty(@NonNull String name) {
        Objects.requireNonNull(name, " property name must not be null.");
        // Linear scan over the set; at most one entry can match, since names are unique.
        return this.properties.stream()
                .filter(property -> name.equals(property.getName()))
                .findFirst().orElse(null);
    }

    @NonNull
    @Override
    public Iterator<Property<?>> iterator() {
        return properties.iterator();
    }

    public <T> void put(@NonNull String name, @NonNull T value) {
        Objects.requireNonNull(name, " property name must not be null.");
        Objects.requireNonNull(value, " property value must not be null.");
        final Property<?> old = getProperty(name);
        if (old != null) {
            remove(old);
        }
        add(new Property<>(name, value));
    }

    public void remove(@NonNull String name) {
        Objects.requireNonNull(name, " property name must not be null.");
        final Property<?> old = getProperty(name);
        if (old != null) {
            remove(old);
        }
    }

    @Override
    public String toString() {
        // Entries appear in HashSet iteration order, which is unspecified, joined by commas inside
        // square brackets.
        final Iterator<Property<?>> it = this.properties.iterator();
        final StringBuilder str = new StringBuilder("[");
        while (it.hasNext()) {
            str.append(it.next().toString());
            if (it.hasNext()) {
                str.append(",");
            }
        }
        str.append("]");
        return str.toString();
    }

    public <T> void remove(@NonNull Property<T> property) {
        Objects.requireNonNull(property, " property must not be null.");
        // Removes the entry with the same name, whatever its value.
        this.properties.remove(property);
    }

}
