/*
 * Runs filter effects on textures through the render engine inherited from RenderProcessor.
 * doEffect queues a FilterJob for a preview, while doEffectJob first calls onPreSave and then
 * submits a GL task marked as pre-executed, whose result goes to the caller's callback.
 * makeLutFilter builds a filter item from LUT data and yields null when no render engine is
 * present.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.processor;

import co.miveza.renderer.entities.FilterItem;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderProcessor;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;

import java.io.InputStream;

/**
 *
 *  滤镜功能包引擎
 *
 */
public class FilterProcessor extends RenderProcessor {
    public FilterProcessor(TaskManager taskManager) {
        super(taskManager);
    }

    public void doEffect(Texture texture, FilterEntry filterEntry) {
        if (filterEntry != null) {
            summitJob(new FilterJob(texture, mRender, filterEntry));
        }
    }

    public boolean doEffectJob(Texture texture, FilterEntry filterEntry, AsyncLoader.JobCallback<Texture> callback) {
        boolean result = false;
        if (null != filterEntry) {
            onPreSave();
            FilterJob filterJob = new FilterJob(texture, mRender, filterEntry, true);
            AsyncLoader.Future<Texture> future = mLoader.submitGLTask(filterJob, callback);
            // Reports success only when the loader accepted the task and returned a future; a null
            // entry also yields false.
            if (null != future) {
                result = true;
            }
        }
        return result;
    }

    public FilterItem makeLutFilter(String name, InputStream lut) {
        return mRender == null ? null : mRender.makeLutFilter(name, lut);
    }

    public FilterItem makeLutFilter(String name, byte[] lut) {
        return mRender == null ? null : mRender.makeLutFilter(name, lut);
    }
}
