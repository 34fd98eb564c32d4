/*
 * Declares a read-write property delegate: getValue and setValue take the owning object and the
 * KProperty, matching Kotlin's delegate operator shape, so implementations can back a property
 * declared with by. Type names three variants: GENERAL, ATOMIC and SYNCHRONIZED.
 */
package com.oplus.gallery.foundation.util.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LazyObservable<T> {

    @Nullable
    T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property);

    void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, @Nullable T value);

    enum Type {
        GENERAL,
        ATOMIC,
        SYNCHRONIZED;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<Type> getEntries() {
            return $ENTRIES;
        }
    }
}
