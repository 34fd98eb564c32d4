/*
 * Fills the XQIP disk cache for local images as a background scan. onScan gets a total from the
 * all-pictures album and builds a timeline album model over the XQIP path. It then asks the
 * caching ability's xqipCache to prepare one slice at a time, on disk only. It rechecks the stop
 * conditions before each slice, and at the end it stops preparation and destroys the xqip cache.
 */
package com.oplus.gallery.framework.abilities.scan.xqip

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor
import com.oplus.gallery.framework.app.GalleryApplication

import java.lang.ref.WeakReference

class XqipCacheScanner(private val context: Context) : GalleryScan(context) {
    /**
     * The same key starts every slice and stops preparation at the end, so both calls must keep
     * using it.
     */
    private val diskCacheKey = "XQIP-ALL-DISK"
    // 每次扫描开始的offset, 在 onScan 中进行初始化
    private var scanOffset = 0


    override fun onInterrupt(reason: Int) {
        super.onInterrupt(reason)
        GLog.d(TAG, "onInterrupt reason = $reason")
    }

    override fun onScan(triggerType: Int, scanConfig: ScanConfig?) {
        super.onScan(triggerType, scanConfig)
        GLog.w(TAG, "onScan, start scan xqipcache, triggerType:$triggerType")
        GLog.w(TAG, "scan.")
        val startTime = System.currentTimeMillis()
        val totalCount: Int = DataRepository.getAlbumModel("/Local/AllPicture").count
        // This is reset on each scan, so every run starts again from the first item.
        scanOffset = 0
        var perCallCount = 0
        val app = context.applicationContext as? GalleryApplication
        val cache = app?.getAppAbility(ICachingAbility::class.java)
        // With no GalleryApplication or no caching ability, nothing is prepared and only the logs
        // run.
        cache?.use {
            // It is resumed here because the end of every scan destroys it.
            cache.xqipCache?.resume()
            val bundle = Bundle()
            bundle.putString(
                "path_str",
                SourceConstants.Local.PATH_ALBUM_XQIP_ALL.toString()
            )
            bundle.putInt("mode", 3)
            bundle.putBoolean("is_positive_order", false)
            val allAlbumDir = DataRepository.getAlbumModel("/Local/TimelineAlbum", bundle)
            // 每批处理前重新判断是否允许继续扫描
            while (true) {
                val isReadyContinue =
                    !isCancel && !isInterrupt && GalleryScanMonitor.isAllowContinueScan(mContext, true)
                GLog.d(TAG, "isReadyContinue = $isReadyContinue")
                // At most 20 slices run per scan. With 2,500 items, slices start at 0, 1000 and
                // 2000, then offset 3000 ends the loop. With 50,000 items, perCallCount reaches
                // 20000 after 20 slices.
                if (!isReadyContinue || perCallCount >= 20000 || scanOffset >= totalCount) {
                    break
                }
                val range = IntRange(scanOffset, scanOffset + PER_CALL_XQIP_COUNT)
                GLog.d(
                    TAG,
                    "scan scanRange=$range, totalCount=$totalCount"
                )
                // With needAsync = false the slice is prepared within this call, so a cancel or
                // interrupt is seen before the next slice starts.
                cache.xqipCache?.startPrepareCache(
                    diskCacheKey,
                    CachePrepareOptions(
                        WeakReference(allAlbumDir),
                        range = range,
                        storageType = StorageType.DISK_ONLY,
                        needAsync = false
                    )
                )
                scanOffset += PER_CALL_XQIP_COUNT
                perCallCount += PER_CALL_XQIP_COUNT
            }
            // This runs on every way out of the loop, whether a stop condition, the cap or the end
            // of the data.
            cache.xqipCache?.stopPrepareCache(diskCacheKey)
            cache.xqipCache?.destroy()
        }
        GLog.w(TAG, "scan end. cost = ${System.currentTimeMillis() - startTime} ms")
        GLog.w(TAG, "onScan, scan xqipcache, end")
    }

    override fun getScanType(): Int {
        return 16384
    }

    override fun getSceneName(): String {
        return "XqipCacheScanner"
    }

    companion object {
        private const val TAG = "GalleryScan.XqipCacheScanner"
        private const val PER_CALL_XQIP_COUNT = 1000
    }
}
