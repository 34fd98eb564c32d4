/*
 * Runs one of four background jobs chosen by kind, casting owner and argument to the types that
 * kind needs. Kinds 0 and 1 decode an image for a GIF player loader at 1440 by 3168, from a file
 * path or from a given stream. Kind 2 joins location gallery id lists for a list of strings, and
 * any other kind checks whether an intent's MIME type supports lossless cache. An owner or
 * argument of the wrong type throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.content.Intent
import com.oplus.gallery.business.contentloading.loader.GifPlayerLoader
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photoeditor.viewaction.BaseEditViewAction
import com.oplus.gallery.standard_lib.codec.glide.Glide
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import java.io.InputStream

internal class MultiTaskJob(private val owner: Any, private val argument: Any, private val kind: Int) : Job<Any?> {
    override fun call(context: JobContext): Any? {
        when (kind) {
            0 -> {
                val loader = owner as GifPlayerLoader
                val path = argument as String
                val request = OpenFileRequest.Builder().setFile(File(path)).setImage(true).builder()
                // If no stream can be opened, the job returns null; otherwise use closes the
                // stream after decoding.
                val file = FileAccessManager.getInstance().getInputStream(loader.context, request)
                return file?.use { input ->
                    Glide.decode(loader.context, input, 1440, 3168, loader.mediaItem.rotation)
                }
            }
            1 -> {
                val loader = owner as GifPlayerLoader
                // Unlike kind 0, this stream is not closed here, and the media item must be a
                // UriImage for the rotation cast to succeed.
                val inputStream = argument as InputStream
                return Glide.decode(
                    loader.context,
                    inputStream,
                    1440,
                    3168,
                    (loader.mediaItem as UriImage).rotation
                )
            }
            2 -> {
                val dictList = owner as List<String>
                val context2 = argument as Context
                val sb = StringBuilder()
                // The first flag keeps a comma out before the first entry, so ["a", "b"] gives the
                // result for a, a comma, then the result for b. An empty list gives an empty
                // string.
                var first = true
                for (item in dictList) {
                    if (!first) {
                        sb.append(",")
                    }
                    first = false
                    sb.append(SearchDBHelper.getLocationGalleryIdList(context2, item))
                }
                return sb.toString()
            }
        }
        // This path runs for every kind other than 0, 1 and 2.
        val self = owner as BaseEditViewAction<*>
        val intent = argument as Intent
        return ImageTypeUtils
            .supportLosslessCache(MimeTypeUtils.getMimeType(self.activity, intent.data))
    }
}
