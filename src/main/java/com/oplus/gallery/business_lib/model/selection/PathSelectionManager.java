/*
 * Provides one shared selection manager for Path items through the single INSTANCE object.
 */
package com.oplus.gallery.business_lib.model.selection;

import com.oplus.gallery.business_lib.model.data.base.Path;

import org.jetbrains.annotations.NotNull;

public final class PathSelectionManager extends SelectionManager<Path> {
    @NotNull
    public static final PathSelectionManager INSTANCE = new PathSelectionManager();
}
