package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IPagingDiffer
 */
public interface IPagingDiffer<DATA> {

    /**
     * callback diff event that chanages in pagination data
     *
     * @param oldData the old data
     * @param newData the new data
     * @return diff event list
     */
    @Nullable
    List<DiffEvent> calculateDiff(@NotNull List<? extends DATA> oldData, @NotNull List<? extends DATA> newData);
}
