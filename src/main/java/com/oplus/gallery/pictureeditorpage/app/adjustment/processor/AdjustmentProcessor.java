/*
 * Builds EnhanceAdjustmentJob instances and hands them to the inherited loader. doEffect creates a
 * preview job from the texture, the AdjustEntry, the state map and the face data, attaches the
 * change listener and queues it through summitJob. doSaveJob calls onPreSave first, then queues a
 * save-mode job as a GL task, and the job's callback receives the resulting texture.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment.processor;

import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.EnhanceAdjustmentJob;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderProcessor;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;

import java.util.Map;

/**
 * 编辑调节调域的处理器
 **/
public class AdjustmentProcessor extends RenderProcessor {

    /**
     * 构造函数
     *
     * @param loader 处理器载体
     */
    public AdjustmentProcessor(
            TaskManager loader) {
        super(loader);
    }

    /**
     * 暴露出api，提供进行效果的调用，传入的texture是进行调节的纹理
     *
     * @param savedTexture 待处理纹理
     * @param parameter 效果参数
     * @param state 状态机
     * @param autoEnhanceFace 人脸状态
     * @param listener 调节变化监听
     */
    public void doEffect(Texture savedTexture, AdjustEntry parameter, Map<String, Object> state,
                         AutoEnhanceFace autoEnhanceFace,
                         AdjustmentChangeListener listener) {
        // The job takes the inherited mRender, so effect rendering goes through the processor's
        // renderer and not one made per call.
        EnhanceAdjustmentJob job = new EnhanceAdjustmentJob(savedTexture, mRender, parameter,
                state, autoEnhanceFace);
        // The listener is set before summitJob, so the job already holds it when it is queued.
        job.setAdjustmentChangeListener(listener);
        summitJob(job);
    }

    /**
     * 保存图片
     *
     * @param texture 调节后的纹理
     * @param state 状态机
     * @param listener 任务监听
     * @return 任务是否提交成功
     */
    public boolean doSaveJob(Texture texture, Map<String, Object> state, AsyncLoader.JobCallback<Texture> listener) {
        // onPreSave runs before the save job is built or submitted, so whatever it prepares comes
        // first.
        onPreSave();
        // The trailing true selects the save form of the job, and this constructor takes no
        // AdjustEntry or face data.
        EnhanceAdjustmentJob job = new EnhanceAdjustmentJob(texture, mRender, state, true);
        AsyncLoader.Future future = (AsyncLoader.Future) mLoader.submitGLTask(job, listener);
        // A null Future from submitGLTask becomes false, meaning the save job was not queued.
        return future != null;
    }

    /**
     * 调节完成的回调
     */
    public interface AdjustmentChangeListener {
        /**
         * 调节完成的回调
         *
         * @param state 调节后的状态机
         */
        void onAdjustmentChange(Map<String, Object> state);
    }
}
