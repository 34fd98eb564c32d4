/*
 * Turns a still bitmap and a watermark record into a hollow watermark PNG and the display rect of
 * the video inside it, and caches the result on disk for reuse. A key is built from the bitmap
 * size and the watermark fields, then hashed with MD5. If a cached file's name starts with that
 * hash, the file is parsed back. Otherwise an editing session renders the watermark, waits for the
 * display rect and one bitmap frame, and saves the frame under a name that carries both the hash
 * and the rect. The file name is the only place the rect is stored, so spliceHollowFileName and
 * parseEffectsByFile must agree on its layout.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.business_lib.util.readFileList
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingAlgoBootstrapConfig
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditWatermarkEffects
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.regex.Pattern
import kotlin.coroutines.resume

class OliveVideoEditWatermarkConverter(private val context: Context) {
    companion object {
        private const val TAG = "OliveVideoEditWatermarkConverter"

        private const val CACHE_DIR_NAME = "watermark_cache_dir"

        private const val FILE_NAME_PREFIX_SPLIT = "_"

        private const val FLOAT_IN_NAME_SPLIT = "x"

        private const val FILE_SUFFIX = ".png"

        /**
         * Number of files that clear keeps; any file listed past this position is deleted.
         */
        private const val CACHE_MAX_SIZE = 15

        private const val KEY_AI_MASTER_IMAGE_DISPLAY_RECT = "key_ai_master_image_display_rect"
    }

    /**
     * Matches signed decimals such as "-5.0" or "400.0", and is used to pull the four rect values
     * back out of a cached file name.
     */
    private val numberPattern by lazy {
        Pattern.compile("-?\\d+\\.?\\d*")
    }

    /**
     * Resolved again on each call and created if absent. A failed mkdirs is only logged and the
     * directory is still returned, so a later save may fail, which createHollowFile turns into
     * null.
     */
    private fun getCacheDirectory(): File = File(OplusEnvironment.getDataFileDir(), CACHE_DIR_NAME).also { dir ->
        if (!dir.exists() && !dir.mkdirs()) {
            GLog.e(TAG, 3) { "[getCacheDirectory] olive video watermark cache directory: ${PathMask.mask(dir.absolutePath)}, mkdirs failed" }
        }
    }

    /**
     * Keeps the first CACHE_MAX_SIZE entries in the order readFileList(true) returns them and
     * deletes the rest. Nothing is removed when the directory holds 15 files or fewer.
     */
    internal fun clear() {
        getCacheDirectory().readFileList(true)
            .forEachIndexed { index, hollowFile ->
                if (index >= CACHE_MAX_SIZE) {
                    FileOperationUtils.deleteExistFile(hollowFile)
                }
            }
    }

    /**
     * The callback runs at most once per call. It gets null synchronously on an invalid bitmap.
     * Otherwise it runs on an IO coroutine, with either the cached or the newly rendered effects,
     * or with null if rendering, the rect or the save fails.
     */
    internal fun createEditWatermarkEffects(
        watermarkDisplayInfo: Pair<Long, Bitmap?>?,
        watermarkRecord: WatermarkRecord,
        topic: String?,
        watermarkId: Int?,
        callback: ((OliveVideoEditWatermarkEffects?) -> Unit)
    ) {
        // Requires a non-null pair and a bitmap that is not recycled. A null bitmap also fails,
        // because isRecycled == false is then false, so originBitmap is non-null past this point.
        val (originBitmapSize, originBitmap) = watermarkDisplayInfo.takeIf {
            it != null && it.second?.isRecycled == false
        } ?: let {
            GLog.w(TAG, 3, "[createEditWatermarkEffects] invalid bitmap")

            callback.invoke(null)

            return
        }

        // Source of the cache key: width and height joined by "$" plus a trailing 1, then the
        // watermark fields appended below. A field left out of this string cannot invalidate an
        // existing cached file.
        val verifyStringBuilder = StringBuilder()
            .append(originBitmap?.width.toString())
            .append("$")
            .append(originBitmap?.height.toString())
            .append(1)

        watermarkRecord.watermarkInfo?.aiWatermarkMasterParams?.let {
            verifyStringBuilder
                .append(it.pluginName)
                .append(it.styleId)
                .append(it.styleJsonObject.toString())
                .append(it.watermarkMasterStyle.toString())
                .append(it.overlayDisplayRectF.toString())
                .append(it.imageDisplayRectF.toString())

            // Only when the background type is 2 do topic, the Long of watermarkDisplayInfo and
            // watermarkId enter the key. For other backgrounds, changes to these three values
            // still hit the same cached file.
            it.watermarkMasterStyle?.let { masterStyle ->
                masterStyle.background?.let { background ->
                    if (background.backgroundType == 2) {
                        verifyStringBuilder
                            .append(topic)
                            .append(originBitmapSize)
                            .append(watermarkId ?: "")
                    }
                }
            }
        }

        watermarkRecord.watermarkInfo?.device?.let {
            verifyStringBuilder
                .append(it.deviceName)
                .append(it.isHasselDevice)
        }

        watermarkRecord.watermarkInfo?.content?.let {
            verifyStringBuilder
                .append(it.toString())
        }

        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 3, "[createEditWatermarkEffects] verifyStr: $verifyStringBuilder")
        }

        val verifyStr = verifyStringBuilder.toString()

        // The hash becomes the prefix of the cache file name, as in
        // "<md5>_10.0x20.0x300.0x400.0.png".
        val verifyMd5 = Md5Utils.getMd5(verifyStr)

        val time = System.currentTimeMillis()

        // A hit is parsed on IO instead of being re-rendered, and the early return skips creating
        // a session at all.
        getCacheDirectory().readFileList()
            .find {
                it.name.startsWith(verifyMd5)
            }?.also {
                GLog.d(TAG, 3, "[createEditWatermarkEffects] from cache, parse time: ${GLog.getTime(time)}.")

                AppScope.launch(Dispatchers.IO) {
                    callback.invoke(it.parseEffectsByFile())
                }

                return
            }

        // Runs after rendering on an IO coroutine, so the PNG encode stays off Main. A missing or
        // recycled bitmap, or a null rect, reports null and writes nothing.
        val handler: (Bitmap?, RectF?) -> Unit = { bitmap, rect ->
            AppScope.launch(Dispatchers.IO) {
                if (bitmap == null || bitmap.isRecycled || rect == null) {
                    GLog.w(TAG, 3, "[createEditWatermarkEffects] hollow watermark bitmap failed. displayRectF: $rect")

                    callback.invoke(null)

                    return@launch
                }

                // The rect is encoded into the name because the cache-hit path rebuilds
                // videoDisplayRectF from the name alone.
                createHollowFile(
                    spliceHollowFileName(verifyMd5, rect),
                    bitmap
                ).let { hollowFile ->
                    if (hollowFile == null || !hollowFile.exists()) {
                        GLog.w(TAG, 3, "[createEditWatermarkEffects] save hollow watermark bitmap failed")

                        callback.invoke(null)

                        return@launch
                    }

                    GLog.d(TAG, 3, "[createEditWatermarkEffects] from new, parse time: ${GLog.getTime(time)}.")

                    callback.invoke(
                        OliveVideoEditWatermarkEffects(
                            hollowWatermarkFilePath = hollowFile.absolutePath,
                            hollowWatermarkSize = Size(bitmap.width, bitmap.height),
                            videoDisplayRectF = rect
                        )
                    )
                }
            }
        }

        // Session work starts on Main, and the two suspend calls wait there, first for the rect
        // and then for the frame. If the session could not be created, usage, rect and bitmap are
        // all null and handler reports null.
        AppScope.launch(Dispatchers.Main) {
            val session = initAddWatermarkSession()
            try {
                // The non-null assertion holds because of the check at the top of the method.
                val usage = session?.addWatermarkEffect(originBitmap!!, watermarkRecord)
                val displayRectF = usage?.let { getImageDisplayRectF(it) }
                val outputBitmap = session?.let { getWatermarkBitmap(it) }
                handler(outputBitmap, displayRectF)
            } finally {
                // Runs even if a step throws, so the session opened above is always passed to
                // close.
                closeAddWatermarkSession(session)
            }
        }
    }

    /**
     * Renders [bitmap] once in this session with the watermark of [record] on it; the usage reports
     * the display rects of the watermark (null when the record names no effect).
     */
    private fun IEditingSession.addWatermarkEffect(bitmap: Bitmap, record: WatermarkRecord): IAvEffectUsage? {
        var usage: IAvEffectUsage? = null
        editor.withRenderingOnce { editor ->
            val effect = AvEffect.getEffect(record.effectName) ?: return@withRenderingOnce
            val track = editor.addTrack("watermarkTrack", IAvTrack.AvTrackType.VIDEO)
            val clip = editor.addClip(track, editor.addAsset(bitmap))
            usage = editor.addEffect(clip, effect) {
                record.argumentsForAlgo().forEach { (key, value) -> setArg(key, value) }
            }
        }
        return usage
    }

    /**
     * Returns null when the application context is not a GalleryApplication or has no editing
     * ability. The ability is held only through use, for the time it takes to create the session.
     */
    internal fun initAddWatermarkSession(): IEditingSession? {
        val application = context.applicationContext as? GalleryApplication
        return application?.getAppAbility(IEditingAbility::class.java)?.use { ability ->
            ability.createSession(config = EditingAlgoBootstrapConfig()) { }
        }
    }

    /**
     * A null session is ignored, so callers may pass a failed init result straight in.
     */
    internal fun closeAddWatermarkSession(session: IEditingSession?) {
        session ?: return
        val application = context.applicationContext as? GalleryApplication
        application?.getAppAbility(IEditingAbility::class.java)?.use { ability ->
            ability.closeSession(session.sessionId)
        }
    }

    /**
     * Waits until the effect reports the display rect of the image.
     */
    internal suspend fun getImageDisplayRectF(usage: IAvEffectUsage): RectF? = suspendCancellableCoroutine { continuation ->
        val startTime = System.currentTimeMillis()
        // lateinit lets the observer refer to itself, so it can unregister on its first value and
        // make this a one-shot wait.
        lateinit var observer: IAvEffectUsage.ValueObserver
        observer = IAvEffectUsage.ValueObserver { _, value ->
            usage.removeValueObserver(KEY_AI_MASTER_IMAGE_DISPLAY_RECT, observer)
            GLog.d(TAG, 3, "[getImageDisplayRectF] cost time: ${GLog.getTime(startTime)}.")
            // A value that is not a RectF resumes the coroutine with null instead of failing.
            continuation.resume(value as? RectF)
        }
        usage.addValueObserver(KEY_AI_MASTER_IMAGE_DISPLAY_RECT, observer)
    }

    /**
     * Waits for one rendered frame of the session as a bitmap.
     */
    internal suspend fun getWatermarkBitmap(session: IEditingSession): Bitmap? = suspendCancellableCoroutine { continuation ->
        val startTime = System.currentTimeMillis()
        lateinit var sink: DefaultBitmapSink
        // The frame is bounded by PREVIEW_PHOTO_MAX_LENGTH on both sides. The sink removes itself
        // on its first frame, so the coroutine resumes once.
        sink = DefaultBitmapSink(Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, Config.Loader.PREVIEW_PHOTO_MAX_LENGTH) { bitmap, _, _, _ ->
            session.config.sinkConfig.removeSink(IAvSink.AvSinkType.BITMAP, sink)
            GLog.d(TAG, 3, "[getWatermarkBitmap] cost time: ${GLog.getTime(startTime)}.")
            continuation.resume(bitmap)
        }
        session.config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
    }

    private fun createHollowFile(fileName: String, bitmap: Bitmap): File? {
        return runCatching {
            // The bitmap is saved first under a name prefixed with the thread id, which does not
            // start with the hash, so the cache lookup never matches a half-written file. Threads
            // also get distinct temporary names, and the rename below publishes the finished file.
            val cacheFile = File(getCacheDirectory(), Thread.currentThread().id.toString() + fileName)
            val resultFile = BitmapSaveUtils.saveBitmap(bitmap, bitmap.colorSpace, cacheFile, Bitmap.CompressFormat.PNG, 100)
            val desFile = File(getCacheDirectory(), fileName)

            // A failed save or rename yields null, as does any exception caught by runCatching
            // around this block.
            val result: File? = if (resultFile?.renameTo(desFile) == true) {
                desFile
            } else {
                null
            }

            result
        }.getOrNull()
    }

    private fun File.parseEffectsByFile(): OliveVideoEditWatermarkEffects? {
        // Width and height come from the bounds read from the PNG itself, not from the file name.
        val sizeOption = DecodeUtils.decodeBounds(absolutePath, null)
        val width = sizeOption.outWidth
        val height = sizeOption.outHeight
        val size = Size(width, height)

        // Takes the text after the last "_". For "<md5>_10.0x20.0x-5.0x400.0.png" this is
        // "10.0x20.0x-5.0x400.0.png", where the pattern finds 10.0, 20.0, -5.0 and 400.0, and
        // ".png" adds no match.
        val inputStr = this.name.split(FILE_NAME_PREFIX_SPLIT).last()
        val matcher = numberPattern.matcher(inputStr)

        val matchList = mutableListOf<Float>()
        var result = ""
        while (matcher.find()) {
            // A match that fails to parse becomes 0f instead of aborting the loop.
            val number: Float = runCatching {
                matcher.group(0).toFloat()
            }.getOrNull() ?: 0f
            matchList.add(number)
            result += ("$number" + FILE_NAME_PREFIX_SPLIT)
        }
        GLog.d(TAG, 3, "[parseEffectsByFile] inputStr: $inputStr, outputStr: $result")

        // The first four numbers are left, top, right and bottom, in the order
        // spliceHollowFileName wrote them. Fewer than four gives null, so the caller receives null
        // effects.
        val rect = if (matchList.size >= 4) {
            RectF(matchList[0], matchList[1], matchList[2], matchList[3])
        } else {
            null
        }

        return rect?.let {
            OliveVideoEditWatermarkEffects(
                hollowWatermarkFilePath = absolutePath,
                hollowWatermarkSize = size,
                videoDisplayRectF = it
            )
        }
    }

    /**
     * Layout is the hash, "_", then left, top, right and bottom joined by "x", then ".png". Float
     * text such as "10.0" is exactly what parseEffectsByFile reads back, e.g. rect (10, 20, 300,
     * 400) gives "<md5>_10.0x20.0x300.0x400.0.png".
     */
    private fun spliceHollowFileName(verifyMd5: String, displayRectF: RectF): String {
        val fileNameBuilder = StringBuilder()
            .append(verifyMd5)
            .append(FILE_NAME_PREFIX_SPLIT)
            .append(displayRectF.left)
            .append(FLOAT_IN_NAME_SPLIT)
            .append(displayRectF.top)
            .append(FLOAT_IN_NAME_SPLIT)
            .append(displayRectF.right)
            .append(FLOAT_IN_NAME_SPLIT)
            .append(displayRectF.bottom)

        return fileNameBuilder.toString() + FILE_SUFFIX
    }
}
