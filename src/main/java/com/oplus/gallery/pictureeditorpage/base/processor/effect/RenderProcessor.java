/*
 * Owns one RenderEngine for a TextureProcessor. createEngine builds it lazily, initEngine
 * initializes it with HDR off, and onPreDraw draws a frame once ready. releaseEngine releases the
 * engine and drops it, so a later createEngine builds a new one.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.effect;

import android.content.res.Resources;

import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;
import com.oplus.gallery.pictureeditorpage.frame.processor.TextureProcessor;

public class RenderProcessor extends TextureProcessor {
    public RenderEngine mRender;

    public RenderProcessor(TaskManager taskManager) {
        super(taskManager);
    }

    @Override
    public void createEngine() {
        if (mRender == null) {
            mRender = new RenderEngine();
            GLog.d(RenderProcessor.class.getSimpleName(), "createEngine");
        }
    }

    @VisibleForTesting(otherwise = 4)
    @Override
    public boolean initEngine(int width, int height, Resources res) {
        RenderEngine render = mRender;
        if (render != null) {
            // Returns true whenever an engine exists, even if initRender caught an exception;
            // RenderEngine.isInitialized tells whether init really succeeded.
            render.initRender(res, width, height, false);
            GLog.d(RenderProcessor.class.getSimpleName(), "initEngine, width: " + width + ", height: " + height);
            return true;
        }
        GLog.w(RenderProcessor.class.getSimpleName(), "initEngine,engine is null!");
        return false;
    }

    public void onPreDraw() {
        RenderEngine render = mRender;
        if (render != null && isInitialized()) {
            render.drawFrame();
        }
    }


    @Override
    public void releaseEngine() {
        RenderEngine render = mRender;
        // An engine that never initialized is neither released nor set to null.
        if (render != null && render.isInitialized()) {
            render.release();
            mRender = null;
            GLog.d(RenderProcessor.class.getSimpleName(), "releaseEngine");
        }
    }
}
