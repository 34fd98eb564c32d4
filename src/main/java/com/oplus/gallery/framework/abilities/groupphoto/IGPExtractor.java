/*
 * Reads group photo data back out of a file: format version, main image bytes, legacy and compat
 * sub-images, extra frames, device info, optimized state, original face info, and face lists and
 * face ultra bytes looked up by key. All calls are marked for worker threads; getGPFileVersion and
 * parseOptimizedState are declared non-null, and every other method may return null.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FileGroupPhotoInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGPExtractor {
    @WorkerThread
    @NotNull
    GPVersion getGPFileVersion();

    @WorkerThread
    @Nullable
    byte[] getMainImageData();

    @WorkerThread
    @Nullable
    FileGroupPhotoInfo parseCameraFaceInfoData(@NotNull byte[] faceInfoData);

    @WorkerThread
    @Nullable
    byte[] parseCompatSubImageData();

    @WorkerThread
    @Nullable
    GroupPhotoDeviceInfo parseDeviceInfo();

    @WorkerThread
    @Nullable
    List<byte[]> parseExtraFrameImageData();

    @WorkerThread
    @Nullable
    List<FaceData> parseFaceListData(@NotNull String dataKey);

    @WorkerThread
    @Nullable
    byte[] parseFaceUltraListData(@NotNull String dataKey);

    @WorkerThread
    @Nullable
    byte[] parseLegacySubImageData();

    @WorkerThread
    @NotNull
    GroupPhotoOptState parseOptimizedState();

    @WorkerThread
    @Nullable
    byte[] parseOriginalFileFaceInfo();
}
