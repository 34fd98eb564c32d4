/*
 * Filter editor contract: report whether a filter is set, remove one by index, and set filter
 * effects, which returns an int index that OliveVideoFilterEditorImp sets to -1 when the filter is
 * cleared.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter;

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditFilterEffects;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor;

import org.jetbrains.annotations.Nullable;

public interface IOliveVideoFilterEditor extends IOliveVideoEditor {
    boolean isHasFilter();

    void removeFilter(int i);

    int setFilter(@Nullable OliveVideoEditFilterEffects oliveVideoEditFilterEffects);
}
