// Stand-in for the system reflection helper's int field handle.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;

public class RefInt {
    private final Field field;

    public RefInt(Class<?> target, Field holderField) throws NoSuchFieldException {
        field = RefClass.findField(target, holderField.getName());
    }

    /** Reads the field; 0 if it can't be read. */
    public int get(Object obj) {
        try {
            return field.getInt(obj);
        } catch (IllegalAccessException | RuntimeException e) {
            return 0;
        }
    }

    public void set(Object obj, int value) {
        try {
            field.setInt(obj, value);
        } catch (IllegalAccessException | RuntimeException ignored) {
            // left as it was
        }
    }
}
