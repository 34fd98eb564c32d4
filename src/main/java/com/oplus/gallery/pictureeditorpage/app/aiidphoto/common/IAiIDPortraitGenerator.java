package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import android.graphics.Bitmap;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Id photo portrait generator interface.
 */
public interface IAiIDPortraitGenerator {

    /**
     * Generate the portrait info for ID photos.
     *
     * @param source       the input source
     * @param foldItem     the sub source
     * @param continuation the work result
     */
    @Nullable
    Object generate(
            @NotNull Bitmap source,
            @NotNull String foldItem,
            @NotNull Continuation<? super Map<String, String>> continuation);
}
