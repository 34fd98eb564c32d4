/*
 * Merges a previous record and a next record into a single non-null record.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import org.jetbrains.annotations.NotNull;

public interface ICombineStrategy {
    @NotNull
    public OperatingRecord combine(@NotNull OperatingRecord pre,@NotNull OperatingRecord next);
}
