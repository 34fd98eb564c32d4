/*
 * Immutable name-value pair whose name and value are checked for null at construction; equality
 * and hashing use only the name, which lets Properties treat a set of these as keyed by name.
 */
package com.oplus.tbluniformeditor.common.property;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.Objects;

public class Property<T> {

    public final String name;

    /**
     * Stored as given with no copy, so a mutable value can still change after construction.
     */
    public final T value;

    public Property(@NonNull String name, @NonNull T value) {
        Objects.requireNonNull(name, " property name must not be null.");
        Objects.requireNonNull(value, " property value must not be null.");
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a plain Property, even
        // with the same name.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Property<?> property = (Property<?>) o;
        /* Properties are identified by their name only; the value is not compared. */
        return this.name.equals(property.name);
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        /* Only the name takes part in the hash code, matching equals. */
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        final StringBuilder builder = LogTextBuilderUtils.newLogBuilder("property{name='");
        LogStringHelper.appendDelimited(builder, this.name, '\'', ", value=");
        // StringBuilder.append(Object) writes the value's own toString.
        builder.append(this.value);
        builder.append('}');
        return builder.toString();
    }

}
