package com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform;

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditTransEffects;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Video Editor Transform Editor Interface
 */
public interface IOliveVideoTransformEditor extends IOliveVideoEditor {
    boolean isHasTransform();

    /**
     * transformParam must not be null.
     */
    void setTransform(@NotNull OliveVideoEditTransEffects transformParam);

    /**
     * The listener gets two Integer values on each video size change. Null is accepted.
     */
    void setOnVideoSizeChangeListener(@Nullable Function2<? super Integer, ? super Integer, Unit> listener);
}
