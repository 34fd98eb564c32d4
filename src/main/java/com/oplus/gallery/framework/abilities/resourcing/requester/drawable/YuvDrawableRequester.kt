/*
 * Decodes a YUV image into a drawable for the resource key. It reads the file path directly unless
 * sandbox mode is on; in that mode it decodes from a stream opened with the path and the media id.
 * Each failure path ends in a null result: a missing stream, a null decoder result or any thrown
 * error. Only a non-null drawable is wrapped in an ImageResult.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.drawable

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.key.YuvDataResourceKey
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvImageDecoder
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable

/**
 * 原图资源请求器
 */
public class YuvDrawableRequester(private val originalResource: YuvDataResourceKey) : IDrawableRequester {
    override fun request(): ImageResult<Drawable>? {
        val options = BitmapFactory.Options().apply {
            // inSampleSize 0 is the only option set, and both decode paths share it.
            inSampleSize = 0
        }

        return runCatching {
            val beginTime = System.currentTimeMillis()
            val imageDrawable: YuvDrawable? = if (!SandBoxUtils.isSandboxMode()) {
                YuvImageDecoder().decode(originalResource.filePath, options)
            } else {
                CodecHelper.getDecodeThumbnailStream(
                    originalResource.filePath,
                    originalResource.mediaId.toString()
                )?.use {
                    // use closes the stream once decode returns or throws.
                    YuvImageDecoder().decode(it, options, true)
                } ?: run {
                    GLog.e(TAG) { "[request] cannot open YUV image decode stream of [mediaId=${originalResource.mediaId}, filePath=${PathMask.mask(originalResource.filePath)}]" }
                    null
                }
            }
            // The elapsed time covers opening and decoding, and it is logged even when the
            // drawable is null.
            val spendTime = System.currentTimeMillis() - beginTime
            GLog.d(TAG) { "[request] decodeYuvImage: mediaId =${originalResource.mediaId} spend = $spendTime" + "ms" }
            imageDrawable
        }.onFailure {
            // runCatching traps any Throwable raised above, this logs it with a masked path, and
            // getOrNull then turns the failure into a null result.
            GLog.e(TAG, it) { "[request] Yuv image decode failed, mediaId=${originalResource.mediaId}, filePath=${PathMask.mask(originalResource.filePath)}" }
        }.getOrNull()?.let { ImageResult(it) }
    }

    companion object {
        private const val TAG = "YuvDrawableRequester"
    }
}
