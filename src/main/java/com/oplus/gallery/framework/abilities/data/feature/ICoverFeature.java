package com.oplus.gallery.framework.abilities.data.feature;

import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 封面功能。
 */
public interface ICoverFeature<DATA> {
    boolean isCoverSupported();

    @NotNull
    List<DATA> getCoverItems();

    /**
     * Kotlin suspend function: returns the Boolean result, or a suspension marker while the
     * continuation is still pending.
     */
    @Nullable
    Object setCover(@NotNull Path coverPath, @NotNull Continuation<? super Boolean> $completion);
}
