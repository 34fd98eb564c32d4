package com.oplus.gallery.business_lib.menuoperation.item.exportvideo

import android.content.Context
import android.net.Uri

import com.oplus.gallery.videoeditor.data.VideoSpecification

/**
 * 导出视频引擎接口
 *
 * 定义使用视频编辑SDK的方法
 */
interface IExportVideoEngine : AutoCloseable {

    /**
     * 导出视频引擎初始化
     *
     * @param context 上下文
     * @param specification 视频设置
     *
     * @return 初始化是否成功
     */
    fun initEngine(context: Context, specification: VideoSpecification): Boolean

    /**
     * 拼接视频
     *
     * @param uri 视频地址
     * @param offset 偏移量
     * @param length 长度
     * @param trimIn 裁剪入点
     * @param trimOut 裁剪出点
     */
    fun appendVideoClip(uri: Uri, offset: Long, length: Long, trimIn: Long = 0L, trimOut: Long = 0L)

    /**
     * 保存拼接后的视频
     *
     * @param filePath 保存地址
     * @param options 导出配置项
     * @return 操作是否成功
     */
    fun saveVideo(filePath: String, options: ExportVideoOptions): Boolean

    /**
     * 注册导出回调
     *
     * @param callback 导出回调
     */
    fun registerExportVideoCallback(callback: IExportVideoCallback)

    /**
     * 解注册导出回调
     */
    fun unRegisterExportVideoCallback()
}
