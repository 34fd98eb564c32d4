package com.oplus.gallery.olive_editor

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_editor.editor.JpegOLiveEditorImpl
import com.oplus.gallery.olive_editor.utils.ImageTypeChecker
import com.oplus.gallery.olive_editor.utils.OliveEditorLogger
import java.io.IOException

/**
 * JPEG OLive 编辑器接口
 */
interface OLiveEditor {

    companion object {
        private const val TAG = "OLIVE.OLiveEditor"

        /**
         * Returns null when ImageTypeChecker.isJpegPath rejects the path, so callers must handle
         * null before editing. Only JPEG files get an editor.
         */
        @JvmStatic
        fun create(context: Context, filePath: String): OLiveEditor? {
            val isJpeg = ImageTypeChecker.isJpegPath(filePath)
            return when {
                isJpeg -> JpegOLiveEditorImpl(context, filePath)
                else -> {
                    // An unsupported path is logged at verbose level only. The caller sees nothing
                    // but the null result, so it must log or report the failure itself.
                    OliveEditorLogger.verbose(TAG, "do not support this mime type")
                    null
                }
            }
        }
    }

    /**
     * 开启或关闭 OLive 视频功能
     *
     * @param enabled 是否启用 OLive
     * @return 是否成功设置
     */
    fun setOLiveEnable(enabled: Boolean): Boolean

    /**
     * 开启或关闭 OLive 声音功能
     *
     * @param soundEnabled 是否启用 OLive 声音
     * @return 是否成功设置
     */
    fun setOLiveSoundEnable(soundEnabled: Boolean): Boolean

    /**
     * 设置视频裁剪范围
     *
     * @param startUs 开始时间
     * @param endUs 结束时间
     * @return 是否成功设置
     */
    fun setVideoTrimRange(startUs: Long, endUs: Long): Boolean

    /**
     * 获取XMP数据
     */
    fun getXmpData(): PrimaryXmpInfo?

    /**
     * 将MPF数据写入文件
     * @param mpfInfo MPF信息
     * @return 是否成功写入
     */
    fun writeMpfData(mpfInfo: MpfInfo): Boolean

    /**
     * 将XMP数据写入文件
     * @param data XMP信息
     * @return 是否成功写入
     */
    fun writeXmpData(data: PrimaryXmpInfo): Boolean

    /**
     * 使用 Bitmap 设置封面
     *
     * @param coverBitmap 封面图片的 Bitmap
     * @param timestampUs 封面时间戳
     * @return 错误码，0表示成功，其他表示失败
     */
    fun setCover(coverBitmap: Bitmap, timestampUs: Long): Int

    /**
     * 使用文件路径设置封面
     *
     * @param coverPath 封面文件路径
     * @param timestampUs 封面时间戳
     * @return 错误码，0表示成功，其他表示失败
     */
    @Throws(IOException::class)
    fun setCover(coverPath: String, timestampUs: Long): Int

    /**
     * 还原原始的封面图片
     * 
     * @return 错误码，0表示成功，其他表示失败
     */
    fun restoreOriginalCover(): Int
}
