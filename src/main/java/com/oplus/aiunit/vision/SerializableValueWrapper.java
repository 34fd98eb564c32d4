/*
 * Lets arbitrary values be stored where Serializable is required. A non-serializable object is
 * replaced by a wrapper holding its string form, while null and already serializable values pass
 * through unchanged.
 */
package com.oplus.aiunit.vision;

import java.io.Serializable;

public class SerializableValueWrapper implements Serializable {
    private final String value;

    private SerializableValueWrapper(Object obj) {
        this.value = String.valueOf(obj);
    }

    /**
     * Only the text from String.valueOf is kept, so the wrapped object cannot be recovered, and
     * toString returns that saved text.
     */
    public static Object asSerializableValue(Object obj) {
        if (obj != null && !(obj instanceof Serializable)) {
            return new SerializableValueWrapper(obj);
        }
        return obj;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
