/*
 * Owns one BeautyEngine for texture beauty work and submits BeautyJobs to the loader. createEngine
 * must run before doBeauty, doSaveJob or initEngine do anything, since each returns early while
 * the engine is null. doBeauty goes through summitJob, while doSaveJob calls onPreSave and then
 * submits to the GL queue directly with a caller callback.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.content.res.Resources;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;
import com.oplus.gallery.pictureeditorpage.frame.processor.TextureProcessor;

import java.util.Map;

public class BeautyProcessor extends TextureProcessor {

    private static final String TAG = "BeautyProcessor";

    public BeautyEngine mBeautyEngine;

    public BeautyProcessor(TaskManager manager) {
        super(manager);
    }

    /**
     * 创建引擎对象
     */
    @Override public void createEngine() {
        // Created once; later calls keep the existing engine.
        if (mBeautyEngine == null) {
            mBeautyEngine = new BeautyEngine();
            GLog.d(TAG, "createEngine");
        }
    }

    public synchronized void doBeauty(BeautyFacePreProcessEngine faceEngine, Texture texture, BeautyEntry entry,
            Map<BeautyEntry, Integer> map) {
        if (mBeautyEngine == null) {
            GLog.w(TAG, "doBeauty, BeautyEngine is null!");
            return;
        }
        BeautyJob job = new BeautyJob(mBeautyEngine, faceEngine, texture, entry, map);

        summitJob(job);
    }

    /**
     * Returns true only when the loader gave back a future; the result texture arrives through the
     * callback.
     */
    public synchronized boolean doSaveJob(BeautyFacePreProcessEngine faceEngine, Texture texture, BeautyEntry entry,
            final AsyncLoader.JobCallback<Texture> callback, Map<BeautyEntry, Integer> map) {
        boolean result = false;
        if (mBeautyEngine == null) {
            GLog.w(TAG, "doSaveJob, BeautyEngine is null!");
            return false;
        }

        onPreSave();
        BeautyJob job = new BeautyJob(mBeautyEngine, faceEngine, texture, entry, map);

        AsyncLoader.Future future = mLoader.submitGLTask(job, callback);
        if (future != null) {
            result = true;
        }

        return result;
    }

    /**
     * The size and resources are ignored; only the engine's own initEngine result is returned.
     */
    @Override public boolean initEngine(int texWidth, int texHeight, Resources resources) {
        if (mBeautyEngine == null) {
            GLog.w(TAG, "initEngine,engine is null!");
            return false;
        }

        boolean result = mBeautyEngine.initEngine();
        return result;
    }

    /**
     * 释放引擎对象
     */
    @Override public void releaseEngine() {
        // An engine that never initialized is kept rather than released, so createEngine will not
        // replace it.
        if (mBeautyEngine != null && mBeautyEngine.isInitialized()) {
            mBeautyEngine.release();
            mBeautyEngine = null;
            GLog.d(TAG, "releaseEngine");
        }
    }
}
