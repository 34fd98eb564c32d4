// Stand-in for the system reflection helper's object field handle.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;

public class RefObject<T> {
    private final Field field;

    public RefObject(Class<?> target, Field holderField) throws NoSuchFieldException {
        field = RefClass.findField(target, holderField.getName());
    }

    /** Reads the field; null if it can't be read. */
    @SuppressWarnings("unchecked")
    public T get(Object obj) {
        try {
            return (T) field.get(obj);
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    public void set(Object obj, T value) {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException | RuntimeException ignored) {
            // left as it was
        }
    }
}
