/*
 * Declares closeable bitmap adjustments: enhance applies an EffectType, correct takes an int
 * array, and either may return null.
 */
package com.oplus.gallery.framework.abilities.supertext;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAdjustPhotoAbility extends AutoCloseable {

    @Nullable
    Bitmap enhance(@NotNull Bitmap originalBitmap, @NotNull EffectType effectType);

    @Nullable
    Bitmap correct(@NotNull Bitmap originalBitmap, @NotNull int[] array);
}
