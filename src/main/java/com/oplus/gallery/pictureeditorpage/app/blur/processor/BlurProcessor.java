package com.oplus.gallery.pictureeditorpage.app.blur.processor;

import com.oplus.gallery.photoeditor.editingvvm.blur.BlurEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderProcessor;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;

/**
 * RenderProcessor for blur effect
 * <p>
 * onPreDraw is empty.
 */
public class BlurProcessor extends RenderProcessor {
    /**
     * Constructor
     *
     * @param taskManager TaskManager
     */
    public BlurProcessor(TaskManager taskManager) {
        super(taskManager);
    }

    /**
     * doBlur
     *
     * @param texture Texture
     * @param entry BlurEntry
     */
    public void doBlur(Texture texture, BlurEntry entry) {
        // Preview path: the job is built without the save flag, so after updating its states it
        // redraws the screen.
        summitJob(new BlurTextureJob(texture, mRender, entry));
    }

    /**
     * doSaveJob
     *
     * @param texture Texture
     * @param entry BlurEntry
     * @param callback callback
     * @return true:success
     */
    public boolean doSaveJob(Texture texture, BlurEntry entry, AsyncLoader.JobCallback<Texture> callback) {
        // onPreSave runs before the save job is built and queued.
        onPreSave();
        BlurTextureJob job = new BlurTextureJob(texture, mRender, entry, true);
        AsyncLoader.Future<Texture> future = mLoader.submitGLTask(job, callback);
        // True only means the job was queued; the rendered texture reaches the caller through
        // callback.
        return future != null;
    }

    @Override
    public void onPreDraw() {

    }
}
