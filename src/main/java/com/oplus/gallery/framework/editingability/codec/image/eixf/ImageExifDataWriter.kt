package com.oplus.gallery.framework.editingability.codec.image.eixf

import android.app.Application
import android.net.Uri
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import java.io.FileDescriptor

/**
 *
 * 图片 Metadata 信息写入接口定义
 *
 * @param application 上下文
 * @param source     输入的文件路径 URI
 */
internal class ImageExifDataWriter(val application: Application, val source: Uri) {
    /**
     * 写入 Metadata 至指定 FD
     */
    fun writeExif(fd: FileDescriptor, exifData: ExifUtils.ExifEntry) {
        ExifUtils.writeExif(fd, exifData)
    }

    /**
     * 写入旋转角度到指定 FD
     */
    fun writeExifOrientation(fd: FileDescriptor, orientation: Int) {
        // Overload chosen by the Int type. A Long argument selects the date-taken method below.
        ExifUtils.writeExifOrientation(fd, orientation)
    }

    /**
     * 写入拍摄时间到 source 对应的文件
     */
    fun writeExifOrientation(fd: FileDescriptor, dateTaken: Long) {
        // Writes through source with the application context, not through the given fd.
        ExifUtils.setDateTakenToExifInterface(application, source, dateTaken)
    }
}
