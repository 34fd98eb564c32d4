/*
 * Base for sync state entries that describe an error. Subclasses inherit the warning icon and HIGH
 * importance, because both getters return fixed final fields set at construction.
 */
package com.oplus.gallery.business_lib.cloudsync;

import com.oplus.gallery.framework.datatmp.R;

import org.jetbrains.annotations.NotNull;

public abstract class ErrorInfo extends SyncStateInfo {
    public final int warningIconResId = R.drawable.icon_warning;
    @NotNull
    public final SyncStateInfo.Importance errorImportance = SyncStateInfo.Importance.HIGH;

    @Override
    public int getIconDrawableResId() {
        return warningIconResId;
    }

    @NotNull
    @Override
    public SyncStateInfo.Importance getImportance() {
        return errorImportance;
    }
}
