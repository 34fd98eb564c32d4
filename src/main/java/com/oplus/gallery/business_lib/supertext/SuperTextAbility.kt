/*
 * Gathers the gallery's text-recognition features behind one object: it builds helpers for OCR,
 * bitmap adjustment, document conversion and result caching only when a call first needs them, and
 * sends each public call to the matching helper. OCR calls first look in the cache, keyed by file
 * path, modification time in seconds, file size and orientation. On a miss they recognize a bitmap
 * or the image file, answer through a callback, and save a lightweight copy of the result with the
 * model version. Migration copies embedded edit data and tag flags into a destination file, then
 * moves the cached OCR entry to the destination's key. release() closes the conversion, OCR and
 * adjustment helpers and ends the save session.
 */
package com.oplus.gallery.business_lib.supertext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.business_lib.supertext.convert.DocumentType
import com.oplus.gallery.business_lib.supertext.convert.SuperTextConvertAbility
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.supertext.data.LightweightOcrResult
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.business_lib.supertext.datamigrate.IInfoMigrate
import com.oplus.gallery.business_lib.supertext.datamigrate.MigrateImageInfo
import com.oplus.gallery.foundation.codec.supertext.ISuperTextImageCodec
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory
import com.oplus.gallery.foundation.codec.supertext.SuperTextOptions
import com.oplus.gallery.foundation.codec.supertext.SuperTextProperties
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.core.utils.VersionUtils
import com.oplus.supertext.ostatic.SuperTextStatic

import java.nio.charset.StandardCharsets
import java.util.Locale

import kotlin.math.max

/**
 * Implements IInfoMigrate, so the migration flow can drive migrateInfoToDestFile and
 * releaseMigrator on the same instance that owns the helpers.
 */
class SuperTextAbility(private val context: Context): IInfoMigrate {

    /**
     * Read once from VersionUtils on first use, then stamped on results saved after a fresh OCR,
     * so cached entries record the model version that produced them.
     */
    private val currentModelVersion: Int by lazy {
        getVersion(context)
    }
    /**
     * Each helper below stays null until a call needs it; the with* wrappers or convertDocument
     * create it and keep it for later calls.
     */
    private var convertAbility: SuperTextConvertAbility? = null
    private var adjustAbility: SuperTextAdjustAbility? = null
    /**
     * Visible to other code in the module, while calls in this class still create these two lazily
     * through their wrappers.
     */
    internal var ocrAbility: SuperTextOcrAbility? = null
    internal var cacheAbility: SuperTextCacheAbility? = null
    /**
     * Created by the first OCR callback that queues a background save and shared by later saves
     * from both callback paths; terminated in release().
     */
    private var session: PrioritySession? = null

    /**
     * Creates and initializes the adjust helper only when none is stored. If initialize() fails,
     * the helper is discarded, block is skipped and null is returned, so the next call tries
     * initialization again.
     */
    private inline fun <T> withAdjustAbility(block: () -> T): T? {
        if (adjustAbility == null) {
            val expectedAbility = SuperTextAdjustAbility(context.applicationContext)
            if (!expectedAbility.initialize()) {
                return null
            }
            adjustAbility = expectedAbility
        }
        return block()
    }

    /**
     * Has no init step, so block always runs; a null result here only means block itself returned
     * null.
     */
    private inline fun <T> withCacheAbility(block: () -> T): T? {
        if (cacheAbility == null) {
            cacheAbility = SuperTextCacheAbility(context.applicationContext)
        }
        return block()
    }

    /**
     * Unlike the other two wrappers, this one builds its helper from the given context rather than
     * the application context.
     */
    private inline fun <T> withOcrAbility(block: () -> T): T? {
        if (ocrAbility == null) {
            ocrAbility = SuperTextOcrAbility(context)
        }
        return block()
    }

    /**
     * Warms up the OCR and adjust helpers ahead of time; every entry point also creates what it
     * needs, so skipping this only delays that work.
     */
    fun initialize() {
        withOcrAbility {}
        withAdjustAbility {}
    }

    fun convertDocument(
        activity: Activity,
        bitmap: Bitmap?,
        type: DocumentType,
        imageFilePath: String,
        docConvertListener: DocConvertListener?
    ) {
        // The conversion helper is built on the first conversion and reused; the listener gets the
        // outcome from that helper.
        if (convertAbility == null) {
            convertAbility = SuperTextConvertAbility(context.applicationContext)
        }
        convertAbility?.convertDocument(activity, bitmap, type, imageFilePath, docConvertListener)
    }

    /**
     * Returns null when either input is null or the adjust helper cannot initialize; otherwise
     * returns whatever correct() gives for the vertex array.
     */
    fun correctBitmap(bitmap: Bitmap?, vertexArray: IntArray?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        if (vertexArray == null) {
            return null
        }
        return withAdjustAbility { adjustAbility?.correct(bitmap, vertexArray) }
    }

    fun getOcrResultFromCache(superTextImageInfo: SuperTextImageInfo): AiUnitOcrResultWrap? {
        val startTime = System.currentTimeMillis()
        // Every part of the key has to match the values used when saving, so a change in path,
        // modified seconds, size or orientation is a cache miss.
        val key = CacheKeyFactory.createSuperTextCacheKey(
            superTextImageInfo.filePath, superTextImageInfo.dateModifiedInSec, superTextImageInfo.size, superTextImageInfo.orientation
        )
        val ocrResult = withCacheAbility { cacheAbility?.getOcrResult(key) }
        // 缓存中没有 isEditable 的值时，重新计算并保存
        if (ocrResult != null && ocrResult.isEditable == null) {
            GLog.d(TAG, "getOcrResultFromCache, isEditable is null ,checkIfEditable and saveResult")
            // Area is height times width in pixels: a 3000 by 4000 picture passes 12000000. The
            // cached object is updated in place, so the caller also receives the newly filled
            // flag.
            ocrResult.checkIfEditable(superTextImageInfo.picHeight * superTextImageInfo.picWidth)
            superTextImageInfo.lightweightOcrResult = LightweightOcrResult(ocrResult)
            // The entry is saved again through the file cache only; the object returned below is
            // the same one that was read.
            withCacheAbility { cacheAbility?.saveOcrResultToFileCache(arrayListOf(superTextImageInfo)) }
        }

        val endTime = System.currentTimeMillis()
        GLog.d(TAG, "[getOcrResultFromCache] get ocr result from cache cost time:${endTime - startTime}")
        return ocrResult
    }

    @VisibleForTesting
    fun hasCache(image: BaseImageInfo): Boolean {
        // Builds the key from the record's four key fields and delegates to hasCache(CacheKey); a
        // null answer counts as no cache.
        return withCacheAbility {
            val cacheKey =
                CacheKeyFactory.createSuperTextCacheKey(image.mFilePath, image.mDateModifiedInSec, image.mSize, image.mOrientation)
            hasCache(cacheKey)
        } ?: false
    }

    /**
     * Check if the image needs to repeat scan
     * 1. cache exists -> No need scan
     * 2. memory cache is almost full -> No need scan
     * 3. otherwise -> Need scan only if the image state is available
     */
    fun needRepeatScan(image: BaseImageInfo): Boolean {
        // Check if the cache file exists
        val hasCache = hasCache(image)
        // Return false if the cache exists
        if (hasCache) {
            return false
        }
        // Check if the memory cache is almost full
        val isMemoryFull = withCacheAbility { cacheAbility?.isCacheAlmostFull() }
        // Return false if the memory cache is full
        if (isMemoryFull == true) {
            return false
        }
        // Scan again only if the image state is available
        return getImageState(image.mExtTagFlags, image.mScanState) == ImageTextState.AVAILABLE
    }

    /**
     * A null bitmap returns null without creating the adjust helper; type goes to enhance()
     * unchanged.
     */
    fun enhanceBitmap(bitmap: Bitmap?, type: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        return withAdjustAbility { adjustAbility?.enhance(bitmap, type) }
    }

    fun removeOcrResultCache(superTextImageInfo: SuperTextImageInfo) {
        withCacheAbility {
            // Wraps the single image in a BaseImageInfo that carries only the four key fields, so
            // removal goes through the same list path as removeOcrResultListCache.
            cacheAbility?.removeOcrResultListCache(
                arrayListOf(
                    BaseImageInfo().apply {
                        mFilePath = superTextImageInfo.filePath
                        mDateModifiedInSec = superTextImageInfo.dateModifiedInSec
                        mSize = superTextImageInfo.size
                        mOrientation = superTextImageInfo.orientation
                    }
                )
            )
        }
    }

    fun removeOcrResultListCache(imageList: List<BaseImageInfo>) {
        withCacheAbility {
            cacheAbility?.removeOcrResultListCache(imageList)
        }
    }

    /**
     * Runs the quick text classifier, stores the answer on the info, and records it in the
     * database. The second argument to updateOcrStateInDB is !hasText, so an image with text
     * passes false. A null classifier answer counts as no text.
     */
    fun detectImageText(superTextImageInfo: SuperTextImageInfo, bitmap: Bitmap): Boolean {
        val start = System.currentTimeMillis()
        val state = withOcrAbility {
            val hasText = ocrAbility?.preClassify(bitmap) ?: false
            superTextImageInfo.isClassifyAsText = hasText
            withCacheAbility {
                cacheAbility?.updateOcrStateInDB(arrayListOf(superTextImageInfo), !hasText)
            }
            GLog.d(TAG, 3) {
                "detectImageText: consume=${System.currentTimeMillis() - start}ms, hasText=$hasText, bitmap${bitmap.width}x${bitmap.height}"
            }
            hasText
        } ?: false
        return state
    }

    /**
     * Update the invalid state in the database for a list of images.
     * @param imageList The list of images to be updated.
     */
    fun updateImageListInvalidInDB(imageList: List<BaseImageInfo>) {
        withCacheAbility {
            cacheAbility?.updateImageListInvalidInDB(imageList)
        }
    }

    /**
     * Perform OCR on the given bitmap asynchronously.
     *
     * If the input bitmap is null or has already been recycled, invoke the onError() callback with 1001 as the error code.
     * Otherwise, perform OCR on the bitmap using the Static OCR module and return the result via the onResult() callback.
     * In case of any OCR exceptions, invoke the onError() callback with the corresponding error code.
     * @param bitmap The bitmap on which OCR is to be performed.
     * @param callback The callback containing onError() and onSuccess() functions
     */
    fun ocrBitmap(bitmap: Bitmap?, callback: SuperTextOcrCallback) {
        if (bitmap == null || bitmap.isRecycled) {
            GLog.w(TAG, "ocrBitmap, bitmap is null or is recycled")
            // On this path the callback fires at once on the calling thread, and no OCR helper is
            // created.
            callback.onError(1001)
            return
        }
        withOcrAbility {
            // Detection and recognition both run on the CPU. The raw result is wrapped without
            // scaling or an editable check, unlike in ocrBitmapWithCache.
            ocrAbility?.ocrBitmap(
                bitmap,
                SuperTextOcrAbility.EngineDeviceType.CPU,
                SuperTextOcrAbility.EngineDeviceType.CPU,
                object : SuperTextStatic.StaticOcrCallBack {
                    override fun onResult(ocrResultWrap: OcrResultWrap) {
                        val result = AiUnitOcrResultWrap(ocrResultWrap)
                        callback.onSuccess(result)
                    }

                    override fun onError(errorCode: Int) {
                        GLog.w(TAG, "ocrBitmap, error code = $errorCode")
                        callback.onError(errorCode)
                    }

                })
        }
    }

    /**
     * Perform OCR on the given bitmap synchronously.
     *
     * @param bitmap              The bitmap to perform OCR on.
     * @param scale               The scale factor to apply to the OCR result.
     * @param engineDetectType    The type of device to use for detection.
     * @param engineRecognizeType The type of device to use for recognition.
     * @param imageAreaInPixel    The image area in pixels, used to check whether the result is editable.
     * @param isHighPriority      Indicates if this is a high priority task. Default is true.
     * @return An instance of AiUnitOcrResultWrap containing the OCR result.
     */
    @WorkerThread
    @Synchronized
    fun ocrBitmapSync(
        bitmap: Bitmap,
        scale: Float,
        engineDetectType: SuperTextOcrAbility.EngineDeviceType,
        engineRecognizeType: SuperTextOcrAbility.EngineDeviceType,
        imageAreaInPixel: Int,
        isHighPriority: Boolean = true
    ): AiUnitOcrResultWrap? {
        // @Synchronized locks this instance, so synchronous calls on one object run one after
        // another. The fixed 60 goes straight to the helper. The same factor is given for both
        // axes, and a null helper result returns null through ?.let.
        return withOcrAbility {
            ocrAbility?.ocrBitmapSync(bitmap, 60, engineDetectType, engineRecognizeType, isHighPriority)?.let {
                AiUnitOcrResultWrap(it).scale(scale, scale).apply {
                    checkIfEditable(imageAreaInPixel)
                }
            }
        }
    }

    /**
     * Perform OCR on the given bitmap with cache support.
     *
     * @param bitmap The original bitmap to perform OCR on.
     * @param superTextImageInfo The SuperTextImageInfo object containing cache-related information.
     * @param scale The scale factor to apply to the OCR result.
     * @param callback The callback for handling OCR success or error.
     */
    fun ocrBitmapWithCache(bitmap: Bitmap?, superTextImageInfo: SuperTextImageInfo, scale: Float, callback: SuperTextOcrCallback) {
        val startTime = System.currentTimeMillis()
        // Try to get the OCR result from the cache
        val cacheResult = getOcrResultFromCache(superTextImageInfo)
        // On a hit the callback fires on the calling thread. Otherwise it fires later from the OCR
        // helper, or from ocrPathWithCache, which repeats the cache lookup before recognizing the
        // file.
        if (cacheResult != null) {
            // Cache hit, return the cached result
            GLog.d(TAG, "ocrBitmapWithCache, get cache cost = ${System.currentTimeMillis() - startTime}ms")
            callback.onSuccess(cacheResult)
            return
        }
        // Cache miss, check if the original bitmap is null or recycled
        if (bitmap == null || bitmap.isRecycled) {
            // Perform OCR using the file path instead
            ocrPathWithCache(superTextImageInfo, callback)
            GLog.w(TAG, "ocrBitmapWithCache , bitmap is null or is recycled! ocr with path")
            return
        }
        // Perform OCR using the original bitmap
        withOcrAbility {
            ocrAbility?.ocrBitmap(
                bitmap,
                SuperTextOcrAbility.EngineDeviceType.CPU,
                SuperTextOcrAbility.EngineDeviceType.CPU,
                object : SuperTextStatic.StaticOcrCallBack {
                    override fun onResult(ocrResultWrap: OcrResultWrap) {
                        // The result is scaled before the editable check, and the check uses the
                        // full picture's area, not the bitmap's.
                        val aiUnitOcrResult = AiUnitOcrResultWrap(ocrResultWrap).scale(scale, scale).apply {
                            checkIfEditable(superTextImageInfo.picWidth * superTextImageInfo.picHeight)
                        }
                        // The caller is answered before the save is queued, so it never waits for
                        // cache writing.
                        callback.onSuccess(aiUnitOcrResult)

                        // Save the OCR result and property change to the cache
                        if (session == null) {
                            session = DefaultScheduler.scheduler.createPrioritySession(name = TAG)
                        }
                        session?.submit {
                            // These fields are written on the shared info object inside the
                            // session job, so they may change after the caller has already
                            // received onSuccess.
                            superTextImageInfo.lightweightOcrResult = LightweightOcrResult(aiUnitOcrResult)
                            superTextImageInfo.allText = ocrResultWrap.allText
                            superTextImageInfo.modelVersion = currentModelVersion
                            saveOcrResultListToCache(listOf(superTextImageInfo))
                        }
                        GLog.d(TAG, "ocrBitmapWithCache, ocr cost time = ${System.currentTimeMillis() - startTime}ms")
                    }

                    override fun onError(errorCode: Int) {
                        GLog.w(TAG, "ocrBitmapWithCache, onError, errorCode = $errorCode")
                        callback.onError(errorCode)
                    }

                })
        }
    }

    @VisibleForTesting
    @Synchronized
    fun ocrPathWithCache(superTextImageInfo: SuperTextImageInfo, callback: SuperTextOcrCallback) {
        // Also serves as the fallback of ocrBitmapWithCache when there is no usable bitmap. The
        // repeated cache lookup means a direct call still answers from the cache.
        val startTime = System.currentTimeMillis()
        // fetch from cache
        val cacheResult = getOcrResultFromCache(superTextImageInfo)
        if (cacheResult != null) {
            // drop task
            callback.onSuccess(cacheResult)
            GLog.d(TAG, "ocrPathWithCache, get cache cost = ${System.currentTimeMillis() - startTime}ms")
            return
        }
        // do aiunit with image path
        withOcrAbility {
            ocrAbility?.ocrPath(
                superTextImageInfo.filePath,
                AppConstants.Degree.floorModeByDegree360(superTextImageInfo.orientation).toFloat(),
                object : SuperTextStatic.StaticOcrCallBack {
                    override fun onResult(ocrResultWrap: OcrResultWrap) {
                        val aiUnitOcrResult = AiUnitOcrResultWrap(ocrResultWrap)
                        // The result is left unscaled on this path; only the editable check is
                        // applied, using width times height of the picture.
                        aiUnitOcrResult.checkIfEditable(superTextImageInfo.picWidth * superTextImageInfo.picHeight)
                        callback.onSuccess(aiUnitOcrResult)
                        GLog.d(TAG, "ocrPathWithCache, ocr cost time = ${System.currentTimeMillis() - startTime}ms")
                        // stash the result to cache
                        if (session == null) {
                            session = DefaultScheduler.scheduler.createPrioritySession(name = TAG)
                        }
                        session?.submit {
                            superTextImageInfo.lightweightOcrResult = LightweightOcrResult(aiUnitOcrResult)
                            superTextImageInfo.allText = ocrResultWrap.allText
                            superTextImageInfo.modelVersion = currentModelVersion
                            saveOcrResultListToCache(listOf(superTextImageInfo))
                        }
                    }

                    override fun onError(errorCode: Int) {
                        GLog.w(TAG, "ocrPathWithCache, onError, errorCode = $errorCode")
                        callback.onError(errorCode)
                    }
                })
        }
    }

    fun release() {
        GLog.d(TAG, "release")
        // The fields keep their references after closing, and the cache helper is neither closed
        // nor cleared.
        convertAbility?.close()
        ocrAbility?.close()
        adjustAbility?.release()
        session?.terminal()
    }

    /**
     * 对缓存进行数据刷新
     */
    @WorkerThread
    fun ocrBitmapSync(bitmap: Bitmap?, superTextImageInfo: SuperTextImageInfo, scaleFactor: Float): AiUnitOcrResultWrap? {
        val startTime = System.currentTimeMillis()
        // Holds a class-wide lock, so only one refresh runs at a time across all instances. Both
        // branches then take the instance lock: the file branch takes it explicitly, and the
        // bitmap branch takes it through the @Synchronized overload, so the locks are always taken
        // class first.
        synchronized(SuperTextAbility::class) {
            GLog.d(TAG, "ocrBitmapSync, do ocr")
            val aiUnitOcrResult: AiUnitOcrResultWrap = if (bitmap == null || bitmap.isRecycled) {
                GLog.d(TAG, "ocrBitmapSync, bitmap is null or is recycled , ocr with file path")
                val collectSync = synchronized(this) {
                    withOcrAbility {
                        // The file is recognized synchronously; 60L is passed through unchanged
                        // and the orientation goes in as a raw float.
                        ocrAbility?.ocrPathSync(
                            superTextImageInfo.filePath, superTextImageInfo.orientation.toFloat(), 60L
                        )?.let { AiUnitOcrResultWrap(it).apply { checkIfEditable(superTextImageInfo.picHeight * superTextImageInfo.picWidth) } }
                    }
                } ?: run {
                    GLog.d(TAG, "ocrBitmapSync, no result")
                    // This return leaves the whole function from inside run, so nothing is written
                    // to the cache when OCR gives no result.
                    return null
                }
                collectSync
            } else {
                // scaleFactor is applied only on this bitmap branch; a result from the file branch
                // stays unscaled.
                ocrBitmapSync(
                    bitmap, scaleFactor, SuperTextOcrAbility.EngineDeviceType.CPU, SuperTextOcrAbility.EngineDeviceType.CPU, (superTextImageInfo.picHeight * superTextImageInfo.picWidth)
                ) ?: run {
                    GLog.d(TAG, "ocrBitmapSync, no result ")
                    return null
                }
            }
            // Reached only with a result. The cache is written synchronously on the caller's
            // thread, unlike the session saves in the callback variants.
            superTextImageInfo.lightweightOcrResult = LightweightOcrResult(aiUnitOcrResult)
            superTextImageInfo.allText = aiUnitOcrResult.allText
            superTextImageInfo.modelVersion = currentModelVersion
            saveOcrResultListToCache(listOf(superTextImageInfo))
            GLog.d(TAG, "ocrBitmapSync, isEditable = ${aiUnitOcrResult.isEditable}ocr cost time = ${System.currentTimeMillis() - startTime}ms")
            return aiUnitOcrResult
        }
    }

    fun saveOcrResultListToCache(superTextImageInfoList: List<SuperTextImageInfo>) {
        // An empty list returns before the cache helper is created.
        if (superTextImageInfoList.isEmpty()) {
            return
        }
        withCacheAbility {
            cacheAbility?.saveOcrResultList(superTextImageInfoList)
        }
    }

    /**
     * 更新缓存中的 OCR 结果：将 oldKey 的结果迁移到 newKey，并可选地对结果进行变换
     */
    fun updateOcrResultCache(oldKey: CacheKey, newKey: CacheKey, transformFuc: ((AiUnitOcrResultWrap?) -> Unit)? = null) {
        // The same key with no transform would change nothing, so it returns early. A transform
        // alone still rewrites the entry under the same key.
        if (oldKey == newKey && transformFuc == null) {
            GLog.d(TAG, "updateOcrResultCache, oldKey equal newKey and no transformation return")
            return
        }
        withCacheAbility {
            cacheAbility?.updateOcrResultCache(oldKey, newKey, transformFuc)
        }
    }

    fun hasCache(cacheKey: CacheKey): Boolean {
        // Lazily creates the cache helper; a null answer from it counts as no cache.
        return withCacheAbility { cacheAbility?.hasCache(cacheKey) } ?: false
    }

    override fun releaseMigrator() {
        // Migration teardown is exactly release(), so the same helpers and session end.
        release()
    }

    override fun migrateInfoToDestFile(migrateImageInfo: MigrateImageInfo): Boolean {
        // Returns true only when the source carries extended data and encoding into the
        // destination succeeds. The cache entry is moved whether or not that happened.
        val startTime = System.currentTimeMillis()
        val srcFile = migrateImageInfo.srcFile
        val targetFile = migrateImageInfo.destFile
        val srcFilePath = srcFile.absolutePath
        val targetPath = targetFile.absolutePath

        var isSuccess = false
        // mediaId is given only to this first codec, which decides whether the source is extended;
        // the later decode uses a codec built from the path alone.
        val srcImageCodec = SuperTextCodecFactory.create(srcFilePath, migrateImageInfo.mediaId)
        val isSuperText = srcImageCodec.isExtendedFile
        if (isSuperText) {
            // 迁移标记
            val flag = migrateImageInfo.tagFlags
            // Existing extension data in the destination is erased before its EXIF is read and the
            // new data is encoded.
            FileExtendedContainerExt.eraseExtensionData(context, targetPath)
            val entry = ExifUtils.readExif(targetPath)
            if (entry != null && flag != -0x1) { // Skip when the tag flags are -1
                // The flags are masked with a fixed constant, appended to a lowercase prefix, and
                // written back as the EXIF user comment.
                val userComment = "Oplus_".lowercase(Locale.ROOT) + (flag and -0x1c7_0001)
                entry.setUserComment(userComment)
                ExifUtils.writeExif(targetPath, entry)
            }

            val srcExt = SuperTextProperties()
            val srcOptions = SuperTextOptions(srcExt)
            // With inJustDecodeEditData set, the source decode fills srcExt with edit data;
            // createTargetOptions reads its effectType and correctVertex.
            srcOptions.inJustDecodeEditData = true
            SuperTextCodecFactory.create(srcFilePath).decodeFile(srcOptions)

            val targetProperties = SuperTextProperties()
            // 获取属性
            val options = createTargetOptions(targetPath, srcExt, targetProperties)
            // Null options, meaning no destination bitmap could be decoded, make the migration
            // fail without writing data.
            isSuccess = if (options != null) {
                saveSuperTextDataToFile(targetPath, options)
            } else {
                false
            }
        }

        // 缓存处理
        val srcOcrCacheKey = CacheKeyFactory.createSuperTextCacheKey(
            srcFilePath, srcFile.lastModified() / 1000, srcFile.length(), migrateImageInfo.srcOrientation
        )
        // 存在缓存时才需要更新
        if (hasCache(srcOcrCacheKey)) {
            // The two keys differ only in size: path, modified seconds and orientation come from
            // the source. A 2000000-byte source rewritten to 2100000 bytes gives a new key and the
            // entry is moved; equal sizes leave it in place.
            val destFileSize = targetFile.length()
            val destOcrCacheKey =
                CacheKeyFactory.createSuperTextCacheKey(
                    srcFilePath, srcFile.lastModified() / 1000,
                    destFileSize, migrateImageInfo.srcOrientation,
                )
            if (srcOcrCacheKey == destOcrCacheKey) {
                GLog.d(TAG, "updateOcrResultCacheWithScale, oldKey equal newKey return")
            } else {
                withCacheAbility(CacheKeyUpdateTask(this, srcOcrCacheKey, destOcrCacheKey, targetPath, srcFilePath))
            }
        }
        GLog.d(TAG, "migrateInfoToDestFile, cost time = ${System.currentTimeMillis() - startTime}")
        return isSuccess
    }

    /**
     * Picks the destination's original bitmap, applies the source's correction vertices and, when
     * effectType is nonzero, its enhancement, then stores the effect bitmap, the original and the
     * vertices in properties. Returns null when no original bitmap can be obtained.
     */
    private fun createTargetOptions(destinationPath: String, srcSuperTextProperties: SuperTextProperties, properties: SuperTextProperties): SuperTextOptions? {
        val options = SuperTextOptions(properties)
        val codec: ISuperTextImageCodec = SuperTextCodecFactory.create(destinationPath)
        // 要考虑输入的是瘦身图（超文本），还是原图
        val originalBitmap: Bitmap? = if (codec.isExtendedFile) {
            // 输入的是瘦身图
            codec.decodeFile(options)
            // After decodeFile the original bitmap is read from properties.originBitmap; the
            // decode's return value is not used.
            properties.originBitmap
        } else {
            // 输入的是原图
            DecodeUtils.decode(destinationPath)
        }
        originalBitmap ?: run {
            GLog.d(TAG, "createTargetOptions, originalBitmap is null")
            return null
        }
        val effectType = srcSuperTextProperties.effectType
        // 裁剪
        var effectBitmap = correctBitmap(
            originalBitmap,
            SuperTextExt.getVertexArray(srcSuperTextProperties.correctVertex, originalBitmap.width, originalBitmap.height)
        )
        // An effectType of 0 keeps the corrected bitmap and leaves properties.effectType as it
        // was. If correction returned null, enhancement also returns null and the effect bitmap
        // stays null.
        if (effectType != 0) {
            // 增强
            effectBitmap = enhanceBitmap(effectBitmap, effectType)
            properties.effectType = effectType
        }
        properties.effectBitmap = effectBitmap
        properties.originBitmap = originalBitmap
        properties.correctVertex = srcSuperTextProperties.correctVertex
        return options
    }

    /**
     * Encodes options into the destination and writes EXIF back only if encoding succeeds. Both
     * bitmaps in properties are recycled and cleared whatever the outcome, so the options cannot
     * supply bitmaps after this call.
     */
    private fun saveSuperTextDataToFile(superTextFilePath: String, options: SuperTextOptions): Boolean {
        val startTime = System.currentTimeMillis()
        // must init with path to avoid get path empty
        val superTextFile = File(superTextFilePath)
        val superTextProperties = options.properties

        val exif = ExifUtils.readExif(superTextFilePath)
        // update effectBitmap
        val destBitmap = superTextProperties.effectBitmap
        if (destBitmap != null && exif != null) {
            val source = exif.userCommentByteArray
            source?.let {
                // The user comment is decoded as US-ASCII and trimmed of surrounding whitespace
                // before being set again.
                exif.setUserComment(String(source, StandardCharsets.US_ASCII).trim())
            }
            // Also set width and height in header and exif
            exif.setImageWidth(destBitmap.width.toString())
            // EXIF size comes from the effect bitmap, so a 4000x3000 original corrected to
            // 3200x2400 records 3200 and 2400.
            exif.setImageLength(destBitmap.height.toString())
        }

        // The length is read before encoding, so it is the destination's size before this write.
        if (!superTextProperties.isSuperText) {
            // buildDataBlockInfo will update the file info, make sure all update succeed.
            superTextProperties.buildDataBlockInfo(superTextFile.file.length().toInt())
        }
        val isSuccess = SuperTextCodecFactory.create(superTextFilePath).encodeFile(null, options)
        if (isSuccess) {
            // The EXIF was read before encoding and is written after it, so its edits survive the
            // re-encode.
            ExifUtils.writeExif(superTextFilePath, exif)
        }
        GLog.d(TAG, "saveSuperTextDataToFile, isSuccess = ${isSuccess}, cost time = ${System.currentTimeMillis() - startTime}ms")
        BitmapUtils.recycleSilently(options.properties.effectBitmap)
        BitmapUtils.recycleSilently(options.properties.originBitmap)
        options.properties.effectBitmap = null
        options.properties.originBitmap = null
        return isSuccess
    }

    /**
     * The cache session's job after an OCR of a bitmap: the result and its text are stored on the
     * image info, which is then saved to the cache.
     */
    object OcrBitmapCacheJob {
        /**
         * Reads the model version through the ability, which triggers its lazy lookup on first
         * use, then saves through the same list method as the inline session jobs.
         */
        @JvmStatic
        fun execute(
            superTextImageInfo: SuperTextImageInfo,
            aiUnitOcrResult: AiUnitOcrResultWrap,
            ocrResultWrap: OcrResultWrap,
            ability: SuperTextAbility,
            jc: JobContext
        ) {
            superTextImageInfo.lightweightOcrResult = LightweightOcrResult(aiUnitOcrResult)
            superTextImageInfo.allText = ocrResultWrap.allText
            superTextImageInfo.modelVersion = ability.currentModelVersion
            ability.saveOcrResultListToCache(listOf(superTextImageInfo))
        }
    }

    /**
     * The same job after an OCR of the image file.
     */
    object OcrPathCacheJob {
        /**
         * Delegates entirely to OcrBitmapCacheJob.execute, so the two jobs always do the same
         * work.
         */
        @JvmStatic
        fun execute(
            superTextImageInfo: SuperTextImageInfo,
            aiUnitOcrResult: AiUnitOcrResultWrap,
            ocrResultWrap: OcrResultWrap,
            ability: SuperTextAbility,
            jc: JobContext
        ) = OcrBitmapCacheJob.execute(superTextImageInfo, aiUnitOcrResult, ocrResultWrap, ability, jc)
    }

    companion object {
        private const val TAG = "SuperTextAbility"

        /**
         * Bit 0 of the tag flags wins over bit 0 of the scan state: flags 3 with state 1 give
         * AVAILABLE, flags 2 with state 1 give EMPTY, and both bits clear give UNSCANNED.
         */
        @JvmStatic
        fun getImageState(extTagFlag: Long, scanState: Int): ImageTextState {
            return when {
                (extTagFlag and 1L) == 1L -> {
                    ImageTextState.AVAILABLE
                }
                (scanState and 1) == 1 -> {
                    ImageTextState.EMPTY
                }
                else -> {
                    ImageTextState.UNSCANNED
                }
            }
        }

        @JvmStatic
        fun getImageState(mediaItem: MediaItem): ImageTextState {
            // 16: image text format
            return when {
                // A set support bit means AVAILABLE even when the format also counts as scanned;
                // scanned without support means EMPTY.
                mediaItem.getSupportFormat(16) == 16 -> {
                    ImageTextState.AVAILABLE
                }
                mediaItem.isFormatScanned(16) -> {
                    ImageTextState.EMPTY
                }
                else -> {
                    ImageTextState.UNSCANNED
                }
            }
        }

        /**
         * Used by the lazy currentModelVersion; each direct call asks VersionUtils again.
         */
        @JvmStatic
        fun getVersion(context: Context): Int = VersionUtils.getAiUnitVersion(context)

        @JvmStatic
        fun isSizeSupported(item: MediaItem): Boolean {
            // Items that cannot become local media items are not supported. Otherwise both sides
            // must be at most 10000: 10000x8000 passes and 10001x100 fails.
            val localImageV2 = item.toLocalMediaItem() ?: run {
                GLog.e(TAG, 3, "isSizeSupported toLocalMediaItem is null, $item")
                return false
            }
            val width = localImageV2.width
            val height = localImageV2.height
            // 宽高均不超过 10000 时支持
            return width <= 10000 && height <= 10000
        }


        /**
         * 计算比例因子
         *
         * 根据给定的宽度和高度以及预期的宽度和高度，计算缩放比例因子。
         * 缩放比例因子为最大尺寸比率，即 max(width, height) / max(thumbWidth, thumbHeight)。
         *
         * @param width 图像的实际宽度
         * @param height 图像的实际高度
         * @param thumbWidth 预期的宽度
         * @param thumbHeight 预期的高度
         * @return 缩放比例因子
         */
        @JvmStatic
        fun getScaleFactor(width: Int, height: Int, thumbWidth: Int, thumbHeight: Int): Float {
            // 获取最大尺寸
            val maxThumbLength = max(thumbWidth, thumbHeight)
            // 如果 maxThumbLength 为 0，则返回不缩放的比例因子 1
            if (maxThumbLength == 0) {
                GLog.e(TAG, "getScaleFactor, maxThumbLength is zero, return NO_SCALE")
                return 1f
            }
            // Only the longer sides are compared, so a rotated thumbnail gives the same factor:
            // 4000x3000 against 1024x768 gives 4000 / 1024 = 3.90625.
            return max(width, height).toFloat() / maxThumbLength.toFloat()
        }
    }
}
