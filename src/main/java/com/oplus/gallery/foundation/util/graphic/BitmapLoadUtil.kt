/*
 * Loads images as Bitmap or Drawable from a file path, the assets folder, or drawable resources
 * found by id or by name. Decoding from a path takes two passes: one reads the bounds, and one
 * decodes a downsampled bitmap. Name lookup tries the app package first and then a plugin package;
 * the Bitmap variant draws the found Drawable onto a canvas at its intrinsic size. Missing
 * resources and failed decodes usually yield null, but asset loading lets open errors propagate to
 * the caller.
 */
package com.oplus.gallery.foundation.util.graphic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import com.oplus.gallery.foundation.util.debug.GLog

object BitmapLoadUtil {
    /**
     * 检测图片的长宽比例是否超过宽高比阈值
     *
     * @param ratioThreshold 宽高比阈值
     * @return 是否超过阈值
     */
    @JvmStatic
    fun checkImageAspectRatioExceedThreshold(bitmap: Bitmap, ratioThreshold: Float): Boolean {
        return ImageUtils.calcImageRatio(bitmap.width, bitmap.height) > ratioThreshold
    }

    @JvmStatic
    fun decodeSampledBitmapFromPath(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // With inJustDecodeBounds true, the first decodeFile only fills outWidth and outHeight and
        // allocates no pixels. The sample size derived from them is used by the second, real
        // decode.
        val options = BitmapFactory.Options().apply {
            // First decode with inJustDecodeBounds=true to check dimensions
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, this)

            // Calculate inSampleSize
            inSampleSize = ImageUtils.adviseSampleSize(outWidth, outHeight, reqWidth, reqHeight, false)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
        }

        // decodeFile returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 将制定 assets 路径图片加载为 Bitmap
     * @param path assets 路径图片资源
     */
    @JvmStatic
    fun getBitmapByAssetPath(context: Context, path: String): Bitmap? =
        context.assets.open(path).use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
        }

    /**
     * 将指定 assets 路径图片加载为 Drawable
     * @param path assets 路径图片资源
     */
    @JvmStatic
    fun getDrawableByAssetPath(context: Context, path: String?): Drawable? =
        if (path.isNullOrEmpty()) {
            GLog.e("BitmapLoadUtil", "getDrawableByAssetPath # path is null.")
            null
        } else {
            // A null decode result gives a null Drawable rather than an empty one.
            getBitmapByAssetPath(context, path)?.let { BitmapDrawable(context.resources, it) }
        }

    /**
     * 将指定 res/drawable 目录下图片资源转换为 Bitmap
     * @param resId res/drawable 目录下图片资源 id
     */
    @JvmStatic
    fun getBitmapByResId(context: Context, @DrawableRes resId: Int): Bitmap? =
        runCatching {
            // runCatching turns resource lookup or bitmap conversion errors into a logged null.
            ResourcesCompat.getDrawable(context.resources, resId, null)?.toBitmap()
        }.onFailure {
            GLog.e("BitmapLoadUtil", "[getBitmapByResId] load error", it)
        }.getOrNull()

    /**
     * 将指定 res/drawable 目录下图片资源名称转换为 Drawable
     * @param path 图片名称，不含后缀
     * @param pluginName 插件名
     */
    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getDrawableByVectorImagePath(context: Context, path: String, pluginName: String): Drawable? {
        // getIdentifier returns 0 when nothing matches, and that 0 triggers the fallback to the
        // package named packageName.pluginName. An empty pluginName skips the fallback. For
        // example, path "ic_a" with plugin "p" is looked up in the app package first, then in the
        // app package plus ".p".
        val identifier = context.resources.getIdentifier(
            path,
            "drawable",
            context.packageName
        ).takeIf { it != 0 } ?: if (pluginName.isNotEmpty()) {
            context.resources.getIdentifier(
                path,
                "drawable",
                context.packageName + "." + pluginName
            )
        } else {
            0
        }
        if (identifier == 0) {
            return null
        }
        return ResourcesCompat.getDrawable(context.resources, identifier, null)
    }

    /**
     * 将指定 res/drawable 目录下图片资源名称转换为 Bitmap
     * @param path 图片名称，不含后缀
     * @param pluginName 插件名
     */
    @JvmStatic
    fun getBitmapByVectorImagePath(context: Context, path: String, pluginName: String): Bitmap? {
        val drawable =
            getDrawableByVectorImagePath(context, path, pluginName) ?: return null

        // The bitmap takes the drawable's intrinsic size, and the bounds are set to the full
        // canvas, so the drawable is rendered once at that size into an ARGB_8888 copy.
        val bitmap = BitmapUtils.createBitmapWithErrorCatchRetry(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
