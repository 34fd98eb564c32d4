// Stand-in for the system reflection helper's boolean field handle.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;

public class RefBoolean {
    private final Field field;

    public RefBoolean(Class<?> target, Field holderField) throws NoSuchFieldException {
        field = RefClass.findField(target, holderField.getName());
    }

    /** Reads the field; false if it can't be read. */
    public boolean get(Object obj) {
        try {
            return field.getBoolean(obj);
        } catch (IllegalAccessException | RuntimeException e) {
            return false;
        }
    }

    public void set(Object obj, boolean value) {
        try {
            field.setBoolean(obj, value);
        } catch (IllegalAccessException | RuntimeException ignored) {
            // left as it was
        }
    }
}
