/*
 * Caches widget bitmaps as JPEG files in a widget_image folder under the app cache directory and
 * returns them as GalleryFileProvider content Uris. onPutCache writes a bitmap to the file it is
 * given, and onGetCache reads back an existing one. Both build the Uri the same way, and the three
 * overridden limits are the values handed to BaseFileCacheService.
 */
package com.oplus.gallery.widgetpage.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.foundation.cache.diskcache.BaseFileCacheService
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.standard_lib.file.File

internal object WidgetImageFileCacheService : BaseFileCacheService<Uri, Bitmap>() {

    private const val minCleanIntervalAfterUse2 = 5000 // 小于5秒不清理磁盘

    private const val maxFileCount2 = 50 // 最多最多50张

    private const val maxTotalFileSize2 = 100 * 1024 * 1024L // 100M

    /**
     * Every returned Uri is built with the launcher package and the assistant-screen package name
     * passed along, so readers and writers produce matching Uris.
     */
    private fun fileToUri(context: Context, file: File): Uri {
        return GalleryFileProvider.getUriFromFile(
            context,
            file,
            *arrayOf("com.android.launcher", AppBrandConstants.Package.PACKAGE_NAME_ASSISTANTSCREEN)
        )
    }

    override val minCleanIntervalAfterUse: Int
        get() = minCleanIntervalAfterUse2

    override val maxFileCount: Int
        get() = maxFileCount2

    override val maxTotalFileSize: Long
        get() = maxTotalFileSize2

    override fun getDir(context: Context): File = File(context.cacheDir, "widget_image")

    /**
     * A missing file yields null, so the caller treats it as a cache miss and not as a broken Uri.
     */
    override fun onGetCache(context: Context, file: File): Uri? {
        return if (file.exists()) {
            fileToUri(context, file)
        } else {
            null
        }
    }

    /**
     * The bitmap is written as JPEG at quality 90 with its own color space, so any alpha channel
     * is lost in the cached file.
     */
    override fun onPutCache(context: Context, file: File, data: Bitmap): Uri {
        BitmapSaveUtils.saveBitmap(
            data,
            data.colorSpace,
            file,
            Bitmap.CompressFormat.JPEG,
            90
        )
        return fileToUri(context, file)
    }

}
