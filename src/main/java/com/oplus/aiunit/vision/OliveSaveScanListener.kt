/*
 * One class serves two roles depending on what target is: as a scan-completed listener it casts
 * target to OLiveSaveFileTask and runs the post-save steps, and as a Supplier it casts target to
 * RequestFireWall and builds a rate-limit message. Each role works only when target has the
 * matching type; otherwise the cast throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.pictureeditorpage.app.olive.OLiveSaveFileTask
import com.oplus.statistics.strategy.RequestFireWall
import com.oplus.statistics.util.Supplier

class OliveSaveScanListener(private val target: Any, private val key: String, private val value: Long) : MediaStoreScannerHelper.OnScanCompletedListenerWrapper, Supplier<Any> {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Steps run in order: preload the item, load its thumbnail, sync the picked data, log the
        // cost time, then call the save callback with the scanned uri and path.
        val saveTask = target as OLiveSaveFileTask
        saveTask.preloadMediaItem(uri)
        saveTask.loadThumbnail(saveTask.mItemPath, 0)
        SeniorPickedScoreShare().syncSetAsSeniorPickedData(saveTask.mModelType, key, key)
        CostTimeLogger.logWithCostTime(value, StringBuilder().append("<saveAfterCopy> save success! costTime="), "OLiveSaveFileTask", null, 4, null)
        saveTask.saveJobCallback?.onComplete(uri, saveTask.mItemPath, saveTask.mAlbumPath, path, saveTask.coverItem.bitmap)
    }

    override fun get(): Any {
        // Here key names the requester and value is its request count in the recent period.
        val maxRequestCount = (target as RequestFireWall).maxRequestCount
        val periodMs = (target as RequestFireWall).periodMs
        return "Chatty!!! Allow $maxRequestCount/$periodMs" + "ms, but $key request $value in the recent period."
    }
}
