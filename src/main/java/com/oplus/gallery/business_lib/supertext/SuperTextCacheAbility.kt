/*
 * Stores super-text OCR results in a byte cache taken from the app's caching ability, and keeps a
 * pages table and the media table in step with that cache. Each result is written as the UTF-8
 * JSON of a LightweightOcrResult and read back into an AiUnitOcrResultWrap. A save writes the
 * cache entry first. It then deletes and re-inserts the pages rows through OcrPagesDBHelper and
 * ORs state bits into each image's media row. If the application context is not a
 * GalleryApplication or it has no caching ability, cache writes do nothing and cache reads return
 * null.
 */
package com.oplus.gallery.business_lib.supertext

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.supertext.data.LightweightOcrResult
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.supertext.core.data.OcrResultWrap

class SuperTextCacheAbility(val context: Context) {
    /**
     * The lookup runs once, on first access, and its result is kept for the life of the instance,
     * even when that result is null.
     */
    private val cacheLazy = lazy {
        (context.applicationContext as? GalleryApplication)?.let { galleryApplication ->
            galleryApplication.getAppAbility(ICachingAbility::class.java)?.superTextCache
        }
    }

    fun getCache(): ICachingAbility.ISuperTextCache? = cacheLazy.value

    fun getOcrResult(key: CacheKey): AiUnitOcrResultWrap? {
        // Reading and JSON parsing run synchronously, so callers must already be off the main
        // thread.
        ThreadUtils.assertInSubThread()
        getCache()?.getOcrResult(key)?.let { ocrResultBytes ->
            val jsonString = String(ocrResultBytes, Charsets.UTF_8)
            // A malformed JSON payload is logged and returns null, the same as a missing entry.
            return runCatching {
                JsonUtil.fromJson(jsonString, LightweightOcrResult::class.java).run {
                    // The wrapper is built fresh, so isEditable has to be copied over from the
                    // stored lightweight result.
                    AiUnitOcrResultWrap(OcrResultWrap(toAiUnitOcrResult().getOcrResult(), 0)).also {
                        it.isEditable = isEditable
                    }
                }
            }.onFailure {
                GLog.w(TAG, "getOcrResult, json error: $it ")
            }.getOrNull()
        }
        return null
    }

    /**
     * This fully reads and parses the entry, so it has the same thread rule as getOcrResult, and a
     * corrupt entry counts as absent.
     */
    fun hasCache(key: CacheKey): Boolean = getOcrResult(key) != null

    fun isCacheAlmostFull(): Boolean {
        getCache()?.getUsage()?.let { usage ->
            return (0.95 <= usage.using.toDouble() / (usage.using.toDouble() + usage.remain))
        }
        // If there is no cache or no usage data, the cache is reported as full.
        return true
    }

    fun removeOcrResultListCache(imageList: List<BaseImageInfo>) {
        val filePathList = imageList.mapTo(ArrayList(imageList.size)) {
            it.mFilePath
        }
        // Database rows go first. Cache keys are then rebuilt from path, modification time, size
        // and orientation, and must match the keys used when the results were saved.
        OcrPagesDBHelper.bulkDeleteImageTextInfo(filePathList)

        imageList.forEach { image ->
            CacheKeyFactory.createSuperTextCacheKey(
                image.mFilePath, image.mDateModifiedInSec, image.mSize, image.mOrientation
            ).let {
                getCache()?.removeOcrResult(it)
            }
        }
    }

    fun saveOcrResultList(superTextImageInfoList: List<SuperTextImageInfo>) {
        superTextImageInfoList.run {
            // The order is cache write, then a delete followed by an insert, so each path is left
            // with only the new rows, and finally the media rows are flagged with haveOcrResult
            // set to true.
            saveOcrResultToFileCache(this)
            val filePathList = mapTo(ArrayList(superTextImageInfoList.size)) {
                it.filePath
            }
            OcrPagesDBHelper.bulkDeleteImageTextInfo(filePathList)
            OcrPagesDBHelper.bulkInsertImageTextInfo(this)
            updateOcrStateInDB(this, true)
        }
    }

    /**
     * 将非空的OCR结果存储到文件缓存中
     */
    fun saveOcrResultToFileCache(
        superTextImageInfoList: List<SuperTextImageInfo>
    ) {
        for (superTextImageInfo in superTextImageInfoList) {
            // Results with null or empty items are not cached, so hasCache stays false for an
            // image with no recognised text.
            superTextImageInfo.lightweightOcrResult?.takeIf {
                !it.items.isNullOrEmpty()
            }?.let { ocrResultWrap ->
                CacheKeyFactory.createSuperTextCacheKey(
                    superTextImageInfo.filePath, superTextImageInfo.dateModifiedInSec,
                    superTextImageInfo.size, superTextImageInfo.orientation
                ).run {
                    getCache()?.putOcrResult(this, ocrResultWrap.toJsonString().toByteArray(Charsets.UTF_8))
                }
            }
        }
    }

    fun updateImageListInvalidInDB(imageList: List<BaseImageInfo>) {
        OcrPagesDBHelper.updateImageListInvalid(imageList)
    }

    /**
     * Moves an entry from oldKey to newKey. postEvent receives the result after the old entry has
     * been removed but before the new one is written, or receives null when no old result is
     * found. Because this calls getOcrResult, it must run off the main thread.
     */
    fun updateOcrResultCache(oldKey: CacheKey, newKey: CacheKey, postEvent: ((AiUnitOcrResultWrap?) -> Unit)? = null) {
        getOcrResult(oldKey)?.run {
            getCache()?.removeOcrResult(oldKey)
            postEvent?.invoke(this)
            getCache()?.putOcrResult(newKey, LightweightOcrResult(this).toJsonString().toByteArray(Charsets.UTF_8))
        } ?: let {
            postEvent?.invoke(null)
            GLog.d(TAG, "updateOcrResultCache, old result is empty")
        }
    }

    /**
     * Each image is handled on its own. A failure is logged and the remaining images are still
     * processed.
     */
    fun updateOcrStateInDB(superTextImageInfoList: List<SuperTextImageInfo>, haveOcrResult: Boolean = false) {
        superTextImageInfoList.forEach {
            runCatching {
                val textInfoExist = it.allText.isNotEmpty() || it.isClassifyAsText
                // The low bit is set when the image has text or is classified as text.
                var extTagFlags: Long = if (textInfoExist) 0x0001L else 0L
                var scanState: Int = if (haveOcrResult) 0x0001 else 0
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(arrayOf("ext_tag_flags", "scan_state"))
                    .setWhere("_data = ?")
                    .setWhereArgs(arrayOf(it.filePath))
                    .setConvert(CursorConvert())
                    .build()
                    .exec()?.use { cursor ->
                        if (cursor.moveToNext()) {
                            // The new bits are ORed with the stored values, so this method never
                            // clears a bit that is already set. For example, a stored scan_state
                            // of 0x2 with haveOcrResult true becomes 0x3.
                            extTagFlags = extTagFlags or cursor.getLong(0)
                            scanState = scanState or cursor.getInt(1)
                        }
                    }

                // The update uses the same _data match as the query. When no row was found, only
                // the newly computed bits are written.
                UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert {
                        ContentValues().apply {
                            put("ext_tag_flags", extTagFlags)
                            put("scan_state", scanState)
                        }
                    }
                    .setWhere("_data = ?")
                    .setWhareArgs(arrayOf(it.filePath))
                    .build()
                    .exec()

                // This runs after the row has been written, for the same file path.
                LocalMediaDataHelper.preloadMediaItem(it.filePath)
            }.onFailure {
                GLog.w(TAG, "updateOcrStateInDB, fail! e: $it")
            }
        }
    }

    companion object {
        private const val TAG = "SuperTextCacheAbility"
    }
}
