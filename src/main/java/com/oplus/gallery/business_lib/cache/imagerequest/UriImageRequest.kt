/*
 * Decodes a thumbnail for a uri as a Job by supplying the hooks that UriCacheRequest.getBitmap
 * calls. The target size comes from the thumbnail type, and the decode reads either the file path
 * or the opened descriptor. For JPEG content, the rotation and mime type can be refreshed before
 * the file is opened.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.io.FileNotFoundException

/**
 * Job for decoding a thumbnail from a uri, downloading the image file first when the uri is remote.
 */
class UriImageRequest(
	context: Context,
	session: WorkerSession,
	path: Path,
	uri: Uri,
	options: ResourceGetOptions,
	contentType: String,
	uriItem: BaseUriItem
) : UriCacheRequest(context, session, uri, options, contentType, uriItem), Job<ImageData> {

	companion object {
		const val TAG = "UriImageRequest"

		/**
		 * Rotation value that means the orientation has not been read yet.
		 */
		const val INVALIDATE_ROTATION = -1
	}

	override fun decodeThumbnailFromFile(jobContext: JobContext, targetSize: Int): ImageData? {
            // File uris are decoded straight from uri.path; other schemes use the descriptor
            // opened by prepareInputFile.
            return if (isSharable) {
                CodecHelper.decodeThumbnail(
                        jobContext,
                        uri.path,
                        uri,
                        null,
                        targetSize,
                        inThumbnailType,
                        uriItem.isYuvAndLargePage(inThumbnailType),
                        uriItem.dateModifiedInSec,
                        true
                )
            } else {
                CodecHelper.decodeThumbnail(
                        jobContext,
                        pfd,
                        null,
                        targetSize,
                        inThumbnailType,
                        uriItem.isYuvAndLargePage(inThumbnailType),
                        uriItem.dateModifiedInSec,
                        true
                )
            }
	}

	override fun updateThumbnailTargetSize(): Int {
		return ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType)
	}

	/**
	 * update local file content, such content type or local file orientation
	 */
	@Throws(FileNotFoundException::class)
	override fun updateContentIfNeeded() {
		// Only local schemes reach this method; downloaded images get their rotation from
		// updateRotation in openOrDownloadInner instead. A failure to open the stream here
		// propagates, and the open ends in STATE_ERROR.
		if (contentType.equals("image/jpeg", ignoreCase = true) && uriItem.getRotation() == INVALIDATE_ROTATION) {
			context.contentResolver.openInputStream(uri).use {
				uriItem.rotation = ExifUtils.getOrientation(it)
			}
		}
		// For items that always reload, the type is read from a bounds decode and replaces
		// contentType when it is not empty. Errors here are only logged and do not stop the open.
		if (contentType.equals("image/jpeg", ignoreCase = true) && uriItem.mAlwaysReload) {
			try {
				context.contentResolver.openInputStream(uri).use {
					val mimeType = DecodeUtils.decodeBounds(it, null).outMimeType
					if (!TextUtils.isEmpty(mimeType)) {
						contentType = mimeType
					}
				}
			} catch (throwable: Throwable) {
				GLog.e(TAG, "getOptions e=$throwable")
			}
		}
	}

	override fun call(jobContext: JobContext): ImageData? {
		return getBitmap(jobContext)
	}
}
