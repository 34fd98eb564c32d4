/*
 * Writes group photo extension data into a file's extended container: face lists and face ultra
 * bytes under a caller-given key, plus resetting the optimized state and sub-images and removing
 * extra frames through a FileExtendedContainer.Editor. Every method returns a boolean success flag
 * and is marked for worker threads.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGPExtendDataWriter {
    @WorkerThread
    boolean batchResetItemData(@NotNull Function1<? super FileExtendedContainer.Editor, Boolean> editAction);

    @WorkerThread
    boolean removeExtraFrames(@NotNull FileExtendedContainer.Editor editor);

    @WorkerThread
    boolean resetMainImageOptimizedStateTransaction(@NotNull FileExtendedContainer.Editor editor, @NotNull GroupPhotoOptState groupPhotoOptState);

    /**
     * Either sub-image array may be null.
     */
    @WorkerThread
    boolean resetSubImageDataTransaction(@NotNull FileExtendedContainer.Editor editor, @Nullable byte[] firstSubImageData, @Nullable byte[] secondSubImageData);

    @WorkerThread
    boolean writeFaceList(@NotNull String dataKey, @NotNull List<FaceData> list);

    @WorkerThread
    boolean writeFaceUltraList(@NotNull String dataKey, @NotNull byte[] faceUltraData);
}
