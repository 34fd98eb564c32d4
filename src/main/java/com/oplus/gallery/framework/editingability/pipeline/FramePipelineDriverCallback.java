package com.oplus.gallery.framework.editingability.pipeline;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;

import java.util.Map;

/**
 * 流水线管理回调
 */
public interface FramePipelineDriverCallback {
    /**
     * 当渲染完成时
     *
     * @param requestCode request请求流水号
     * @param resultState result 请求结果
     * @param outputMap   output map
     */
    void onFrameRenderFinished(int requestCode, EditorResultState resultState,
                               @NonNull Map<String, BaseFrame> outputMap);

    /**
     * 渲染失败时的回调
     *
     * @param requestCode 渲染请求流水号
     * @param resultState resultState
     */
    void onFrameRenderFailed(int requestCode, EditorResultState resultState);

    /**
     * 保存CPU帧
     *
     * @param requestCode request
     * @param presentBitmap     当前Bitmap
     * @param presentHdrFrame       当前Hdr帧
     * @param segmentCanvasId       片段ID
     * @param cachePerformance      缓存性能
     */
    void onSaveCpuFrame(int requestCode, Bitmap presentBitmap, Bitmap presentHdrFrame,
                            String segmentCanvasId, String cachePerformance);

    /**
     * 保存GPU帧
     *
     * @param requestCode      request
     * @param gpuFrame         目标gpu帧
     * @param segmentCanvasId  片段ID
     */
    void onSaveGpuFrame(int requestCode, GpuFrame gpuFrame, String segmentCanvasId);

    /**
     * Unlike the other callbacks, this one takes no request code or result state, so an
     * implementation cannot tie it to a single request.
     */
    void onFrameRenderReleased();
}
