package com.oplus.gallery.framework.abilities.transform;

import android.net.Uri;

import com.oplus.gallery.foundation.util.storage.OplusEnvironment;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * transform callback
 */
public interface TransformCallback {
    /**
     * on start
     *
     * @param size
     *         the number of the transformed media
     */
    void onStart(int size);

    /**
     * on progress
     *
     * @param progress
     *         the number of the succeeded medias
     */
    void onProgress(int progress);

    /**
     * on error
     *
     * @param error
     *         the error code
     */
    void onError(int error);

    /**
     * on finish
     *
     * @param isSuccess
     *         if success
     */
    void onFinish(boolean isSuccess);

    /**
     * on no storage
     *
     * @param storageType
     *         the storage type without enough space
     */
    void onNoStorage(@NotNull OplusEnvironment.StorageType storageType);

    /**
     * on export single file result
     *
     * @param exportUris
     *         the exported uris
     * @param tableMap
     *         the table map
     */
    void onResult(@NotNull Map<String, Uri> exportUris, @NotNull HashMap<String, Pair<String, String>> tableMap);
}
