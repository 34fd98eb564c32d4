package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai;

import com.oplus.aiunit.eraser.data.InpaintingResult;

import org.jetbrains.annotations.Nullable;

/**
 * Receives progress updates and then one completion with an error code; the result may be null.
 */
public interface CompleteListener {
    /**
     * on process progress callback.
     * @param progress progress of current process
     */
    void onProgress(int progress);

    /**
     * on process complete callback.
     * @param errorCode error code
     * @param result result
     */
    void onComplete(int errorCode, @Nullable InpaintingResult result);
}
