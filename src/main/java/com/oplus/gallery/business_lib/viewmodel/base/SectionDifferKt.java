/*
 * isNullOrEmpty returns true when the differ is null or reports no pending events.
 */
package com.oplus.gallery.business_lib.viewmodel.base;

import org.jetbrains.annotations.Nullable;

public final class SectionDifferKt {
    public static final <T> boolean isNullOrEmpty(@Nullable SectionDiffer<T> sectionDiffer) {
        return sectionDiffer == null || !sectionDiffer.hasPendingEvents();
    }
}
