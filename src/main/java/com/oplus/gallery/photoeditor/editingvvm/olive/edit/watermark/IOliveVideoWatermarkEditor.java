package com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark;

import android.graphics.RectF;
import android.util.Size;

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditWatermarkEffects;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Video Editor Watermark Editor Interface
 */
public interface IOliveVideoWatermarkEditor extends IOliveVideoEditor {
    void addWatermark(@NotNull OliveVideoEditWatermarkEffects watermarkParam, @NotNull String waterMarkFxName);

    /**
     * cropBounds may be null. The video size and the effect name must not be null.
     */
    void removeWatermark(@NotNull Size videoSize, @Nullable RectF cropBounds, @NotNull String waterMarkFxName);

    /**
     * Never null.
     */
    @NotNull
    Size getWithoutWatermarkVideoSize();

    void updateWithoutWatermarkVideoSize(@NotNull Size videoSize);

    /**
     * The listener gets two Integer values on each video size change. Null is accepted.
     */
    void setOnVideoSizeChangeListener(@Nullable Function2<? super Integer, ? super Integer, Unit> listener);
}
