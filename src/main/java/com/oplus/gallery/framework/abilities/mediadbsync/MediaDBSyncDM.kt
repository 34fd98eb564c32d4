/*
 * Exposes media database sync under the IMediaDBSyncDM interface name, and each override forwards
 * to a helper. Sync control, listeners, pausing and interception go to MediaSyncManager. Most of
 * those calls use the instance captured at construction, but addInterceptDbSyncId and
 * setAllowDoMediaSyncSupplier call getInstance again. Timeline parsing goes to
 * LocalMediaDataManager, nomedia scanning to NomediaScanner, rescans to RescanTaskManager, and
 * location, date and expansion checks to their parse helpers. Kotlin lambdas are wrapped in
 * adapter objects before being handed on.
 */
package com.oplus.gallery.framework.abilities.mediadbsync

import android.net.Uri
import com.oplus.aiunit.vision.CallbackForwarder
import com.oplus.aiunit.vision.ParseCompletedCallbackAdapter
import com.oplus.gallery.business_lib.api.IMediaDBSyncDM
import com.oplus.gallery.business_lib.api.OnMediaSyncListener
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ExpandParseManager
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaHelper
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils
import com.oplus.gallery.framework.abilities.mediadbsync.sync.MediaSyncManager
import com.oplus.gallery.framework.abilities.mediadbsync.sync.NomediaScanner
import com.oplus.gallery.framework.abilities.mediadbsync.sync.RescanTaskManager
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.file.File
import java.util.function.Supplier

@Component(interfaceName = "com.oplus.gallery.business_lib.api.IMediaDBSyncDM")
class MediaDBSyncDM : IMediaDBSyncDM {

    /**
     * Fetched once at construction and reused by most sync calls below.
     */
    private val syncManager: MediaSyncManager = MediaSyncManager.getInstance()

    /**
     * Returns the helper's FloatArray unchanged; type and flag are passed through without checks.
     */
    override fun parseLatlng(type: Int, filePath: String, flag: Int): FloatArray {
        return LocalMediaHelper.parseLatLng(type, filePath, flag)
    }

    override fun setEnableDelay(enable: Boolean) {
        syncManager.setEnableDelay(enable)
    }

    /**
     * The expression bodies here and below return whatever the manager returns, so their result
     * types follow MediaSyncManager.
     */
    override fun addMediaSyncListener(listener: OnMediaSyncListener) = syncManager.addMediaSyncListener(listener)

    override fun removeMediaSyncListener(listener: OnMediaSyncListener) =
        syncManager.removeMediaSyncListener(listener)

    override fun executeIncrementSync() = syncManager.executeIncrementSync()

    override fun enqueueIncrementSync() = syncManager.enqueueIncrementSync()

    override fun executeUrisSync(uris: Array<Uri>) {
        syncManager.executeUrisSync(uris)
    }

    override fun executeIdsSync(ids: LongArray) {
        syncManager.executeIdsSync(ids)
    }

    override fun traceException(tag: String, msg: String) {
        MediaSyncActionStatistic.onException(tag, msg)
    }

    override fun onInfoTrack(tag: String, msg: String) {
        MediaSyncActionStatistic.onInfo(tag, msg)
    }

    /**
     * The nullable list is passed straight back, so callers must handle null.
     */
    override fun executeFilePathSync(filePaths: Array<String>): List<String>? {
        return syncManager.executeFilePathSync(filePaths)
    }

    /**
     * The (Double, Double) lambda is wrapped in ParseCompletedCallbackAdapter so it can be passed
     * where the manager expects that callback type.
     */
    override fun submitTimeLineTask(item: MediaItem, callback: (Double, Double) -> Unit) {
        LocalMediaDataManager.getInstance()
            .submitTimeLineTask(item, ParseCompletedCallbackAdapter(callback))
    }

    override fun clearAllTimeLineTasks() {
        LocalMediaDataManager.getInstance().clearAllTimeLineTasks()
    }

    /**
     * pause takes a flag, so pauseMediaSync(false) still reaches pause rather than resume;
     * resumeMediaSync calls resume separately.
     */
    override fun pauseMediaSync(isPause: Boolean) {
        syncManager.pause(isPause)
    }

    override fun resumeMediaSync() {
        syncManager.resume()
    }

    /**
     * The typed callback is cast to (Any?) -> Unit so CallbackForwarder can accept it.
     */
    override fun setNoMediaTaskListener(callback: ((data: HashMap<String, File>) -> Unit)) {
        NomediaScanner.getInstance()
            .setNoMediaTaskListener(CallbackForwarder(callback as (Any?) -> Unit))
    }

    /**
     * Called on NomediaScanner itself rather than on getInstance(), and the nullable list is
     * returned as is.
     */
    override fun getProtectRelativePath(): ArrayList<String>? {
        return NomediaScanner.getProtectRelativePath()
    }

    override fun removeNoMediaTaskListener() {
        NomediaScanner.getInstance().removeNoMediaTaskListener()
    }

    override fun startNomediaCheckTask() {
        NomediaScanner.getInstance().startNomediaCheckTask()
    }

    override fun debugImageDatetaken(id: Long, filePath: String, targetDatetaken: Long, dateModified: Long) {
        ValueCheckUtils.debugImageDatetaken(id, filePath, targetDatetaken, dateModified)
    }

    override fun isExpandDataParseFinished(): Boolean {
        return ExpandParseManager.isExpandDataParseFinished()
    }

    /**
     * Uses a fresh getInstance call instead of the syncManager field.
     */
    override fun addInterceptDbSyncId(dbId: Long) {
        MediaSyncManager.getInstance().addInterceptDbSyncId(dbId)
    }

    /**
     * The supplier is handed on without being called here.
     */
    override fun setAllowDoMediaSyncSupplier(allowDoMediaSyncSupplier: Supplier<Boolean>) {
        MediaSyncManager.getInstance().setAllowDoMediaSyncSupplier(allowDoMediaSyncSupplier)
    }

    /**
     * Rescan requests go to RescanTaskManager.request, not to the sync manager.
     */
    override fun startRescanCheckTask() {
        RescanTaskManager.request()
    }

    override fun enableAutoSync() {
        syncManager.enableAutoSync()
    }
}
