package com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine

import android.graphics.Bitmap
import android.util.Rational
import android.util.Size
import android.view.SurfaceView

import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoCallback
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.adjust.IOliveVideoAdjustEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.IOliveVideoFilterEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform.IOliveVideoTransformEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark.IOliveVideoWatermarkEditor

import kotlinx.coroutines.flow.Flow

/**
 * 视频编辑引擎接口，声明视频编辑核心能力。
 *
 */
interface IOliveVideoEngine {

    /**
     * 是否已完成视频初始化。
     */
    val hasInit: Boolean

    /**
     * 获取当前播放视频源路径。
     */
    val sourceVideoPath: String?

    /**
     * 获取当前视频时长。
     */
    val duration: Long

    /**
     * 获取预览给出的视频的尺寸。
     */
    val videoSize: Size

    /**
     * 获取去掉水印的裁剪区域大小
     */
    val withoutWatermarkVideoSize: Size

    /**
     * 视频编辑引擎是否已经开始播放。
     */
    val isPlayed: Boolean

    /**
     * 视频编辑引擎是否含有视频效果。
     */
    val isHasVideoFx: Boolean

    /**
     * 获取视频帧率。
     */
    fun gatVideoFps(): Rational

    /**
     * 获取watermarkEditor
     */
    val watermarkEditor: IOliveVideoWatermarkEditor?

    /**
     * 获取transformEditor
     */
    val transformEditor: IOliveVideoTransformEditor?

    /**
     * 获取filterEditor
     */
    val filterEditor: IOliveVideoFilterEditor

    /**
     * 获取adjustEditor
     */
    val adjustEditor: IOliveVideoAdjustEditor

    /**
     * 设置预览surface
     *
     * @param surfaceTextureProvider surface的接口
     */
    fun setPreviewSurfaceTexture(surfaceTextureProvider: ISurfaceTextureProvider): Boolean

    /**
     * 更新预览surface
     *
     * @param surfaceTextureProvider surface的接口
     */
    fun updatePreviewSurfaceTexture(surfaceTextureProvider: ISurfaceTextureProvider): Boolean

    /**
     * 适配预览视频。
     */
    fun setupPreviewWindow(): SurfaceView?

    /**
     * 添加视频片段播放
     * @param videoPath String
     * @return String?
     */
    fun initFromVideo(videoPath: String): String?

    /**
     * 清除编辑引擎缓存的资源。
     */
    fun clearCachedResources()

    /**
     * 设置要播放的时间范围
     * @param startTimeMs Long
     * @param endTimeMs Long
     */
    fun setPlayRange(startTimeMs: Long, endTimeMs: Long)

    /**
     * 开始播放视频
     * @param prepareCallback Function0<Unit>?
     * @return Boolean
     */
    fun play(prepareCallback: (() -> Unit)? = null): Boolean

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 定位到播放时间
     * @param timeMs Long
     * @return Boolean
     */
    fun seekTo(timeMs: Long): Boolean

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 恢复播放
     */
    fun resume()

    /**
     * 设置定位播放的监听
     * @param listener Function1<Long, Unit>?
     */
    fun setSeekingListener(listener: ((Long) -> Unit)?)

    /**
     * 异步抓取缩略图。
     *
     * @param timeStampUs 要抓取的时间戳（微秒）。
     * @param thumbnailHeight 期望的缩略图高度（像素）。
     * @return 抓取的视频帧图片；抓取失败时返回 null。
     */
    suspend fun grabThumbnailAsync(
        timeStampUs: Long,
        thumbnailHeight: Int,
    ): Pair<Long, Bitmap?>?

    /**
     * 批量抓取缩略图流。
     *
     * @param timeStampsUs 要抓取的时间戳列表（微秒）。
     * @param thumbnailHeight 期望的缩略图高度（像素）。
     * @return 按时间戳顺序返回的图片流；抓取失败时返回 null。
     */
    suspend fun grabThumbnailsAsync(
        timeStampsUs: List<Long>,
        thumbnailHeight: Int,
    ): Flow<Pair<Long, Bitmap?>>?

    /**
     * 检索特定时间戳的源视频帧。
     *
     * @param timeStampUs 要检索的时间戳（微秒）。
     * @return 检索到的视频帧图片，可为 null。
     */
    fun retrieveFrameFromSource(timeStampUs: Long): Bitmap?

    /**
     * 导出视频
     * @param destPath String?
     */
    fun exportVideo(destPath: String?)

    /**
     * 去除OliveVideoFx
     */
    fun removeAllVideoFx()

    /**
     * 注册 IExportVideoCallback
     * @param callback IExportVideoCallback
     */
    fun registerExportVideoCallback(callback: IExportVideoCallback)

    /**
     * 去除 IExportVideoCallback
     */
    fun unRegisterExportVideoCallback()

    /**
     * 销毁释放所有资源
     */
    fun destroy()
}
