/*
 * Contract for reading filter data: raw and parsed info bytes, a FilterPhotoInfo decoded from
 * given bytes, and a CropRegion; every method is marked worker-thread and may return null.
 */
package com.oplus.gallery.photoeditor.util.filter;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFilterFileExtractor {
    @WorkerThread
    @Nullable
    byte[] getFilterOriginalInfo();

    @WorkerThread
    @Nullable
    byte[] parseFilterInfo();

    @WorkerThread
    @Nullable
    FilterPhotoInfo parseFilterInfoData(@NotNull byte[] data);

    @WorkerThread
    @Nullable
    CropRegion getCropRegion();
}
