/*
 * Runs the crop screen for a crop request: it takes the picture named by the calling intent, or a
 * bitmap passed inline, lets the user pick a rectangle in a CropView, and on confirm renders that
 * rectangle and hands it back. Without an inline bitmap, loading is a chain of background jobs
 * whose results come back as messages to mainHandler on the main looper. A screen-sized thumbnail
 * arrives first, then either a region decoder for the full image or, failing that, a larger
 * bitmap. The shared fields mScreenNail, mRegionDecoder, mIntentBitmap and mUseRegionDecoder
 * record which source won, and SaveOutput.getCroppedImage reads them to choose how to render the
 * crop. mState gates the flow: confirm is ignored until the inline bitmap or a load listener has
 * moved it out of IMAGE_STATE_INIT, and SaveOutput then writes to the caller's output Uri, puts
 * the bitmap into the result intent, or saves a new file registered with MediaStore.
 */
package com.oplus.gallery.pictureeditorpage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.oplus.breakpad.BreakpadTombstone
import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.basebiz.task.ThumbnailJob
import com.oplus.gallery.business_lib.cache.imagerequest.MtpLargeImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.UriLargeImageRequest
import com.oplus.gallery.business_lib.helper.ToolbarHelper.setupToolbar
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.mediastore.MediaStoreDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.taskscheduling.ext.async
import com.oplus.gallery.foundation.ui.BaseUiActivity
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.systembar.WindowInsetsUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar
import com.oplus.gallery.pictureeditorpage.adapter.BitmapTileProvider
import com.oplus.gallery.pictureeditorpage.adapter.TileImageViewAdapter
import com.oplus.gallery.pictureeditorpage.gl.widget.CropView
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.JobContextStub
import com.oplus.gallery.standard_lib.thread.ThreadPool
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.io.InterruptableOutputStream
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.basebiz.R as BaseR

/**
 * Crops the image given by the calling intent and hands the result back to the caller.
 */
@RouterNormal(path = "router://picture3d/crop_image_fragment")
class CropImageFragment : BasePictureFragment() {
    /**
     * Destination taken from the intent's MediaStore.EXTRA_OUTPUT. It is read once on first use
     * and cached, so later changes to the intent are not seen. When it is non-null, SaveOutput
     * writes the crop there and does not create a new media file.
     */
    internal val outputUri: Uri? by lazy { IntentUtils.getParcelableExtra<Uri>(activityIntent, MediaStore.EXTRA_OUTPUT) }
    /**
     * Handles of the background jobs started with lifecycleScope.async. onStop cancels the three
     * load jobs if they are still running; the save job is not cancelled there.
     */
    internal var mFuture: Deferred<IRegionDecoder?>? = null
    internal var mBitmapFuture: Deferred<Bitmap?>? = null
    internal var mThumbnailFuture: Deferred<Bitmap?>? = null
    internal var mSaveFuture: Deferred<Intent?>? = null
    /**
     * Set only by onFullImageJobListener. getCroppedImage locks on this object around each decode
     * it makes.
     */
    private var mRegionDecoder: IRegionDecoder? = null
    /**
     * Bitmap passed inline in the intent under KEY_DATA. When present it is the crop source, and
     * afterDoResume starts no loading jobs.
     */
    private var mIntentBitmap: Bitmap? = null
    internal lateinit var cropView: CropView
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Current preview bitmap: the thumbnail first, replaced by the bitmap from OriginalBitmapJob
     * when that arrives non-null. It is the crop source when no region decoder is in use.
     */
    private var mScreenNail: Bitmap? = null
    internal var mediaItem: MediaItem? = null
    /**
     * Holds IMAGE_STATE_INIT, IMAGE_STATE_NORMAL or IMAGE_STATE_SAVE and is read and written
     * through state.
     */
    private var mState = IMAGE_STATE_INIT
    /**
     * True once a region decoder has been accepted and false after falling back to the original
     * bitmap. It selects the middle branch of getCroppedImage.
     */
    private var mUseRegionDecoder = false
    /**
     * Computed from the media item's support format in afterDoResume and again in
     * onThumbNailJobListener.
     */
    private var isRawImage = false
    private lateinit var cropLayout: View

    /**
     * Every background job posts its result here. This keeps all listener code, the activity
     * result and finish on the main thread, in the order the messages arrive.
     */
    @delegate:SuppressLint("HandlerLeak")
    internal val mainHandler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // A null obj, or one that is not a decoder, reaches the listener as null, and
                    // the listener then falls back to loadOriginalBitmap.
                    MSG_FULL_IMAGE_LOAD_COMPLETE -> onFullImageJobListener(msg.obj as? IRegionDecoder)
                    MSG_BITMAP_LOAD_COMPLETE -> onOriginalBitmapListener(msg.obj as? Bitmap)
                    // The save finished: the Intent built by SaveOutput.run becomes the RESULT_OK
                    // payload and the activity closes. The cast has no check because the confirm
                    // handler sends this message only with a non-null result.
                    MSG_SAVE_ENTER_CROPPED -> {
                        dismissLoadingDialog()
                        activity?.let {
                            it.setResult(
                                Activity.RESULT_OK,
                                msg.obj as Intent
                            ); it.finish()
                        }
                    }
                    // The save returned null because it was cancelled, a write failed or the
                    // output was missing. The caller gets RESULT_CANCELED after a toast.
                    MSG_SAVE_ERROR -> {
                        dismissLoadingDialog()
                        ToastUtil.showLongToast(R.string.picture3d_save_error)
                        activity?.let {
                            it.setResult(Activity.RESULT_CANCELED)
                            it.finish()
                        }
                    }
                    MSG_THUMBNAIL_LOAD_COMPLETE -> onThumbNailJobListener(msg.obj as? Bitmap)
                }
            }
        }
    }
    val activityIntent: Intent?
        get() = activity?.intent
    /**
     * Plain accessor over mState. afterDoResume and the confirm handler check it, and the load
     * listeners set it.
     */
    internal var state: Int
        get() = mState
        set(state) {
            mState = state
        }

    /**
     * Cleared when the intent carries KEY_NO_FACE_DETECTION set to true. While it is set,
     * data-model changes are followed by cropView.detectFaces.
     */
    private var doFaceDetection: Boolean = true


    /**
     * Target folder for crops of items that are not LocalImage when the caller gave no output Uri
     * and asked for no return data. SaveOutput.run creates it on demand.
     */
    private val downloadDir = File(
        OplusEnvironment.getInternalSdDirectory(),
        DOWNLOAD_DIRECTORY
    )

    /**
     * Background job started on confirm. It turns mCropRect, given in crop view image coordinates,
     * into a rendered bitmap and an Intent for the caller. The returned Intent always carries the
     * rounded rect under KEY_CROPPED_RECT; null means cancelled or failed, which mainHandler
     * reports as a save error.
     */
    internal inner class SaveOutput(private val mCropRect: RectF) : ThreadPool.Job<Intent?> {
        // Compresses the bitmap at quality 90 (PNG ignores the quality) through a wrapper stream.
        // Returns false if compress fails or the job was cancelled, even when every byte was
        // written.
        private fun saveBitmapToStream(
            jc: ThreadPool.JobContext,
            platformBitmap: Bitmap,
            format: CompressFormat,
            outputStream: OutputStream,
        ): Boolean {
            GLog.v(TAG, "saveBitmapToOutputStream")
            val imageOutputStream = InterruptableOutputStream(outputStream)
            // Cancelling the job calls interrupt on the wrapper, so a long compress can stop
            // partway through.
            jc.setCancelListener { imageOutputStream.interrupt() }
            return try {
                platformBitmap.compress(format, 90, imageOutputStream) && !jc.isCancelled
            } finally {
                // The listener is unhooked before the stream closes, so a later cancel does not
                // reach a stream that is finished.
                jc.setCancelListener(null)
                IOUtils.closeQuietly(outputStream)
            }
        }

        // Writes cropImage to a new file in directory and returns it. It returns null if writing
        // failed or the job was cancelled, and it deletes any partial file before doing so.
        private fun saveMedia(
            jc: ThreadPool.JobContext, cropImage: Bitmap,
            directory: File, title: String,
        ): File? {
            GLog.v(TAG, "saveMedia")
            val extension: String = getFileExtension()
            // Names are tried as title-1, title-2 and so on with the same extension. createNewFile
            // returns false for a name that already exists, so the first free one wins. Example:
            // with photo-1.jpg present, the title photo gives photo-2.jpg.
            var i = 1
            // Find a not-existing file
            var candidateFile: File? = null
            while (i < 1000) {
                candidateFile = File(directory, "$title-$i.$extension")
                try {
                    if (candidateFile.createNewFile()) {
                        break
                    }
                } catch (e: IOException) {
                    // An I/O error while creating the file ends the save without a file.
                    return null
                }
                i++
            }

            // make sure file is valid and can read and write
            candidateFile!!
            if (!candidateFile.exists() || !candidateFile.isFile) {
                throw RuntimeException("cannot create file: $title")
            }
            // Permission failures here are only logged, and the write still goes ahead.
            if (!candidateFile.setReadable(true, false)) {
                GLog.e(TAG, "saveMedia fail to setReadable")
            }
            if (!candidateFile.setWritable(true, false)) {
                GLog.e(TAG, "saveMedia fail to setWritable")
            }

            try {
                val outputStream = FileOutputStream(candidateFile.file)
                val success = try {
                    saveBitmapToStream(jc, cropImage, getCompressFormat(extension), outputStream)
                } finally {
                    IOUtils.closeQuietly(outputStream)
                }
                // Compression failed or was cancelled, so the half-written file is removed.
                if (!success) {
                    val res = candidateFile.delete()
                    GLog.d(TAG, "saveMedia: candidate.delete success = $res")
                    return null
                }
            } catch (e: IOException) {
                if (!candidateFile.delete()) {
                    GLog.w(TAG, "fail to save image, delete file failed!")
                }
                return null
            }
            // A cancel that arrives after the stream finished still discards the file.
            if (jc.isCancelled) {
                if (!candidateFile.delete()) {
                    GLog.w(TAG, "fail to save image, delete file failed!")
                }
                return null
            }
            return candidateFile
        }

        // Picks the output extension. The intent's outputFormat extra wins; otherwise the MIME
        // type that the content resolver reports for outputUri decides; otherwise jpg. Only png
        // and jpg can come out, and gif maps to png because bitmaps are compressed only as PNG or
        // JPEG. Example: outputFormat "GIF" lowercases to gif and yields png, and a MIME type of
        // image/webp with no extra yields jpg.
        private fun getFileExtension(): String {
            GLog.v(TAG, "getFileExtension")
            var outputFormat =
                IntentUtils.getStringExtra(activityIntent, KEY_OUTPUT_FORMAT)
            if (outputFormat == null) {
                outputFormat = if (outputUri != null) {
                    val mimeType = context?.contentResolver?.getType(outputUri!!)
                    if (mimeType != null && (mimeType.contains("png") || mimeType.contains("gif"))) {
                        "png"
                    } else {
                        "jpg"
                    }
                } else {
                    "jpg"
                }
            }
            GLog.d(TAG, "[getFileExtension] outputFormat: $outputFormat")
            val format = outputFormat.lowercase(Locale.getDefault())
            return if (format == "png" || format == "gif") "png" else "jpg"
        }

        // Derived from the same extension, so the MediaStore row matches the bytes that
        // getCompressFormat produced.
        private fun getOutputMimeType(): String {
            GLog.v(TAG, "getOutputMimeType")
            return if (getFileExtension() == "png") "image/png" else "image/jpeg"
        }

        // Anything other than png, null included, compresses as JPEG.
        private fun getCompressFormat(extension: String?): CompressFormat {
            GLog.v(TAG, "convertExtensionToCompressFormat")
            return if (extension == "png") CompressFormat.PNG else CompressFormat.JPEG
        }

        /**
         * Maps [destRect], given in a [destWidth] x [destHeight] image, into the same image
         * rotated clockwise by [rotation] degrees. Only 0, 90, 180, 270 and 360 are accepted.
         */
        private fun rotateRectangle(
            destRect: Rect,
            destWidth: Int,
            destHeight: Int,
            rotation: Int,
        ) {
            GLog.v(TAG, "rotateRectangle")
            if (rotation == 0 || rotation == 360) {
                return
            }
            // Width and height are saved first because the edges are overwritten one at a time
            // below. A 90 or 270 turn swaps them.
            val w = destRect.width()
            val h = destRect.height()
            when (rotation) {
                // 90 degrees: the rect's left edge becomes its top, and its distance from the
                // bottom edge becomes its new left. bottom is read before it is overwritten.
                // Example in a 400x300 image: (10,20,110,70), which is 100x50, maps to
                // (230,10,280,110) in the 300x400 result.
                90 -> {
                    val top = destRect.left
                    destRect.top = top
                    destRect.left = destHeight - destRect.bottom
                    destRect.right = destRect.left + h
                    destRect.bottom = top + w
                }
                // 180 degrees: each edge is mirrored against the opposite side and the size is
                // unchanged. Example: (10,20,110,70) in 400x300 becomes (290,230,390,280).
                180 -> {
                    val left: Int = destWidth - destRect.right
                    destRect.left = left
                    val top: Int = destHeight - destRect.bottom
                    destRect.top = top
                    destRect.right = left + w
                    destRect.bottom = top + h
                }
                // 270 degrees: the rect's top becomes its left, and its distance from the right
                // edge becomes its new top. Example: (10,20,110,70) in 400x300 becomes
                // (20,290,70,390) in the 300x400 result.
                270 -> {
                    val left = destRect.top
                    destRect.left = left
                    val top: Int = destWidth - destRect.right
                    destRect.top = top
                    destRect.right = left + h
                    destRect.bottom = top + w
                }
                else -> throw AssertionError()
            }
        }

        // Sets up canvas so that content drawn in the unrotated source frame lands rotated by
        // rotation degrees inside a renderWidth x renderHeight bitmap. It moves to the centre,
        // rotates, then moves back by half of the source size.
        private fun rotateCanvas(
            canvas: Canvas, renderWidth: Int,
            renderHeight: Int, rotation: Int,
        ) {
            GLog.v(TAG, "rotateCanvas")
            canvas.translate(renderWidth / 2F, renderHeight / 2.0f)
            canvas.rotate(rotation.toFloat())
            // rotation / 90 is computed before the bit test. Odd quarter turns (90 and 270) move
            // back by swapped halves because the unrotated source has the output's width and
            // height exchanged. Example: 90 on a 200x100 output translates by (-50,-100).
            if ((rotation / 90 and 0x01) == 0) {
                canvas.translate(-(renderWidth shr 1).toFloat(), -(renderHeight shr 1).toFloat())
            } else {
                canvas.translate(-(renderHeight shr 1).toFloat(), -(renderWidth shr 1).toFloat())
            }
        }

        // Renders cropRect into an output bitmap. The source is chosen in this order: the inline
        // intent bitmap, the region decoder, or mScreenNail. The output size comes from outputX
        // and outputY, clamped to the crop size and then to FAIL_SAFE_PIXEL_SIZE. In the last two
        // branches cropRect is rotated in place.
        private fun getCroppedImage(cropRect: Rect): ImageData? {
            GLog.d(TAG, "getCroppedImage: request crop image rect = $cropRect")
            val originWidth = cropRect.width()
            val originHeight = cropRect.height()
            // The requested output size defaults to the crop size. size holds the output width.
            var size = IntentUtils.getIntExtra(
                activityIntent, KEY_OUTPUT_X, originWidth
            )
            var outputY = IntentUtils.getIntExtra(
                activityIntent, KEY_OUTPUT_Y, originHeight
            )
            GLog.d(TAG, "getCroppedImage: request output mSize = $size*$outputY")
            // The output is never larger than the crop rect itself.
            if (size > originWidth) {
                // Example: outputX 5000 on a 4000-wide crop becomes 4000.
                size = originWidth
            }
            if (outputY > originHeight) {
                outputY = originHeight
            }
            val sizePixel = size * outputY
            if (sizePixel > FAIL_SAFE_PIXEL_SIZE) {
                // Shrinks both sides by the same factor so the pixel count drops to about the cap
                // while the ratio is kept. Example: a 4000x3000 request (12,000,000 pixels) gives
                // scale sqrt(5,000,000/12,000,000) ≈ 0.6455 and an output of 2582x1936.
                val scale = sqrt(FAIL_SAFE_PIXEL_SIZE.toFloat() / size / outputY)
                size = (size * scale).roundToInt()
                outputY = (scale * outputY).roundToInt()
            }
            // Starts as the whole output and is replaced below by a rect centred in it.
            val dest = Rect(0, 0, size, outputY)
            val maintainAspectRatio = IntentUtils.getBooleanExtra(
                activityIntent, KEY_SCALE, true
            )
            var widthF = 1F
            var heightF = 1F
            // With scale on, which is the default, each factor maps crop pixels to output pixels.
            // With it off, both factors stay 1 and the crop is drawn at its own size.
            if (maintainAspectRatio) {
                widthF = size / cropRect.width().toFloat()
                heightF = outputY / cropRect.height().toFloat()

                // Unless scaling up is allowed, never enlarge the source.
                if (!IntentUtils.getBooleanExtra(
                        activityIntent, KEY_SCALE_UP_IF_NEEDED, false
                    )
                ) {
                    if (widthF > 1F) {
                        widthF = 1f
                    }
                    if (heightF > 1F) {
                        heightF = 1f
                    }
                }
            }
            // dest is centred in the size x outputY output. Example with scale off: a 1000x800
            // crop into a 500x400 output gives dest (-250,-200,750,600), so the middle of the crop
            // fills the output and the rest falls outside it. With scale on, the factors make
            // finalW and finalH equal the output size, giving dest (0,0,size,outputY).
            val finalW = (cropRect.width() * widthF).roundToInt()
            val finalH = (cropRect.height() * heightF).roundToInt()
            dest.set(
                ((size - finalW) / 2.toFloat()).roundToInt(), ((outputY - finalH)
                        / 2.toFloat()).roundToInt(), ((finalW + size) / 2.toFloat()).roundToInt(),
                ((finalH + outputY) / 2.toFloat()).roundToInt()
            )
            GLog.d(
                TAG,
                "getCroppedImage: dest.rect = $dest, mUseRegionDecoder = $mUseRegionDecoder"
            )
            // Inline bitmap: one scaled draw with no rotation, matching the rotation of 0 it was
            // shown with.
            if (mIntentBitmap != null) {
                val source = mIntentBitmap
                val result = BitmapUtils.createBitmapWithErrorCatchRetry(size, outputY, Bitmap.Config.ARGB_8888)
                val colorSpace = source?.colorSpace
                // The source colour space is copied unless its name is COLOR_SPACE_UNKNOWN, so the
                // output keeps the source's colours.
                if (colorSpace != null && colorSpace.name != COLOR_SPACE_UNKNOWN) {
                    result.colorSpace = colorSpace
                }
                val canvas = Canvas(result)
                if (source != null) {
                    canvas.drawBitmap(source, cropRect, dest, null)
                }
                return ImageData(result)
            } else if (mUseRegionDecoder) {
                // The region decoder path uses fullImageRotation, the same rotation passed to
                // cropView along with the decoder's adapter.
                val rotation = if (mediaItem == null) 0 else mediaItem!!.fullImageRotation

                // Make dest.rect in counter-clock-wise coordinate system, with the width and height
                // based on the source image (the image before applying rotation)
                val mRenderWidth = cropView.imageWidth
                val mRenderHeight = cropView.imageHeight
                // The inverse turn maps the on-screen crop back into the unrotated file. Rotation
                // 0 gives 360, which rotateRectangle leaves untouched. Example: fullImageRotation
                // 90 turns both rects by 270.
                val rotationInverse = 360 - rotation
                rotateRectangle(cropRect, mRenderWidth, mRenderHeight, rotationInverse)
                // dest is turned by the same inverse within the output size, so it lines up with
                // cropRect in the unrotated frame.
                rotateRectangle(dest, size, outputY, rotationInverse)
                val newOptions = BitmapFactory.Options()
                // The sample size is taken from the larger of the two scale factors.
                val power = widthF.coerceAtLeast(heightF)
                newOptions.inSampleSize = DecodeUtils.computeSampleSizeLarger(power)
                // Shortcut: if decoding at this sample size already yields exactly the output
                // size, the output is unrotated and dest covers all of it, then the decoded region
                // is returned directly with no canvas copy. Whatever the guarded decode yields is
                // returned, null included.
                if (cropRect.width() / newOptions.inSampleSize == dest.width() &&
                    cropRect.height() / newOptions.inSampleSize == dest.height() &&
                    size == dest.width() && outputY == dest.height() && rotation == 0
                ) {
                    val regionDecoder = mRegionDecoder
                    if (regionDecoder != null) {
                        // Decodes here lock on the decoder object, so they do not overlap with
                        // other code that holds the same lock.
                        synchronized(regionDecoder) {
                            // The guarded call is keyed by the item's file path and modification
                            // time. On a native failure, the onNativeFailure block logs the masked
                            // path, the rect and the options.
                            return runNativeGuarding(
                                regionDecoder.decoderName,
                                BreakpadUtil.generateKey(
                                    mediaItem?.filePath,
                                    mediaItem?.dateModifiedInSec
                                )
                            ) {
                                regionDecoder.decodeRegion(cropRect, newOptions)
                            }.onNativeFailure {
                                GLog.w(
                                    TAG, "getCroppedImage: crash file = " +
                                            PathMask.mask(mediaItem?.filePath) +
                                            " , rect = " + cropRect +
                                            " , options = " + newOptions.asString()
                                )
                            }.getOrNull()
                        }
                    }
                }

                // General path: create the output, rotate the canvas into the unrotated file's
                // frame, then scale the sampled region onto dest.
                val result = BitmapUtils.createBitmapWithErrorCatchRetry(size, outputY, Bitmap.Config.ARGB_8888)
                if (result != null) {
                    val canvas = Canvas(result)
                    rotateCanvas(canvas, size, outputY, rotation)
                    val regionDecoder = mRegionDecoder
                    if (regionDecoder != null) {
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        // The decoder shrinks the region by inSampleSize, and the canvas scale
                        // below multiplies that back. The decoded width cropW/s times
                        // s*destW/cropW gives destW.
                        options.inSampleSize = newOptions.inSampleSize
                        // Move the origin to the top left of the destination rect.
                        canvas.translate(dest.left.toFloat(), dest.top.toFloat())
                        // Scale the decoded region so that it fills the destination rect.
                        canvas.scale(
                            options.inSampleSize * dest.width().toFloat()
                                    / cropRect.width(),
                            options.inSampleSize * dest.height().toFloat() / cropRect.height()
                        )

                        // Bitmap filtering smooths the scale that the canvas applies.
                        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                        GLog.v(
                            TAG,
                            "drawInTiles, width:${dest.width()},height:${dest.height()}," +
                                    "rect.width:${cropRect.width()},rect.height:${cropRect.height()}," +
                                    "sample:${options.inSampleSize}"
                        )
                        val imageData: ImageData? =
                            synchronized(regionDecoder) {
                                // Any Throwable from the decode, not only a native failure, yields
                                // null here. The output then stays blank instead of failing the
                                // save.
                                try {
                                    runNativeGuarding(
                                        regionDecoder.decoderName,
                                        BreakpadUtil.generateKey(
                                            mediaItem?.filePath,
                                            mediaItem?.dateModifiedInSec
                                        )
                                    ) {
                                        regionDecoder.decodeRegion(cropRect, options)
                                    }.onNativeFailure {
                                        GLog.w(
                                            TAG, "drawInTiles: crash file = " +
                                                    PathMask.mask(mediaItem?.filePath) +
                                                    " , rect = " + cropRect +
                                                    " , options = " + options.asString()
                                        )
                                    }.getOrNull()
                                } catch (e: Throwable) {
                                    GLog.w(TAG, "drawInTiles, decode:$e")
                                    null
                                }
                            }
                        if (imageData != null) {
                            GLog.d(
                                TAG,
                                "drawInTiles, bitmap:${imageData.frameWidth}*${imageData.frameHeight}"
                            )
                            imageData.bitmap?.let {
                                canvas.drawBitmap(it, 0F, 0F, paint)
                            }
                            // The decoded region is recycled once it has been drawn into result.
                            imageData.recycle()
                        } else {
                            GLog.w(TAG, "drawInTiles, bitmap is null!")
                        }
                    }
                }
                return if (result != null) ImageData(result) else null
            } else {
                // Preview path: draws from mScreenNail using the item's rotation, the same one
                // onOriginalBitmapListener passes to cropView.
                val rotation = if (mediaItem == null) 0 else mediaItem!!.rotation

                // Make dest.rect in counter-clock-wise coordinate system, with the width and height
                // based on the source image (the image before applying rotation)
                val mRenderWidth = cropView.imageWidth
                val mRenderHeight = cropView.imageHeight
                val rotationInverse = 360 - rotation
                rotateRectangle(cropRect, mRenderWidth, mRenderHeight, rotationInverse)
                rotateRectangle(dest, size, outputY, rotationInverse)
                val result = BitmapUtils.createBitmapWithErrorCatchRetry(
                    size, outputY,
                    Bitmap.Config.ARGB_8888
                )
                // Without a preview bitmap, the output stays an empty bitmap of the requested
                // size.
                val source = mScreenNail
                if (source != null) {
                    val colorSpace = source.colorSpace
                    if (colorSpace != null && colorSpace.name != COLOR_SPACE_UNKNOWN) {
                        result.colorSpace = colorSpace
                    }
                    val canvas = Canvas(result)
                    // The canvas turns forward by rotation, undoing the inverse applied to both
                    // rects, so the output comes out in the on-screen orientation.
                    rotateCanvas(canvas, size, outputY, rotation)
                    canvas.drawBitmap(
                        source, cropRect, dest,
                        Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                }
                return ImageData(result)
            }
        }

        // Serves up to three outputs in order. It writes the crop to outputUri, attaches the
        // bitmap as KEY_DATA when return-data is true, and only when neither happened saves a new
        // media file. Cancellation is checked before each render, and the render from the first
        // step is reused by the second.
        override fun run(jc: ThreadPool.JobContext): Intent? {
            // The float crop rect is rounded to whole pixels. This copy goes both into the result
            // and to getCroppedImage.
            val jcRect = Rect(
                mCropRect.left.roundToInt(), mCropRect.top.roundToInt(),
                mCropRect.right.roundToInt(), mCropRect.bottom.roundToInt()
            )
            var cropImage: ImageData? = null
            val ret = Intent()
            ret.putExtra(KEY_CROPPED_RECT, jcRect)
            // Tracks whether a caller-requested output was served. If none was, the crop is saved
            // to the gallery below.
            var outputDone = false
            if (outputUri != null) {
                if (jc.isCancelled) return null
                cropImage = getCroppedImage(jcRect)

                val photoEditorBitmap = cropImage?.bitmap
                if (photoEditorBitmap != null) {
                    GLog.v(TAG, "saveBitmapToUri")
                    try {
                        // Make sure the parent directory of the output exists.
                        val dstFile = File(outputUri!!.path)
                        // Creating the parent folder is attempted from the Uri's path, and errors
                        // are only logged. The real write goes through the content resolver below.
                        val dstParentFile = dstFile.parentFile
                        if (!dstParentFile.exists()) {
                            dstParentFile.mkdirs()
                        }
                    } catch (e: IOException) {
                        GLog.w(TAG, "mkdir path exception", e)
                    }
                    // Stays true if the resolver returns no stream. In that case nothing is
                    // written, but the step still counts as done.
                    var success = true
                    try {
                        val outputStream = activity?.contentResolver?.openOutputStream(outputUri!!)
                        if (outputStream != null) {
                            success = saveBitmapToStream(
                                jc, photoEditorBitmap, getCompressFormat(getFileExtension()),
                                outputStream
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        GLog.w(TAG, "cannot write output", e)
                        success = false
                    }
                    // A failed or cancelled write ends the job with null, which the handler
                    // reports as a save error.
                    if (!success) return null
                }
                // The output Uri is set as data even when the render returned no bitmap.
                ret.data = outputUri
                outputDone = true
            }
            // Return-data asks for the bitmap itself in the result under KEY_DATA.
            if (IntentUtils.getBooleanExtra(activityIntent, KEY_RETURN_DATA, false)) {
                if (jc.isCancelled) return null
                // Renders only if the outputUri step did not produce an image.
                if (cropImage == null) cropImage = getCroppedImage(jcRect)
                ret.putExtra(KEY_DATA, cropImage?.bitmap)
                ret.data = outputUri
                outputDone = true
            }
            // Neither output was requested, so the crop is saved to a new file, a MediaStore row
            // is inserted, and that row's Uri is returned as data.
            if (!outputDone) {
                if (jc.isCancelled) return null
                cropImage = getCroppedImage(jcRect)
                val photoEditorBitmap = cropImage?.bitmap
                GLog.v(TAG, "saveToMediaProvider")
                // uri is the value of the branch taken. It is null when rendering failed;
                // otherwise it is the insert result from the let block, or null when saveMedia
                // returned null.
                val uri: Uri? = if (photoEditorBitmap == null) {
                    null
                } else if (mediaItem is LocalImage) {
                    GLog.v(TAG, "saveLocalImage")
                    val localImage = mediaItem as LocalImage
                    val src = File(localImage.filePath)
                    val directory = File(src.parent)
                    val baseName = src.name
                    // The title is the source name without its last extension. Example: IMG_1.jpg
                    // gives IMG_1, so saveMedia writes IMG_1-1.jpg, or IMG_1-1.png for PNG output,
                    // beside the source.
                    val lastDot = baseName.lastIndexOf('.')
                    val saveTitle = if (lastDot < 0) baseName else baseName.substring(
                        0, lastDot
                    )
                    val candidateFile = saveMedia(jc, photoEditorBitmap, directory, saveTitle)
                    candidateFile?.let {
                        // EXIF is copied from the source along with the new pixel size.
                        // Orientation is then stored as 0 because getCroppedImage has already
                        // drawn the rotation into the pixels.
                        ExifUtils.copyExif(
                            src.absolutePath, it.absolutePath,
                            photoEditorBitmap.width, photoEditorBitmap.height
                        )
                        // MediaStore modified and added dates are in seconds, while datetaken
                        // keeps the source's milliseconds.
                        val ret1 =
                            System.currentTimeMillis() / 1000
                        val values = ContentValues()
                        values.put("relative_path", candidateFile.parent)
                        values.put("title", localImage.name)
                        values.put("_display_name", candidateFile.name)
                        values.put("datetaken", localImage.dateTakenInMs)
                        values.put("date_modified", ret1)
                        values.put("date_added", ret1)
                        values.put("mime_type", getOutputMimeType())
                        values.put("orientation", 0)
                        values.put("_size", candidateFile.length())
                        values.put("width", photoEditorBitmap.width)
                        values.put("height", photoEditorBitmap.height)
                        // The Uri returned by the insert is the value of the let block and so
                        // becomes uri.
                        activity?.contentResolver?.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                    }
                } else {
                    GLog.v(TAG, "saveGenericImage")
                    // Items that are not LocalImage go into downloadDir, which must exist or be
                    // creatable; otherwise the job throws.
                    if (!FileOperationUtils.ensureMakeDirectory(downloadDir)) {
                        throw RuntimeException("cannot create download folder")
                    }
                    // One timestamp feeds both the title, which is IMG_ followed by date and time
                    // digits in the default locale, and the row's dates: milliseconds for
                    // datetaken, seconds for date_modified and date_added.
                    val timeStamp = System.currentTimeMillis()
                    val title =
                        SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(Date(timeStamp))
                    val candidateFile = saveMedia(jc, photoEditorBitmap, downloadDir, title)
                    candidateFile?.let {
                        val values = ContentValues()
                        values.put("relative_path", candidateFile.parent)
                        values.put("title", title)
                        values.put("_display_name", candidateFile.name)
                        values.put("datetaken", timeStamp)
                        val ret1 = timeStamp / 1000
                        values.put("date_modified", ret1)
                        values.put("date_added", ret1)
                        values.put("mime_type", getOutputMimeType())
                        values.put("orientation", 0)
                        values.put("_size", candidateFile.length())
                        values.put("width", photoEditorBitmap.width)
                        values.put("height", photoEditorBitmap.height)
                        activity?.contentResolver?.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                    }
                }
                // A failed insert leaves data unset, but the intent still carries the cropped
                // rect.
                if (uri != null) ret.data = uri
            }
            // A non-null result here, so the handler treats it as success.
            return ret
        }
    }

    /**
     * Fallback loader used when full-image decoding is unsupported or produced no decoder. Its
     * result is posted as MSG_BITMAP_LOAD_COMPLETE, null included.
     */
    fun loadOriginalBitmap() {
        GLog.v(TAG, "loadOriginalBitmap")
        val item = mediaItem
        if (item != null) {
            // The completion callback posts the result to mainHandler, so the listener runs on the
            // main thread.
            mBitmapFuture = lifecycleScope.async(
                Dispatchers.CPU,
                block = OriginalBitmapJob(item)
            ) { bitmap ->
                mainHandler.obtainMessage(MSG_BITMAP_LOAD_COMPLETE, bitmap.get()).sendToTarget()
            }
        } else {
            GLog.d(TAG, "loadThumbNail, mediaItem is null")
        }
    }

    /**
     * Settles on bitmap mode: it clears mUseRegionDecoder and leaves INIT, so confirm works from
     * this point on. A null bitmap keeps the thumbnail as mScreenNail.
     */
    private fun onOriginalBitmapListener(bitmap: Bitmap?) {
        GLog.v(TAG, "onOriginalBitmapListener")
        mUseRegionDecoder = false
        state =
            IMAGE_STATE_NORMAL
        // The previous preview is kept because face detection runs on it rather than on the new
        // bitmap.
        val oldScreenNail: Bitmap? = mScreenNail
        if (bitmap != null) {
            mScreenNail =
                bitmap
        }

        // Tiles are served from mScreenNail with the item's rotation, not fullImageRotation.
        if (mediaItem != null) {
            cropView.setDataModel(BitmapTileProvider(mScreenNail, 512), mediaItem!!.rotation)
        }
        if (doFaceDetection) {
            cropView.detectFaces(oldScreenNail)
        }
    }

    /**
     * Loads a bitmap for the item through ThumbnailJob with ResourceGetOptions(5). It returns null
     * when the fragment has no context.
     */
    private inner class OriginalBitmapJob(private val mediaItem: MediaItem) :
        ThreadPool.Job<Bitmap> {
        override fun run(jc: ThreadPool.JobContext?): Bitmap? {
            context?.let {
                return ThumbnailJob(
                    it, mediaItem, ResourceGetOptions(5)
                ).call(JobContextStub.INSTANCE)
            }
            return null
        }
    }

    /**
     * A null decoder falls back to loadOriginalBitmap. Otherwise the decoder is stored, region
     * mode turns on and state leaves INIT.
     */
    private fun onFullImageJobListener(regionDecoder: IRegionDecoder?) {
        GLog.v(TAG, "onFullImageJobListener")
        if (regionDecoder == null) {
            loadOriginalBitmap()
        } else {
            mRegionDecoder = regionDecoder
            mUseRegionDecoder = true
            state =
                IMAGE_STATE_NORMAL
            // The tile adapter is built around the thumbnail, so without one the view keeps its
            // current model.
            if (mScreenNail != null) {
                if (mediaItem != null) {
                    // This local shadows the field isRawImage, which keeps the value it was given
                    // earlier.
                    val isRawImage =
                        mediaItem!!.getSupportFormat(FORMAT_RAW) == FORMAT_RAW
                    cropView.setDataModel(
                        TileImageViewAdapter(
                            mScreenNail, regionDecoder, !isRawImage
                        ), mediaItem!!.fullImageRotation
                    )
                }
                if (doFaceDetection) {
                    cropView.detectFaces(mScreenNail)
                }
            }
        }
    }

    /**
     * Opens a region decoder according to the item's kind. Local files are opened by path and
     * given a BreakpadTombstone built from the path and modification time; Uri items go through
     * UriLargeImageRequest and MTP items through MtpLargeImageRequest. Any other kind gives null.
     */
    private inner class FullImageJob(private val mediaItem: MediaItem) :
        ThreadPool.Job<IRegionDecoder?> {
        override fun run(jc: ThreadPool.JobContext?): IRegionDecoder? {
            if (mediaItem is LocalImage) {
                return DecoderWrapper.getIRegionDecoder(
                    mediaItem.filePath,
                    false, false
                )?.apply {
                    setTombstone(
                        BreakpadTombstone(
                            mediaItem.filePath,
                            mediaItem.dateModifiedInSec
                        )
                    )
                }
            }
            if (mediaItem is UriImage) {
                return UriLargeImageRequest(
                    ContextGetter.context, getWorkerSession(),
                    mediaItem.path,
                    mediaItem.contentUri,
                    ResourceGetOptions(5),
                    mediaItem.mimeType,
                    mediaItem as BaseUriItem
                ).call(JobContextStub.INSTANCE)
            }
            return if (mediaItem is MtpItem) {
                MtpLargeImageRequest(mediaItem).call(JobContextStub.INSTANCE)
            } else null
        }
    }

    /**
     * Builds mediaItem once from the intent's data Uri and MIME type; ThumbNailJob calls it from a
     * worker thread. mediaItem stays null when the Uri is missing or no path is found.
     */
    private fun initMediaItemByIntentData() {
        GLog.v(TAG, "initMediaItemByIntentData")
        if (mediaItem == null) {
            val uri: Uri? = IntentUtils.getData(activityIntent)
            if (uri == null) {
                GLog.w(TAG, "initMediaItemByIntentData, uri is null!")
                return
            }
            val mimeType: String? = activityIntent?.type
            var mediaPath =
                DataManager.findPathByUri(uri, mimeType)
            // Media document Uris carry ids such as image:42. For images, the numeric part is
            // appended to the MediaStore external images Uri and looked up again. A non-numeric id
            // keeps the first path.
            if (MEDIA_DOCUMENTS_AUTHORITY == uri.authority) {
                val documentId =
                    DocumentsContract.getDocumentId(uri).split(":")
                val documentPrefix = documentId[0]
                if ("image" == documentPrefix) {
                    try {
                        val newUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            documentId[1].toLong()
                        )
                        mediaPath =
                            DataManager.findPathByUri(newUri, mimeType)
                    } catch (e: NumberFormatException) {
                        GLog.w(TAG, e)
                    }
                }
                GLog.w(
                    TAG, "initMediaItemByIntentData get path:$mediaPath:$documentPrefix"
                )
            }
            if (mediaPath == null) {
                GLog.w(
                    TAG, "initMediaItemByIntentData, cannot get path for: $uri, or no data given"
                )
                return
            }
            // A path whose object is not a MediaItem gives null.
            var item = DataManager.getMediaObject(mediaPath) as? MediaItem
            if (item is LocalImage) {
                // A local item without a file path is fetched again through LocalMediaDataHelper.
                // If the path is still null on Android R or later, or for a content Uri,
                // MediaStoreDataHelper is tried with the original Uri.
                if (item.filePath == null) {
                    item = LocalMediaDataHelper.getLocalMediaItem(mediaPath)
                }
                if ((ApiLevelUtil.isAtLeastAndroidR() || ContentResolver.SCHEME_CONTENT == uri.scheme) &&
                    item?.filePath == null
                ) {
                    item = context?.let {
                        MediaStoreDataHelper.getMediaItem(it.applicationContext, item, uri, mediaPath)
                    }
                }
            } else if (item is UriImage) {
                // For Uri items, resetObjectFromFileManager is called on the path and the item is
                // then fetched again by the same path.
                item.path.resetObjectFromFileManager()
                item = DataManager.getMediaObject(mediaPath) as MediaItem
            }
            mediaItem = item
        }
    }

    /**
     * ThumbNailJob load screen image only.
     */
    private inner class ThumbNailJob : ThreadPool.Job<Bitmap?> {
        /**
         * First step of loading: resolves mediaItem on the first run and loads a screen-sized
         * bitmap with the full thumbnail key. If the item is missing, a toast is posted and null
         * comes back, which makes onThumbNailJobListener close the screen.
         */
        override fun run(jc: ThreadPool.JobContext?): Bitmap? {
            val context = context // local reference to the fragment's context
            if (context == null) {
                GLog.w(TAG, "ThumbNailJob run, context is null return null")
                return null
            }
            if (mediaItem == null) {
                initMediaItemByIntentData() // Get mediaItem by intent at the first time
            }
            val item = mediaItem
            if (item == null) {
                // The toast is launched on the main dispatcher because this job runs on the CPU
                // dispatcher.
                lifecycleScope.launch(Dispatchers.UI.immediate) {
                    ToastUtil.showShortToast(R.string.picture3d_fail_to_load_image)
                }
                GLog.d(TAG, "ThumbNailJob run, mediaItem is null return null")
                return null
            }
            return ThumbnailJob(
                context, item, ResourceGetOptions(
                    ThumbnailSizeUtils.getFullThumbnailKey()
                )
            ).call(JobContextStub.INSTANCE)
        }
    }

    /**
     * Runs on the main thread with the thumbnail. A null thumbnail closes the activity with a
     * toast. Otherwise the thumbnail becomes the preview and the crop frame is set up before the
     * full image loads.
     */
    private fun onThumbNailJobListener(bitmap: Bitmap?) {
        GLog.v(TAG, "onThumbNailJobListener, doFaceDetection:$doFaceDetection")
        if (bitmap == null) {
            ToastUtil.reset()
            ToastUtil.showShortToast(R.string.picture3d_fail_to_load_image)
            activity?.finish()
            return
        } else {
            mScreenNail = bitmap
        }
        // Raw items are flagged so the adapter is set up with !isRawImage.
        isRawImage = mediaItem != null && mediaItem!!.getSupportFormat(
            FORMAT_RAW
        ) == FORMAT_RAW

        val tileProvider = TileImageViewAdapter()
        tileProvider.setScreenNail(bitmap, bitmap.width, bitmap.height, !isRawImage)

        if (mediaItem != null) {
            cropView.setDataModel(tileProvider, mediaItem!!.fullImageRotation)
        }

        cropView.initializeHighlightRectangle()
        GLog.v(TAG, "loadFullImage")
        // Full decoding needs the SUPPORT_FULL_IMAGE bit in supportedOperations; and binds tighter
        // than ==. Example: 0x41 keeps 0x40 and starts FullImageJob, while 0x01 gives 0 and loads
        // the original bitmap instead.
        if (mediaItem == null || mediaItem!!.supportedOperations and SUPPORT_FULL_IMAGE == 0L) {
            loadOriginalBitmap()
        } else {
            val item = mediaItem
            if (item != null) {
                mFuture = lifecycleScope.async(
                    Dispatchers.CPU,
                    block = FullImageJob(item)
                ) { regionDecoder ->
                    mainHandler.obtainMessage(MSG_FULL_IMAGE_LOAD_COMPLETE, regionDecoder.get()).sendToTarget()
                }
            } else {
                GLog.d(TAG, "loadThumbNail, mediaItem is null")
            }
        }
    }

    /**
     * Hides the dialog but keeps the instance so showLoadingDialog can reuse it.
     */
    fun dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

    /**
     * Runs on each resume. In INIT it starts loading or uses the inline bitmap, and in SAVE it
     * brings back the saving dialog. It always resumes cropView while holding the GL render lock.
     */
    override fun afterDoResume() {
        if (state == IMAGE_STATE_INIT) {
            GLog.v(TAG, "initData")
            activity?.let {
                // Intent extras are read only in INIT, so later resumes keep the first values.
                doFaceDetection = !IntentUtils.getBooleanExtra(it.intent, KEY_NO_FACE_DETECTION, false)
                mIntentBitmap = IntentUtils.getParcelableExtra<Bitmap>(it.intent, KEY_DATA)
            }

            // If we did not get bitmap data from the intent, we'll load from source uri
            if (mIntentBitmap != null) {
                // The inline bitmap is shown unrotated and is ready at once, so state moves to
                // NORMAL here rather than through a load message.
                cropView.setDataModel(BitmapTileProvider(mIntentBitmap, 320), 0)
                if (doFaceDetection) {
                    cropView.detectFaces(mIntentBitmap)
                } else {
                    cropView.initializeHighlightRectangle()
                }
                state =
                    IMAGE_STATE_NORMAL
            } else {
                dismissLoadingDialog()
                GLog.v(TAG, "loadThumbNail")
                // Starts the chain: ThumbNailJob, then onThumbNailJobListener, then FullImageJob
                // or OriginalBitmapJob.
                mThumbnailFuture = lifecycleScope.async(
                    Dispatchers.CPU,
                    block = ThumbNailJob()
                ) { bitmap ->
                    mainHandler.obtainMessage(MSG_THUMBNAIL_LOAD_COMPLETE, bitmap.get()).sendToTarget()
                }

                // mediaItem may still be null here because the job resolves it in the background.
                // onThumbNailJobListener sets the flag again.
                isRawImage = mediaItem != null && mediaItem!!.getSupportFormat(
                    FORMAT_RAW
                ) == FORMAT_RAW
            }
        }
        // Coming back during a save brings back the dialog that onStop dismissed.
        if (state == IMAGE_STATE_SAVE) {
            if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
                showLoadingDialog()
            }
        }
        // cropView is resumed under the render lock and unlocked in finally, so an exception
        // cannot leave the render thread locked.
        val root = getGLRoot()
        if (root != null) {
            root.lockRenderThread()
            try {
                cropView.resume()
            } finally {
                root.unlockRenderThread()
            }
        }
    }

    /**
     * Back closes the activity without setting a result here.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return false
    }

    /**
     * Saves the current state under KEY_STATE.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_STATE, state)
    }

    override fun getLayoutId(): Int {
        return R.layout.picture3d_image_crop
    }

    /**
     * Wires the bottom bar, installs cropView as the GL content pane, applies an aspect ratio from
     * the intent and sets up the system bars. cropView is created here, and the later code that
     * uses it relies on that.
     */
    override fun afterViewCreated(rootView: View) {
        setGLActionBarGLSplitMenuVisible(false)
        val bottomActionBar: EditorBottomActionBar? = rootView.findViewById(R.id.crop_bottom_action_bar)
        bottomActionBar?.let {
            val cancel = getString(BaseR.string.base_close)
            val done = getString(BaseR.string.base_done)
            it.setCancelContentDescription(cancel)
            it.setDoneContentDescription(done)
            it.setOnActionItemClickListener { itemId ->
                when (itemId.id) {
                    EditorBottomActionBar.CHECKABLE_ITEM_CANCEL -> {
                        GLog.v(TAG, "onActionItemClick, cancel")
                        activity?.finish()
                    }
                    EditorBottomActionBar.CHECKABLE_ITEM_CONFIRM -> {
                        GLog.v(TAG, "onActionItemClick, save")
                        // Confirm is ignored until a source is ready, that is, while state is
                        // still INIT.
                        if (state != IMAGE_STATE_INIT) {
                            // Request the crop window to prepare the final bitmap.
                            val cropRect = cropView.finalRect
                            // SAVE makes afterDoResume bring back the dialog if the screen returns
                            // while saving.
                            state = IMAGE_STATE_SAVE
                            showLoadingDialog()
                            mSaveFuture = lifecycleScope.async(
                                Dispatchers.CPU,
                                block = SaveOutput(cropRect)
                            ) { result ->
                                if (result.get() != null) {
                                    // A non-null Intent is success, and null becomes
                                    // MSG_SAVE_ERROR.
                                    mainHandler.obtainMessage(MSG_SAVE_ENTER_CROPPED, result.get()).sendToTarget()
                                } else {
                                    mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SAVE_ERROR))
                                }
                            }
                        }
                    }
                }
            }
        }
        cropLayout = rootView.findViewById(R.id.crop_layout)
        // Built with pictureContext; getCroppedImage later reads its imageWidth and imageHeight.
        cropView = CropView(pictureContext)
        getGLRoot()?.setContentPane(cropView)
        GLog.v(TAG, "setCropParameters")
        activity?.let {
            val aspectX = IntentUtils.getIntExtra(it.intent, KEY_ASPECT_X, 0)
            val aspectY = IntentUtils.getIntExtra(it.intent, KEY_ASPECT_Y, 0)
            // Both values must be positive; for example 16 and 9 give a ratio of about 1.777.
            // Otherwise no ratio is set.
            if (aspectX > 0 && aspectY > 0) {
                cropView.setAspectRatio(aspectX.toFloat() / aspectY)
            }
        }

        (activity as? BaseUiActivity)?.apply {
            showStatusBar()
            with(WindowInsetsUtils) { setImmersiveSystemUi() }
            WindowInsetsUtils.refreshStatusBar(this, true, true)
        }
        setupToolbar(
            supportImmersive = true
        )
    }

    /**
     * Creates the dialog once as non-cancelable and shows it; later calls only show it again if it
     * is hidden. Without a context no dialog is created.
     */
    fun showLoadingDialog() {
        if (mLoadingDialog == null) {
            context?.let {
                mLoadingDialog = LoadingDialog.Builder(it, false)
                    .setTips(R.string.picture_saving_image)
                    .setCancelable(false)
                    .build() as LoadingDialog
                mLoadingDialog!!.show()
            }
        } else {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        }
    }

    /**
     * Cancels the three load jobs if they are still running and clears their handles. It then
     * dismisses the dialog and pauses cropView under the render lock, swallowing any Throwable
     * from that step.
     */
    override fun onStop() {
        super.onStop()
        if (mFuture != null && !mFuture!!.isCompleted) {
            mFuture!!.cancel()
            mFuture = null
        }
        if (mBitmapFuture != null && !mBitmapFuture!!.isCompleted) {
            mBitmapFuture!!.cancel()
            mBitmapFuture = null
        }
        if (mThumbnailFuture != null && !mThumbnailFuture!!.isCompleted) {
            mThumbnailFuture!!.cancel()
            mThumbnailFuture = null
        }
        dismissLoadingDialog()
        try {
            val root = getGLRoot()
            if (root != null) {
                root.lockRenderThread()
                cropView.pause()
                root.unlockRenderThread()
            }
        } catch (ignore: Throwable) {
        }
    }

    override fun toggleStatusBarByOrientation() {
    }

    /**
     * Pads the crop layout by the navigation bar insets on the left, right and bottom, keeping its
     * current top padding.
     */
    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        val insets = windowInsets.naviBarInsets()

        cropLayout.setPadding(
            insets.left, cropLayout.paddingTop, insets.right, insets.bottom
        )
    }

    /**
     * Message ids are matched in mainHandler, state values follow the order INIT, NORMAL, SAVE,
     * and the KEY_ strings are the intent extra names read and written above.
     */
    companion object {
        /**
         * Name of a colour space that getCroppedImage does not copy to the output.
         */
        const val COLOR_SPACE_UNKNOWN = "Unknown"
        const val KEY_RETURN_DATA = "return-data"
        private const val TAG = "CropImageFragment"
        private const val IMAGE_STATE_INIT = 0
        private const val IMAGE_STATE_NORMAL = 1
        private const val IMAGE_STATE_SAVE = 2
        private const val MSG_FULL_IMAGE_LOAD_COMPLETE = 1
        private const val MSG_BITMAP_LOAD_COMPLETE = 2
        private const val MSG_SAVE_ENTER_CROPPED = 3
        private const val MSG_SAVE_ERROR = 4
        private const val MSG_THUMBNAIL_LOAD_COMPLETE = 11
        private const val KEY_STATE = "state"
        private const val KEY_DATA = "data"
        private const val KEY_CROPPED_RECT = "cropped-rect"
        private const val KEY_NO_FACE_DETECTION = "noFaceDetection"
        private const val KEY_OUTPUT_FORMAT = "outputFormat"
        private const val KEY_OUTPUT_X = "outputX"
        private const val KEY_OUTPUT_Y = "outputY"
        private const val KEY_SCALE = "scale"
        private const val KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded"
        private const val KEY_ASPECT_X = "aspectX"
        private const val KEY_ASPECT_Y = "aspectY"
        private const val DOWNLOAD_DIRECTORY = "download"
        private const val MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents"

        /** Upper bound of the output pixel count. */
        private const val FAIL_SAFE_PIXEL_SIZE = 5_000_000

        /** Format flag checked to tell a raw image. */
        private const val FORMAT_RAW = 65536

        /** Operation flag telling that the full image can be region-decoded. */
        private const val SUPPORT_FULL_IMAGE = 0x40L
    }
}
