package com.oplus.gallery.pictureeditorpage.app.eliminate.engine;

import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo;
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IEliminateEngine, a manager is used to manage the lifecycle of eliminate
 * and to create an {@link IEliminateRequester} requester for this engine to
 * call the {@link IEliminateRequester#execute()} method to perform eliminate processing.
 */
public interface IEliminateEngine {
    /**
     * framework call to initialize this engine.
     */
    void init();

    /**
     * Meaning is not documented here; the static fallback in DefaultImpls returns false.
     */
    boolean isHeightLoad();

    /**
     * Returns whether the path is accepted for the given eliminate type.
     */
    boolean isPathValid(@NotNull EliminatePath path, @NotNull EliminateType eliminateType);

    /**
     * Create a new requester with an {@link EliminateOptionsParams} object.
     * This requester will send the request to the engine and receive callbacks
     * via a listener.
     *
     * @return the new {@link IEliminateRequester}.
     */
    @NotNull
    IEliminateRequester createEliminateRequester(@NotNull Texture input, @NotNull Bitmap maskBitmap,
            @NotNull EliminateType type, @NotNull EliminateOptionsParams param, @NotNull EliminateListener listener);

    /**
     * Generate a watermark bitmap from the raw bitmap.
     */
    @Nullable
    Bitmap generateWatermarkBitmap(@NotNull Bitmap rawBitmap);

    /**
     * Extract the layer selected by the mask from the origin bitmap.
     */
    @Nullable
    LayerInfo extractSelectedLayer(@NotNull Bitmap originBitmap, @NotNull Bitmap maskBitmap, boolean openDebug);

    /**
     * detect passer-by of current bitmap.
     * @param bitmap bitmap of current photo
     * @param info segmentation result
     * @param callback receives the detect result
     */
    void detectPasserby(@NotNull Bitmap bitmap, @NotNull SegmentResult info,
            @NotNull Function1<? super SegmentResult, Unit> callback);

    /**
     * detect panoramic segmentation of current photo.
     * @param bitmap bitmap of current photo
     * @param callback segmentation callback
     */
    @Nullable
    Job detectPhoto(@NotNull Bitmap bitmap, @NotNull Function1<? super PanoramicSegmentationInfo, Unit> callback);

    /**
     * framework calls to release this engine.
     */
    void release();

    /**
     * Static fallback for isHeightLoad that takes the engine as an argument.
     */
    final class DefaultImpls {
        /**
         * Ignores the engine and always reports false, whatever the implementation.
         */
        public static boolean isHeightLoad(@NotNull IEliminateEngine engine) {
            return false;
        }
    }
}
