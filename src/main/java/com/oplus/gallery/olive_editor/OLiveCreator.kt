package com.oplus.gallery.olive_editor

import android.content.Context
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_editor.creator.JpegOLiveCreatorImpl
import com.oplus.gallery.olive_editor.utils.ImageTypeChecker
import com.oplus.gallery.olive_editor.utils.OliveEditorLogger
import java.io.InputStream

/**
 * JPEG OLive 创建器接口
 */
interface OLiveCreator {
    companion object {
        private const val TAG = "OLIVE.OLiveCreator"

        /**
         * Returns null for any path that ImageTypeChecker.isJpegPath rejects, so callers must
         * check the result before use. Only JPEG files can get video data.
         */
        @JvmStatic
        fun create(context: Context, filePath: String): OLiveCreator? {
            val isJpeg = ImageTypeChecker.isJpegPath(filePath)
            return when {
                // Building the creator does not touch the file. A missing source file shows up
                // later, as error 7 from setVideoData.
                isJpeg -> JpegOLiveCreatorImpl(context, filePath)
                else -> {
                    OliveEditorLogger.verbose(TAG, "do not support this mime type")
                    null
                }
            }
        }
    }

    /**
     * 为静态图片设置视频数据
     *
     * @param inputStream 视频数据流
     * @param presentationTimestampUs 主图像（普通静态图）呈现的时间戳。 单位为微秒
     * @param videoMimeType 视频的媒体类型字符串，默认为"video/mp4"
     * @param owner 视频数据所有者，默认为"oplus"
     * @return 错误码，0表示成功，其他表示失败
     */
    fun setVideoData(
            inputStream: InputStream,
            presentationTimestampUs: Long = -1,
            videoMimeType: String = "video/mp4",
            owner: String = "oplus"
    ): Int

    /**
     * 将MPF数据写入文件
     * @param mpfInfo MPF信息
     * @return 是否成功写入
     */
    fun writeMpfData(mpfInfo: MpfInfo): Boolean

    /**
     * 将XMP数据写入文件
     * @param primaryXmpInfo XMP信息
     * @return 是否成功写入
     */
    fun writeXmpData(primaryXmpInfo: PrimaryXmpInfo): Boolean
}
