/*
 * Runs pass detection on gallery images and stores the outcome as a two-bit state at bit 40 of
 * each item's ext tag flags, first in the database and then in the in-memory MediaItem. A single
 * item goes through detect, which may load a full-size thumbnail, calls
 * ContentSuggestionsHelper.doDetect and then detectAndCache. A list goes through the batch detect,
 * which queues one update per changed item and runs them together. Results enter the per-id map
 * only after a successful single-item or click write. onLoad must run before any bitmap can load,
 * because loading goes through the resourcing ability it obtains.
 */
package com.oplus.gallery.framework.abilities.scan2.googlepassscan

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.scan.googlepassscan.GooglePassScanInfo
import com.oplus.gallery.framework.abilities.scan.googlepassscan.IGooglePassScanAbility
import com.oplus.gallery.framework.abilities.scan.googlepassscan.isAvailable
import java.io.FileNotFoundException
import java.io.IOException

internal class GooglePassScanAbility(private val context: Context) : AbsAppAbility(),
    IGooglePassScanAbility {

    /**
     * domainInstance hands out this ability itself as its AutoCloseable; close does nothing, so
     * closing it leaves the cache and the resourcing ability untouched.
     */
    private val selfCloseable: AutoCloseable = this

    /**
     * Set in onLoad; until then loadBitmap yields null for every item. onUnload closes it but
     * keeps the reference.
     */
    private var resourcingAbility: IResourcingAbility? = null

    /**
     * Keyed by MediaItem.id. Only detectAndCache and updateClickedMediaExtCache add entries, each
     * only after its database update reported changed rows; the batch detect never fills it.
     */
    private val scanInfoCache = HashMap<Int, GooglePassScanInfo>()

    override fun clearMemoryCache() {
        scanInfoCache.clear()
    }

    override fun detect(mediaItem: MediaItem, bitmap: Bitmap?): GooglePassScanInfo? {
        GLog.d(TAG, 3) { "[detect] exec" }
        // A cached entry is reused only when it is available; otherwise detection runs again even
        // for an item seen before.
        val cacheInfo = scanInfoCache[mediaItem.id]
        if (cacheInfo.isAvailable()) {
            GLog.d(TAG, 3) { "[detect] cache:$cacheInfo" }
            return cacheInfo
        }
        if (bitmap == null) {
            val loadedBitmap = loadBitmap(mediaItem)
            if (loadedBitmap == null) {
                GLog.w(TAG, 3) { "[detect] load bitmap by filePath is null" }
                return null
            }
            // The bitmap loaded here belongs to this method, so it is recycled after detection; a
            // bitmap passed in by the caller is not recycled here.
            return detectAndCache(mediaItem, loadedBitmap).also {
                BitmapPools.recycle(loadedBitmap)
            }
        }
        return detectAndCache(mediaItem, bitmap)
    }

    override fun detect(detectItems: List<MediaItem>): List<GooglePassScanInfo> {
        GLog.d(TAG, 3) { "[detect] exec" }
        val detectedList = mutableListOf<GooglePassScanInfo>()
        if (detectItems.isEmpty()) {
            GLog.e(TAG, 3) { "[detect] detectItems isEmpty" }
            return detectedList
        }
        val needBatchUpdateItems = mutableMapOf<MediaItem, Long>()
        // All updates share one batch, so none reaches the in-memory items until the whole batch
        // has run.
        val batchReqBuilder = BatchReq.Builder().setDaoType(0).setTableType(0)
        detectItems.forEach {
            val bitmap = loadBitmap(it)
            if (bitmap == null) {
                return@forEach
            }
            val detectedInfo = ContentSuggestionsHelper.doDetect(context, bitmap)
            BitmapPools.recycle(bitmap)
            // Items whose bitmap can't be loaded or whose detection threw are skipped with no
            // state change, so a later scan tries them again.
            if (detectedInfo.isException) {
                return@forEach
            }
            val newExtTagFlags =
                withScanState(it.extTagFlagsAsLong, if (detectedInfo.isAvailable()) STATE_DETECTED_AVAILABLE else STATE_DETECT_NONE)
            // Only changed flags are queued; needBatchUpdateItems keeps the value to copy into
            // each item once the batch succeeds.
            if (newExtTagFlags != it.extTagFlagsAsLong) {
                needBatchUpdateItems[it] = newExtTagFlags
                batchReqBuilder.addDataReq(buildUpdateReq(it, newExtTagFlags))
            }
            if (detectedInfo.isAvailable()) {
                detectedList.add(detectedInfo)
            }
        }
        val res = batchReqBuilder.build().exec()
        // In-memory flags are updated, and one success traced per item, only when every request in
        // the batch changed exactly one row; an empty result, as when nothing was queued, updates
        // nothing.
        if (res.isNotEmpty() && res.all { it.count == 1 }) {
            needBatchUpdateItems.forEach {
                it.key.extTagFlags = it.value
                GooglePassScanTracker.tracePassSuccess(GooglePassScanTracker.BACKGROUND_SCAN)
            }
        }
        // Holds only available results; empty detections and skipped items are left out.
        return detectedList
    }

    /**
     * Returns the entry whatever its availability, unlike the cache check in detect.
     */
    override fun getCacheByMediaItem(mediaItem: MediaItem): GooglePassScanInfo? {
        val cacheInfo = scanInfoCache[mediaItem.id]
        if (cacheInfo != null) {
            GLog.d(TAG, 3) { "[getCacheByMediaItem] cache:$cacheInfo" }
        }
        return cacheInfo
    }

    override fun updateClickedMediaExtCache(mediaItem: MediaItem, scanInfo: GooglePassScanInfo): Boolean {
        val originExtTagFlags = mediaItem.extTagFlagsAsLong
        // Shifting puts the state in the two low bits; higher flag bits come along, but the and
        // with 3 or 2 below ignores them.
        val originExtTag = originExtTagFlags shr TAG_GOOGLE_PASS_OFFSET
        val tempExtTagFlags = when {
            (originExtTag and 3L) == 3L -> originExtTagFlags and GOOGLE_PASS_TAG_UNCLICKED_MASK
            (originExtTag and 2L) == 2L -> originExtTagFlags and GOOGLE_PASS_TAG_CLICKED_MASK
            else -> originExtTagFlags
        }
        // State 3 always takes the two-bit mask in withScanState, so both state bits end up set
        // whatever the step above left there.
        val newExtTagFlags = withScanState(tempExtTagFlags, STATE_CLICKED_AND_DETECTED_AVAILABLE)
        if (originExtTagFlags != newExtTagFlags) {
            val result = buildUpdateReq(mediaItem, newExtTagFlags).exec()
            GLog.d(TAG, 3) {
                "[updateClickedMediaExtCache] result：$result," +
                    "isClicked:${(newExtTagFlags shr TAG_GOOGLE_PASS_OFFSET and 3L) == 3L}"
            }
            // Only a write that changed rows updates the item and the cache; an unchanged value or
            // a failed write returns false.
            if (result > 0) {
                mediaItem.extTagFlags = newExtTagFlags
                scanInfoCache[mediaItem.id] = scanInfo
                return true
            }
        }
        return false
    }

    override val domainInstance: AutoCloseable get() = selfCloseable

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        resourcingAbility = abilityBus.requireAbility(IResourcingAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        resourcingAbility?.close()
    }

    override fun close() = Unit

    /**
     * Replaces the google pass scan state bits of [origin] with [state].
     */
    private fun withScanState(origin: Long, state: Long): Long {
        // Only the bits in the mask are cleared. When both bits are already set, states 1 and 2
        // clear just bit 41, keeping bit 40; otherwise, and for state 3, both bits are replaced.
        val mask =
            (if (STATE_CLICKED_AND_DETECTED_AVAILABLE == state ||
                (origin shr TAG_GOOGLE_PASS_OFFSET and 3L) != STATE_CLICKED_AND_DETECTED_AVAILABLE
            ) MASK_CLICKED_AND_DETECTED_AVAILABLE else MASK_CLICKED_STATE) shl
                TAG_GOOGLE_PASS_OFFSET
        val scanState = state shl TAG_GOOGLE_PASS_OFFSET
        // For example, current bits 0 with state 2 give mask 3 shl 40 and bits 2; current bits 3
        // with state 2 clear and reset bit 41, so the result stays 3 and a later detection does
        // not rewrite a clicked item, while state 1 turns 3 into 1.
        return origin and mask.inv() or scanState
    }

    private fun buildUpdateReq(it: MediaItem, newExtTagFlags: Long): UpdateReq {
        // The where clause matches the row by item id, and only the ext_tag_flags column is
        // written.
        return UpdateReq.Builder().setWhere("_id=" + it.id)
            .setDaoType(0)
            .setTableType(0)
            .setConvert(ContentValuesConvert(ContentValues().apply {
                put("ext_tag_flags", newExtTagFlags)
            }))
            .build()
    }

    private fun detectAndCache(
        mediaItem: MediaItem,
        readyBitmap: Bitmap
    ): GooglePassScanInfo? {
        val detectedInfo = ContentSuggestionsHelper.doDetect(context, readyBitmap)
        GLog.d(TAG, 3) { "[detectAndCache] result:$detectedInfo" }
        // A detection that threw returns null and leaves flags and cache untouched, so detect
        // reports it like a failed load.
        if (detectedInfo.isException) {
            return null
        }
        val newExtTagFlags =
            withScanState(
                mediaItem.extTagFlagsAsLong,
                if (detectedInfo.isAvailable()) STATE_DETECTED_AVAILABLE else STATE_DETECT_NONE
            )
        // When the flags already hold the new state, nothing is written and the result is not
        // cached, though it is still returned.
        if (newExtTagFlags != mediaItem.extTagFlagsAsLong) {
            val result = buildUpdateReq(mediaItem, newExtTagFlags).exec()
            if (result != null && result > 0) {
                mediaItem.extTagFlags = newExtTagFlags
                scanInfoCache[mediaItem.id] = detectedInfo
                GooglePassScanTracker.tracePassSuccess(GooglePassScanTracker.FOREGROUND_SCAN)
            }
        }
        return detectedInfo
    }

    @Suppress("Detekt.TooGenericExceptionCaught")
    private fun loadBitmap(mediaItem: MediaItem): Bitmap? {
        try {
            val key = ResourceKeyFactory.createResourceKey(mediaItem) ?: run {
                GLog.w(TAG, 3) { "loadImage, fail to create resourceKey, filePath:" + PathMask.mask(mediaItem.filePath) }
                return null
            }
            // Requests the full-size thumbnail without cropping, reading and writing every cache
            // level.
            val options = ResourceGetOptions(
                inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
                inCropParams = CropParams.noCrop(),
                inCacheOperation = CacheOperation.ReadWriteAllCache
            )

            return resourcingAbility?.requestBitmap(key, options, null)?.result as? Bitmap ?: run {
                GLog.w(TAG, 3) { "loadImage, fail to request bitmap, resourceKey=$key" }
                null
            }
        } catch (e: FileNotFoundException) {
            GLog.d(TAG, 3) { "[loadImage] fail:$e" }
        } catch (e: IOException) {
            GLog.d(TAG, 3) { "[loadImage] fail:$e" }
        }
        return null
    }

    private companion object {
        private const val TAG = "GooglePassScanAbility"

        /** Bit offset of the google pass scan state inside the ext tag flags. */
        private const val TAG_GOOGLE_PASS_OFFSET = 40

        /**
         * These values fill bits 40 and 41: 1 means scanned with nothing found, 2 means a pass was
         * found, 3 means found and then clicked.
         */
        private const val STATE_DETECT_NONE = 1L
        private const val STATE_DETECTED_AVAILABLE = 2L
        private const val STATE_CLICKED_AND_DETECTED_AVAILABLE = 3L

        /**
         * Mask widths for withScanState, shifted by TAG_GOOGLE_PASS_OFFSET there: 2 covers bit 41
         * only, 3 covers both bits.
         */
        private const val MASK_CLICKED_STATE = 2L
        private const val MASK_CLICKED_AND_DETECTED_AVAILABLE = 3L

        /** Clears both google pass scan state bits. */
        private const val GOOGLE_PASS_TAG_UNCLICKED_MASK = -3298534883329L

        /** Clears the upper google pass scan state bit. */
        private const val GOOGLE_PASS_TAG_CLICKED_MASK = -2199023255553L
    }

}
