package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.IPictureTrack
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import java.lang.ref.WeakReference

/**
 * 统计库2.0采集点接口定义
 * <p>
 * 说明:
 * <br>1.此接口集合追踪的是ProductLog相关数据.
 */
interface IProductTracker : IPictureTrack,
        IVideoPlayProductTracker,
        ILiftShiftProductTracker,
        IOliveProductTracker,
        IIntelliFuncProductTracker {
    /**
     * 打开图片
     *
     * @param track 业务返回的图片埋点必要字段
     * @param clickValue 点击项
     */
    fun trackPictureClick(track: IPictureTrack? = this, clickValue: String?)

    /**
     * 构建多选菜单栏关键属性
     *
     * @param track 业务返回的图片埋点必要字段
     * @param value 业务返回的属性值，需要外部构建
     * @param extra 一进多出的额外数据
     */
    fun trackPictureMenuClick(
        track: IPictureTrack = this,
        value: String?,
        extra: ExtraMap?,
        @WorkerThread function: ((SingleTrack) -> Unit)? = null
    )

    /**
     * 视频播放器异常事件
     *
     * @param pictureTrack 业务返回的图片埋点必要字段
     * @param avPlayerRef  播放器
     * @param detailInfo   播放器详情
     * @param errorInfo    错误编码与原因
     */
    fun trackVideoPlayerDecodeError(
        pictureTrack: IPictureTrack = this,
        avPlayerRef: WeakReference<AVPlayer>,
        detailInfo: String,
        errorInfo: String
    )

    /**
     * 视频播放器操作事件
     *
     * @param from   视频播放来源，如相册大图或放映模式
     * @param action 操作行为
     */
    fun trackVideoPlayerOperation(from: String, action: String? = null, extra: String? = null)

    /**
     * 视频播放结束事件
     *
     * @param map          视频播放结果
     * @param avPlayerRef  播放器
     * @param pictureTrack 业务返回的图片埋点必要字段
     */
    fun trackVideoPlayerFinished(
        pictureTrack: IPictureTrack = this,
        map: Map<String, String> = emptyMap(),
        avPlayerRef: WeakReference<AVPlayer>
    )

    /**
     * 自动播放视频提示按钮点击上报事件
     *
     * @param type 下次不再提示 or 取消
     * @param hint 原始提示
     */
    fun trackAutoPlayHintClick(type: String, hint: String?)

    /**
     * 点击预览和全屏切换按钮上报事件
     *
     * @param action 切换到预览 or 切换到全屏
     */
    fun trackGestureClick(track: IPictureTrack? = this, gestureType: String?)

    /**
     * toolBar下载事件
     */
    fun trackDownloadClick(mimeType: String?)

    /**
     * 开启选择模式的id
     */
    fun trackGroupPhotoClick(id: Long)

    /**
     * 放映模式下转到相册或者转到图库2.0
     * 1. 放映模式下转到相册
     * 2. 放映模式下转到图库2.0
     */
    fun trackBrowseSceneDownloadBtnAction(toPage: String)

    /**
     * 隐私水印点击事件
     * @param clickValue 点击项
     */
    fun trackPrivacyWatermarkClick(mimeType: String?, switch: Boolean)

    /**
     * 隐私水印识别结果事件
     * @param uri 图片路径
     */
    fun trackPrivacyWatermarkDetectImageResult(uri: String?, recognition: Boolean, containInvisibleWatermark: Boolean)

    /**
     * 防烧屏机制，（设置+进入大图事件 & 移除事件）
     * @param type 设置+进入大图 | 移除
     * @param target 图片数量
     */
    fun trackScreenBurnPreventer(type: String, target: Int)
}
