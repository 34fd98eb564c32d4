/*
 * Declares an editor for video adjustments on top of the base editor contract: report whether an
 * adjustment exists, remove adjustments by one index or a list, and set effects.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.adjust;

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditAdjustEffects;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IOliveVideoAdjustEditor extends IOliveVideoEditor {
    boolean isHasAdjust();

    void removeAdjust(int i);

    void removeAdjust(@NotNull List<Integer> list);

    void setAdjust(@Nullable OliveVideoEditAdjustEffects oliveVideoEditAdjustEffects);
}
