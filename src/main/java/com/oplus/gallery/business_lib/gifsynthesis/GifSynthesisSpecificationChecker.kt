/*
 * Decides whether gallery items can be turned into a GIF. checkValid walks a selection of paths,
 * counts images that pass or fail the format and resolution rules, and reports one CheckResult
 * through a callback. checkCShotItemMatchGifRule reloads a burst album and needs at least the
 * minimum item count. checkOliveItemValid decodes an Olive photo off the main thread, exports its
 * embedded video to a temporary cache file and probes it through a Meicam context before calling
 * back on the main dispatcher.
 */
package com.oplus.gallery.business_lib.gifsynthesis

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.common.annotations.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GifSynthesisSpecificationChecker {

    /**
     * checkValid picks exactly one of these codes per call; SUCCEED is reported only when at least
     * one image is valid and the count rules pass.
     */
    enum class ResultCode {
        FAILED_IMG_NUMBER_NOT_ENOUGH,
        FAILED_NOT_ENOUGH_SPACE,
        FAILED_NO_RES,
        FAILED_HAS_VIDEO,
        FAILED_PICTURE_COUNT_INVALID,
        FAILED_PICTURE_FORMAT_INVALID,
        FAILED_PICTURE_PIXEL_INVALID,
        SUCCEED,
    }

    /**
     * invalidImageCount keeps its default of -1 only for FAILED_NO_RES and FAILED_HAS_VIDEO.
     * validImagePaths is the same list checkValid fills, so on a video failure it holds the images
     * accepted before the video was reached.
     */
    data class CheckResult(
        val resultCode: ResultCode,
        val invalidImageCount: Int = -1,
        val validImagePaths: List<Path>
    )

    private const val TAG = "GifSynthesisSpecificationChecker"

    const val SYNTHESIS_COUNT_THRESHOLD_MIN = 2

    const val SYNTHESIS_COUNT_THRESHOLD_MAX = 50

    /**
     * Default inclusive range of 2 to 50 valid images used by checkValid.
     */
    val synthesisCountRange = SYNTHESIS_COUNT_THRESHOLD_MIN..SYNTHESIS_COUNT_THRESHOLD_MAX

    /**
     * Inclusive bounds for width times height, so an item with a zero width or height is rejected.
     */
    val pixelAreaRange = 1L..200_000_000

    @SuppressLint("WrongConstant")
    fun checkCShotItemMatchGifRule(
        scope: CoroutineScope,
        cShotId: Long,
        onFail: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // An invalid burst id fails at once, on the caller's thread, without touching the album
        // model.
        if (!DatabaseUtils.isCShotIdValid(cShotId)) {
            GLog.w(TAG, "[checkCshotItemMatchGifRule] cShotID is invalid!")
            onFail()
            return
        }
        val data = Bundle()
        data.putString("path_str", SourceConstants.Local.PATH_ALBUM_DETAIL_CSHOT.getChild(cShotId).toString())

        val albumModel = DataRepository.getAlbumModel("/Local/CshotDetailAlbum", data)
        var cshotCount = 0
        // Only the lower bound is checked here; a burst larger than 50 still succeeds.
        val callback = {
            if (cshotCount < SYNTHESIS_COUNT_THRESHOLD_MIN) {
                onFail()
            } else {
                onSuccess()
            }
        }

        // On the main thread, the reload runs on IO and the callback runs after withContext
        // returns, in the scope's context; off the main thread, reload, count and callback all run
        // on the caller's thread.
        if (ThreadUtils.isMainThread()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    albumModel.reload()
                    cshotCount = albumModel.count
                }
                callback()
            }
        } else {
            albumModel.reload()
            cshotCount = albumModel.count
            callback()
        }
    }

    /**
     * 合成限制：
     * 1、算上不支持图片格式，至少包含多张图才可合成
     * 2、单次最多 50 张
     */
    fun checkValid(
        paths: Collection<Path>,
        synthesisThreshold: IntRange = synthesisCountRange,
        resultCallback: (CheckResult) -> Unit
    ) {
        var imageCount = 0
        var invalidFormatImageCount = 0
        var invalidPixelImageCount = 0

        val validImagePaths = ArrayList<Path>()

        // Logs the counters as they stand when the result is reported, then forwards the result.
        fun callback(result: CheckResult) {
            GLog.d(TAG) {
                "imageCount=$imageCount validCount=${validImagePaths.size}" +
                        " invalidFormatImageCount=$invalidFormatImageCount" +
                        " invalidPixelImageCount=$invalidPixelImageCount result=$result"
            }
            resultCallback(result)
        }

        // An empty collection is reported as having no resources before any item is read.
        if (paths.isEmpty()) {
            callback(CheckResult(ResultCode.FAILED_NO_RES, validImagePaths = validImagePaths))
            return
        }

        for (path in paths) {
            // Paths whose object is not a MediaItem are skipped and are not counted anywhere.
            val mediaItem = path.getObject() as? MediaItem ?: continue
            val mediaItemMimeType = mediaItem.mimeType
            // Any video aborts the whole check at once, however many valid images came before it.
            if (MimeTypeUtils.isVideo(mediaItemMimeType)) {
                callback(CheckResult(ResultCode.FAILED_HAS_VIDEO, validImagePaths = validImagePaths))
                return
            }
            // Items that are neither video nor image are also skipped without being counted.
            if (MimeTypeUtils.isImage(mediaItemMimeType)) {
                imageCount++
                val isValidImageFormat = isValidGifSynthesisImageFormat(mediaItemMimeType)
                val isValidImageRes = isPixelAreaValid(mediaItem) && isAspectRatioValid(mediaItem)

                if (!isValidImageFormat) {
                    invalidFormatImageCount++
                }

                if (!isValidImageRes) {
                    invalidPixelImageCount++
                }

                if (isValidImageFormat && isValidImageRes) {
                    validImagePaths.add(path)
                }

                // Stops once the valid count passes the maximum, for example at 51 valid images
                // for a 2..50 range; that is enough to report FAILED_PICTURE_COUNT_INVALID.
                // imageCount then covers only the items scanned so far.
                if (validImagePaths.size > synthesisThreshold.last) {
                    break
                }
            }
        }

        val validCount = validImagePaths.size
        // An image that fails both the format and the resolution rule is counted once here but
        // appears in both counters.
        val invalidImageCount = imageCount - validCount

        if (validCount == 0) {
            // 分支过多写一个后边统一处理
            val code = when (invalidImageCount) {
                invalidPixelImageCount -> ResultCode.FAILED_PICTURE_PIXEL_INVALID
                invalidFormatImageCount -> ResultCode.FAILED_PICTURE_FORMAT_INVALID
                else -> ResultCode.FAILED_PICTURE_PIXEL_INVALID
            }
            callback(CheckResult(code, invalidImageCount, validImagePaths))
        } else {
            val code = when {
                // imageCount includes invalid images, so a single valid image with nothing else
                // fails here. Two images with one valid pass this step and fail the range check
                // below instead.
                imageCount < SYNTHESIS_COUNT_THRESHOLD_MIN -> {
                    // 最起码有图片就可以查出来图片数量不足了(包括不支持格式的图片)
                    ResultCode.FAILED_IMG_NUMBER_NOT_ENOUGH
                }

                // This check uses the caller's range, while the one above always uses the fixed
                // minimum of 2.
                validCount > synthesisThreshold.last || synthesisThreshold.first > validCount -> {
                    ResultCode.FAILED_PICTURE_COUNT_INVALID
                }

                else -> ResultCode.SUCCEED
            }

            callback(CheckResult(code, invalidImageCount, validImagePaths))
        }
    }

    fun isPixelAreaValid(mediaItem: MediaItem): Boolean {
        val width: Int
        val height: Int
        // 8: local file exists, otherwise use the cloud size
        if (mediaItem.localFileStatus == 8) {
            width = mediaItem.width
            height = mediaItem.height
        } else {
            width = mediaItem.cloudWidth
            height = mediaItem.cloudHeight
        }
        // Example: 4000 x 3000 gives 12,000,000, inside the allowed range.
        val area = width * height
        return area in pixelAreaRange
    }

    fun isAspectRatioValid(mediaItem: MediaItem): Boolean {
        val ratio = if (mediaItem.localFileStatus == 8) {
            ImageUtils.calcImageRatio(mediaItem.width, mediaItem.height)
        } else ImageUtils.calcImageRatio(mediaItem.cloudWidth, mediaItem.cloudHeight)
        // The value returned by ImageUtils.calcImageRatio must be above 0 and at most 10.
        return ratio <= 10f && ratio > 0f
    }

    @VisibleForTesting
    fun isValidGifSynthesisImageFormat(mimeType: String): Boolean {
        // GIF and any other image type not listed here count as format-invalid in checkValid.
        return MimeTypeUtils.isJpeg(mimeType)
                || MimeTypeUtils.isHeifOrHeic(mimeType)
                || MimeTypeUtils.isPng(mimeType)
                || MimeTypeUtils.isWebp(mimeType)
                || MimeTypeUtils.isBmp(mimeType)
    }

    /**
     * Applies to one item the same per-image rules that checkValid uses to build validImagePaths.
     */
    fun isValidGifSynthesisImageFormatAndPixel(mediaItem: MediaItem): Boolean {
        val mimeType = mediaItem.mimeType
        return isValidGifSynthesisImageFormat(mimeType) &&
                isPixelAreaValid(mediaItem) &&
                isAspectRatioValid(mediaItem)
    }

    fun checkOliveItemValid(
        context: Context, scope: CoroutineScope, mediaItem: MediaItem,
        onFail: () -> Unit, onSuccess: () -> Unit,
    ) {
        // Decoding and probing run on IO; onSuccess or onFail is then called on Main. A null
        // decode result counts as failure.
        scope.launch(Dispatchers.Main) {
            val isSuccess = withContext(Dispatchers.IO) {
                val oliveDecode = OLiveDecode.create(mediaItem.filePath)
                val oliveResult = oliveDecode.decode()
                oliveResult != null && checkOliveVideo(context, oliveDecode, oliveResult, mediaItem)
            }
            if (isSuccess) {
                onSuccess()
            } else {
                onFail()
            }
        }
    }

    /**
     * Returns true only if the embedded video exports successfully and the probe finds a positive
     * duration, at least one video stream, and a first stream with positive width and height.
     */
    private fun checkOliveVideo(context: Context, oliveDecode: OLiveDecode, oliveResult: OLivePhoto, mediaItem: MediaItem): Boolean {
        var result = false
        val startTime = System.currentTimeMillis()
        val oliveVideoType = oliveResult.microVideo?.mime?.let {
            MimeTypeUtils.getSuffixByMimeType(it)
        }
        // The file name is built from the modification time and media id, with a suffix taken from
        // the video's mime type.
        val oliveVideoName = "${mediaItem.dateModifiedInSec}_${mediaItem.mediaId}.$oliveVideoType"
        // Uses the external cache when it is available and falls back to the internal cache.
        val cacheDir = context.externalCacheDir ?: context.cacheDir
        val exportPath = File(cacheDir, "olive_photo_tmp_export").apply {
            if (!exists()) {
                mkdirs()
            }
        }
        val file = File(exportPath, oliveVideoName)
        if (!file.exists()) {
            file.createNewFile()
        }
        val uri = OpenFileRequest.Builder().apply {
            setModeType(1)
            setFile(file.absolutePath)
        }.builder()
        // If no output stream is returned, the export is skipped and result stays false.
        FileAccessManager.getInstance().getOutStream(context, uri)?.use {
            result = oliveDecode.exportVideo(it)
            GLog.d(TAG, 5) { "[checkOliveVideo] export video result: $result" }
        }
        if (result) {
            val videoPath = file.absolutePath
            // A context is requested for each check and released in the finally block with the
            // same tag, so the release also happens when probing throws.
            val nvsContext = MeicamContextAliveCounter.requestContext(context.applicationContext, tag = TAG)
            val errorMessage: String? = if (nvsContext == null) {
                "[initVideoEngine] nvsContext create failed."
            } else {
                try {
                    val videoInfo = nvsContext.getAVFileInfo(videoPath, 1)
                    when {
                        videoInfo == null -> {
                            "getVideoInfo failed from: $videoPath"
                        }

                        videoInfo.duration <= 0 -> {
                            "invalid video duration: ${videoInfo.duration}"
                        }

                        videoInfo.videoStreamCount <= 0 -> {
                            "invalid video stream count: ${videoInfo.videoStreamCount}"
                        }

                        else -> {
                            // Only the first video stream's size is checked.
                            val streamDimension = videoInfo.getVideoStreamDimension(0)
                            if (streamDimension == null || streamDimension.width <= 0 || streamDimension.height <= 0) {
                                "invalid video size: $streamDimension"
                            } else {
                                null
                            }
                        }
                    }
                } finally {
                    MeicamContextAliveCounter.tryCloseContext(TAG)
                }
            }
            // Any error message turns an exported video into a failed check.
            if (errorMessage != null) {
                GLog.e(TAG, 5) { "[checkOliveVideo] $errorMessage" }
                result = false
            }
        }
        // The exported file is removed whether or not the probe passed.
        file.delete()
        val cost = System.currentTimeMillis() - startTime
        GLog.d(TAG, 5) { "[checkOliveVideo] cost: $cost" }
        return result
    }
}
