/*
 * Render processor for mosaic editing. Manual brush strokes and bitmap-to-texture updates go
 * through summitJob, while a save is submitted to the loader as a GL task with a callback.
 * Auto-mosaic work is delegated to an AutoMosaicProcessor, which exists only after
 * initAutoMosaicProcessor; until then, autoMosaic, dealAllRegions and release do nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.ManualMosaicJob;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.MosaicSaveJob;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.UpdateBitmapForMosaicJob;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderProcessor;
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;
import com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy.FIFOReadyJobStrategy;
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.util.Set;

public class MosaicProcessor extends RenderProcessor {
    public AutoMosaicProcessor autoMosaicProcessor = null;

    public MosaicProcessor(TaskManager taskManager) {
        super(taskManager);
        // Installs FIFOReadyJobStrategy as the strategy for readying submitted jobs.
        setProcessorReadyJobStrategy(new FIFOReadyJobStrategy());
    }

    // 自动马赛克处理
    public void autoMosaic(Set<SensitiveRegion> sensitiveRegions, MosaicEntry.Pattern mosaicObjectsPattern,
        boolean isThirdParty) {
        if (autoMosaicProcessor != null) {
            autoMosaicProcessor.createMosaic(sensitiveRegions, mosaicObjectsPattern, isThirdParty);
        }
    }

    public void dealAllRegions(Set<SensitiveRegion> sensitiveRegions, ApplyOneRegionCallback applyOneRegionCallback) {
        if (autoMosaicProcessor != null) {
            autoMosaicProcessor.dealAllRegions(sensitiveRegions, applyOneRegionCallback);
        }
    }

    /**
     * Each call submits one ManualMosaicJob built with the shared renderer and the given stroke
     * state.
     */
    public void doEffectByManual(Texture texture, MosaicEntry mosaicEntry, MosaicEntry.BrushState brushState,
        TextureStack textureStack, MosaicProcessorStrategy processorStrategy) {
        ManualMosaicJob job =
            new ManualMosaicJob(texture, mRender, mosaicEntry, brushState, textureStack, processorStrategy);
        this.summitJob(job);
    }

    public boolean doSaveJob(Texture originTexture, TextureStack stickerTextureStack,
        AsyncLoader.JobCallback<Texture> jobCallback) {
        // onPreSave runs before the save job is built. The result is true when the loader returns
        // a future and false when submission yields null.
        onPreSave();
        MosaicSaveJob job = new MosaicSaveJob(originTexture, mRender, stickerTextureStack);
        AsyncLoader.Future<Texture> textureFuture = mLoader.submitGLTask(job, jobCallback);

        return textureFuture != null;
    }

    public void initAutoMosaicProcessor(Context context, Bitmap originBitmap, TaskManager taskManager,
        AutoMosaicCallback autoMosaicCallback) {
        // Must run before autoMosaic or dealAllRegions have any effect. A later call replaces the
        // processor held in the field.
        autoMosaicProcessor = new AutoMosaicProcessor(originBitmap, context, taskManager, autoMosaicCallback);
    }

    public void release() {
        if (autoMosaicProcessor != null) {
            autoMosaicProcessor.release();
        }
    }

    /**
     * Queues a job that loads newBitmap into the background texture on the renderer.
     */
    public void updateBitmapToTexture(Texture backgroundTexture, Bitmap newBitmap) {
        UpdateBitmapForMosaicJob job = new UpdateBitmapForMosaicJob(backgroundTexture, mRender, newBitmap);
        this.summitJob(job);
    }

    /**
     * Empty: this processor does no work before drawing.
     */
    @Override
    public void onPreDraw() {
    }
}
