/*
 * Opens a uri as a ParcelFileDescriptor that the thumbnail and region-decoder jobs share, and can
 * decode a resized thumbnail from it. prepareInputFile runs a small state machine guarded by lock.
 * The first caller in STATE_INIT opens or downloads the file through openOrDownloadInner, and
 * later callers wait until the state is STATE_DOWNLOADED or STATE_ERROR. getBitmap runs
 * preparation, then the subclass hooks, then dealReload and a final resize.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.foundation.cache.DownloadCache
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.IOException
import java.net.URI

/**
 * Cache file operation.
 */
abstract class UriCacheRequest(
	val context: Context = ContextGetter.context,
	val session: WorkerSession = DefaultScheduler.lowPrioritySession,
	val uri: Uri,
	options: ResourceGetOptions,
	var contentType: String,
	val uriItem: BaseUriItem,
) {

	/**
	 * Transitions: prepareInputFile moves STATE_INIT to STATE_DOWNLOADING. openOrDownloadInner
	 * then sets STATE_DOWNLOADED or STATE_ERROR, or sets STATE_INIT again if the job was
	 * cancelled. dealReload returns the object to STATE_INIT after each use.
	 */
	companion object {
		/**
		 * The initial state, notify the thread to convert the file.
		 */
		const val STATE_INIT = 0

		/**
		 * The converting state, only the current thread can modify content.
		 */
		const val STATE_DOWNLOADING = 1

		/**
		 * downloaded state.
		 */
		const val STATE_DOWNLOADED = 2

		/**
		 * failure state.
		 */
		const val STATE_ERROR = -1
	}

	/**
	 * Descriptor for the current input. It is kept only when the open ends in STATE_DOWNLOADED;
	 * otherwise openOrDownloadInner closes and clears it.
	 */
	var pfd: ParcelFileDescriptor? = null

	var state = STATE_INIT

	// thumbnail type
	val inThumbnailType: Int = options.inThumbnailType

	/**
	 * Set only after a successful download; readFileDateModify reads its cached file for schemes
	 * other than file.
	 */
	var cacheEntry: DownloadCache.Entry? = null

	// the file can be decoded directly by path, only for the file scheme
	val isSharable: Boolean
		get() = (uri.scheme == ContentResolver.SCHEME_FILE)

	// file last modified time, -1 until it is fetched
	private var dateModified: Long = -1

	private val lock = Object()

	abstract fun decodeThumbnailFromFile(jobContext: JobContext, targetSize: Int): ImageData?

	abstract fun updateThumbnailTargetSize(): Int

	/**
	 * Runs before content, android.resource and file uris are opened. Any exception it throws is
	 * caught in openOrDownloadInner, and the open ends in STATE_ERROR.
	 */
	@Throws(IOException::class)
	abstract fun updateContentIfNeeded()

	fun openOrDownloadInner(jobContext: JobContext) {
		GLog.d(UriImageRequest.TAG, "openOrDownloadInner uri: $uri")
		var state = STATE_ERROR
		if (uri.scheme == ContentResolver.SCHEME_CONTENT || uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
			|| uri.scheme == ContentResolver.SCHEME_FILE
		) {
			try {
				updateContentIfNeeded()
				pfd = context.contentResolver.openFileDescriptor(uri, "r")
				// A cancelled job goes back to STATE_INIT instead of STATE_DOWNLOADED, so a later
				// prepareInputFile call opens the file again.
				state = if (jobContext.isCancelled) STATE_INIT else STATE_DOWNLOADED
			} catch (throwable: Throwable) {
				GLog.w(UriImageRequest.TAG, "open fail e=$throwable")
			}
		} else {
			try {
				// Any other scheme is treated as a URL. A malformed value throws, is caught below
				// and leaves STATE_ERROR.
				val url = URI(uri.toString()).toURL()
				val entry = DownloadCache.getDownloadCache().download(jobContext, session, url)
				if (entry == null) {
					GLog.w(UriImageRequest.TAG, "download failed ")
				} else {
					val request = OpenFileRequest.Builder().apply {
						setUri(uri)
						setFile(entry.mCacheFile)
					}.builder()
					pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, request)
					if (uriItem.needDecodeOrientation()) {
						FileAccessManager.getInstance().getInputStream(ContextGetter.context, request)?.let {
							uriItem.updateRotation(it)
						}
					}
					cacheEntry = entry
					state = if (jobContext.isCancelled) STATE_INIT else STATE_DOWNLOADED
				}
			} catch (throwable: Throwable) {
				GLog.w(UriImageRequest.TAG, "open fail e=$throwable")
			}
		}
		// notifyAll wakes callers waiting in prepareInputFile so they read the published state.
		synchronized(lock) {
			this.state = state
			if (state != STATE_DOWNLOADED) {
				pfd?.let {
					IOUtils.closeQuietly(it)
					pfd = null
				}
			}
			lock.notifyAll()
		}
	}

	fun prepareInputFile(jobContext: JobContext): Boolean {
		jobContext.setCancelListener {
			synchronized(lock) {
				lock.notifyAll()
			}
		}

		// Each pass runs under lock. In STATE_INIT this thread claims the work by setting
		// STATE_DOWNLOADING and opens the file while it still holds the monitor; the nested
		// synchronized block in openOrDownloadInner re-enters the monitor, since Java monitors are
		// reentrant. Other callers that see STATE_DOWNLOADING wait until notifyAll or the cancel
		// listener wakes them.
		while (true) {
			synchronized(lock) {
				if (jobContext.isCancelled) {
					return false
				}
				when (state) {
					STATE_INIT -> {
						state = STATE_DOWNLOADING
						openOrDownloadInner(jobContext)
					}

					STATE_DOWNLOADED -> return true
					STATE_ERROR -> return false
					else -> runCatching {
						lock.wait()
					}
				}
			}
		}
	}

	open fun readFileDateModify() {
		val gap = dateModified
		// -1 means not fetched yet. Once set, even to 0, the value is reused.
		if (gap >= 0) {
			GLog.d("UriCacheRequest", "fetchDateModify already fetch")
			return
		}
		var decodeFile: File? = null
		try {
			decodeFile = if (uri.scheme == ContentResolver.SCHEME_FILE) {
				File(uri.path)
			} else {
				cacheEntry?.mCacheFile
			}
		} catch (throwable: Exception) {
			GLog.d("UriCacheRequest", "fetchDateModify getFile error:$throwable")
		}
		// With no file, for example a content uri with no cache entry or after an error, the time
		// becomes 0.
		dateModified = decodeFile?.lastModified() ?: 0
	}

	fun dealReload() {
		if (uriItem.mAlwaysReload && state == STATE_DOWNLOADED) {
			pfd?.let {
				IOUtils.closeQuietly(it)
				pfd = null
			}
		}
		// The reset happens in every case, so the next prepareInputFile call reopens the input.
		// The descriptor is closed first only when the item asks to always reload.
		state = STATE_INIT
	}

	fun getBitmap(jobContext: JobContext): ImageData? {
		if (!prepareInputFile(jobContext)) {
			return null
		}

		readFileDateModify()

		val targetSize = updateThumbnailTargetSize()

		var imageData = decodeThumbnailFromFile(jobContext, targetSize)

		dealReload()

		if (!jobContext.isCancelled && imageData != null) {
			// Micro thumbnail types go through resizeAndCropCenter at the target size; other types
			// are scaled by their long side. A cancel during resizing discards the result.
			imageData.bitmap = if (ThumbnailSizeUtils.isMicroThumbnailKey(inThumbnailType)) {
				BitmapUtils.resizeAndCropCenter(imageData.bitmap, targetSize, true)
			} else {
				BitmapUtils.resizeByLongSide(imageData.bitmap, targetSize, true)
			}
			if (jobContext.isCancelled) imageData = null
			return imageData
		}
		return null
	}
}
