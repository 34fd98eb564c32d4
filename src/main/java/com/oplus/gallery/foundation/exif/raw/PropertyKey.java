package com.oplus.gallery.foundation.exif.raw;

/**
 * Key of a typed property of a {@link PropertySource}: a name, the type of its value, the type that owns it,
 * flags and the value read when the property is not set.
 *
 * @param <TValue> type of the value
 */
public final class PropertyKey<TValue> {
    public final String name;
    public final Class<TValue> valueType;
    public final Class<?> ownerType;
    public final int flags;
    public final TValue defaultValue;

    public PropertyKey(String name, Class<TValue> valueType, Class<?> ownerType, int flags, TValue defaultValue) {
        this.name = name;
        this.valueType = valueType;
        this.ownerType = ownerType;
        this.flags = flags;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return ownerType.getSimpleName() + "." + name;
    }
}
