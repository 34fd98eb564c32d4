/*
 * Implements the IScanDM interface by handing each request to the scan module's helpers.
 * GalleryScanDataManager handles face groups, labels and sync. The provider and user-asset helpers
 * supply counts and tracking strings. LabelScanner, FaceDetector and FaceDetect handle on-demand
 * detection, and AutoCrop supplies crop rectangles. The class keeps no fields of its own, so most
 * methods are one-line delegations. The rest create a scanner, detector or model config per call,
 * or assemble a small result locally. initScanModule is the setup entry point: it installs the
 * alarm receiver, schedules the scan job and starts a delayed tracking task.
 */
package com.oplus.gallery.framework.abilities.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.util.Pair
import com.oplus.face.FaceDetect
import com.oplus.gallery.business_lib.api.IScanDM
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.autocrop.AutoCrop
import com.oplus.gallery.framework.abilities.scan.component.AlarmReceiver
import com.oplus.gallery.framework.abilities.scan.edit.EditInfoScanner
import com.oplus.gallery.framework.abilities.scan.face.FaceDetector
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper
import com.oplus.gallery.framework.abilities.scan.helpers.ScanUserAssetsHelper
import com.oplus.gallery.framework.abilities.scan.label.LabelScanner
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanService
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanSyncTaskManager
import com.oplus.gallery.framework.abilities.scan.memories.Memories
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.VideoLabelModelConfig
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registered with the router under the IScanDM interface name, so callers reach it through that
 * interface.
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.IScanDM")
class ScanDM : IScanDM {
    override fun buildSeniorVersionNotScanned(): String = SeniorSelectDBOperation.assembleConditionNotSeniorScanned()

    override fun freeFaceFromGroup(galleryIds: List<Long>, lockGroupId: Long): Boolean {
        return GalleryScanDataManager.getInstance().freeFaceFromGroup(galleryIds, lockGroupId)
    }

    override fun getAllFaceImageCount(): Int {
        return GalleryScanProviderHelper.getAllFaceImageCount()
    }

    override fun getAllOcrPictureCount(): Int {
        return ScanUserAssetsHelper.getAllOcrPictureCount()
    }

    override fun getCloudOcrPictureCount(): Int {
        return ScanUserAssetsHelper.getCloudOcrPictureCount()
    }

    override fun getCropRects(
        context: Context,
        item: MediaItem,
        targetCropTypes: Array<CropRatio>,
    ): List<CropRect>? {
        return AutoCrop.getCropRects(context, item, targetCropTypes)
    }

    override fun getGroupName(groupId: Long): String? {
        return GalleryScanDataManager.getInstance().getGroupName(groupId)
    }

    override fun getImageFaceCount(): Int {
        return GalleryScanProviderHelper.getImageFaceCount()
    }

    override fun getImageLabelCountTrack(): Int {
        return ScanUserAssetsHelper.getImageLabelCountTrack()
    }

    override fun getImageLabelIds(bitmaps: MutableList<Bitmap>): HashSet<Long> {
        // A new LabelScanner is created on every call with the context from ContextGetter, so no
        // scanner state carries over between calls.
        return LabelScanner(ContextGetter.getContext()).getImageLabelId(bitmaps)
    }

    override fun getImageLabelTrack(): String {
        return ScanUserAssetsHelper.getImageLabelTrack()
    }

    override fun getMemoriesPropertyTrack(context: Context): String? {
        return ScanUserAssetsHelper.getMemoriesPropertyTrack(context)
    }

    override fun getNewListIfTooMany(imageList: List<MediaItem>): List<MediaItem> {
        return Memories.getNewListIfTooMany(imageList)
    }

    override fun getScanUpdateReqList(list: List<BaseImageInfo>): List<UpdateReq> {
        return GalleryScanDataManager.getInstance().getScanUpdateReqList(list)
    }

    override fun getVideoFaceCount(): Int {
        return GalleryScanProviderHelper.getVideoFaceCount()
    }

    override fun getVideoLabelCountTrack(): Int {
        return ScanUserAssetsHelper.getVideoLabelCountTrack()
    }

    override fun getVideoLabelTrack(): String {
        return ScanUserAssetsHelper.getVideoLabelTrack()
    }

    override fun initScanModule(context: Context) {
        GLog.e(TAG, "ScanDM: initScanModule")
        AlarmReceiver.setAlarmReceiver(context)
        // This is the same scheduling that scheduleJob performs; initScanModule also sets up the
        // alarm receiver first.
        GalleryScanService.scheduleJob(context)
        TrackScope.launch {
            // Face attribute tracking waits five seconds on TrackScope, so it does not run inline
            // with alarm and job setup; initScanModule returns without waiting for it.
            delay(5_000)
            ScanTrackHelper.trackFaceAttributeMap(context)
        }
    }

    override fun interruptScanForReasonScreenOn() {
        // 6: interrupt reason for screen on
        GalleryScanSyncTaskManager.INSTANCE.interruptScan(6)
    }

    override fun isNewestAutoCropDataVersion(version: Int): Boolean {
        // Only an exact match with NEWEST_AUTO_CROP_VERSION counts as newest; with the constant at
        // 3, both 2 and 4 return false.
        return version == NEWEST_AUTO_CROP_VERSION
    }

    override fun isVideoLabelScanReady(): Boolean {
        // A fresh VideoLabelModelConfig is built on each call, so the answer reflects the model
        // state at call time.
        return VideoLabelModelConfig().isModelReady
    }

    override fun queryLabelString(context: Context, mediaItem: MediaItem): StringBuilder {
        // Collects one entry per label row found for the item: the description prefix, scene id,
        // separator, then the dictionary name. Entries are joined with no delimiter between
        // labels. When the query returns null or no rows, an empty builder is returned.
        val result: StringBuilder = StringBuilder()
        // The classify SQL is built for a single-item list, so the list-based helper serves one
        // media item.
        val sql: String = SeniorSelectDBOperation.getImagesClassifySql(listOf(mediaItem))
        GalleryScanProviderHelper.queryLabelImageList(sql)?.apply {
            for (label in this) {
                LabelDictionary.getLabelName(label.mSceneId).let { labelName ->
                    result.append(context.getString(R.string.scan_label_desc))
                        .append(label.mSceneId)
                        .append(context.getString(R.string.scan_label_separator))
                        .append(labelName)
                }
            }
        }
        return result
    }

    override fun querySeniorResultAsSeniorMediaInfo(mediaItem: MediaItem): Any? {
        return SeniorSelectDBOperation.querySeniorResultAsSeniorMediaInfo(mediaItem)
    }

    override fun removeFromLabel(galleryIds: List<Long>, labelId: Int): Boolean {
        return GalleryScanDataManager.getInstance().removeFromLabel(galleryIds, labelId)
    }

    override fun renameGroup(context: Context, groupId: Long, name: String): Pair<Long, Int> {
        return GalleryScanDataManager.getInstance().renameGroup(context, groupId, name)
    }

    override fun scanFace(bitmap: Bitmap): List<Rect>? {
        // Stays null when init fails, so callers get null rather than an empty list in that case.
        var rectList: List<Rect>? = null
        val faceDetector = FaceDetector()
        if (faceDetector.init()) {
            rectList = faceDetector.detect(bitmap)
        } else {
            GLog.e(TAG, "FaceDetector init failed! $FAIL_SOLUTION")
        }
        // Release runs after both the detect branch and the failed-init branch, so the detector is
        // released either way before returning.
        faceDetector.release()
        return rectList
    }

    override fun scanFacePoint106(bitmap: Bitmap): MutableMap<Rect, MutableList<PointF?>?>? {
        val faceDetect = FaceDetect()
        // Unlike scanFace, this uses FaceDetect directly and returns its map from face rectangle
        // to landmark points unchanged.
        return faceDetect.detectPoint106(bitmap)
    }

    override fun scanLabel(mediaItem: MediaItem, isIncrementState: Boolean): List<Int>? {
        // isIncrementState passes through to classifyPhoto unchanged; label ids come back as a
        // list, or null.
        return LabelScanner(ContextGetter.getContext()).classifyPhoto(mediaItem, isIncrementState)
    }

    override fun scheduleJob(context: Context) {
        GalleryScanService.scheduleJob(context)
    }

    override fun setEditInfoScanEnable(enable: Boolean) {
        // Sets a flag on EditInfoScanner rather than on this instance, so the change applies to
        // later edit-info scans by anything reading that flag.
        EditInfoScanner.isEnable = enable
    }

    override fun setGroupShowEnable(groupIdList: List<Long>, lock: Boolean) {
        GalleryScanDataManager.getInstance().setGroupShowEnable(groupIdList, lock)
    }

    override fun setPersonCover(context: Context, groupId: Long, coverId: Long): Boolean {
        return GalleryScanDataManager.getInstance().setPersonCover(context, groupId, coverId)
    }

    override fun setSDCardStateChanged(isSDCardStateChanged: Boolean) {
        GalleryScanDataManager.getInstance().setSDCardStateChanged(isSDCardStateChanged)
    }

    override fun startSyncTask(context: Context) {
        GalleryScanDataManager.getInstance().startSyncTask(context)
    }

    override fun uniteGroup(primaryGroupId: Long, groupList: List<Long>, isSingleFace: Boolean): Boolean {
        // The interface's uniteGroup maps onto the data manager's uniteGroups, with the primary
        // group and the list passed in the same order.
        return GalleryScanDataManager.getInstance().uniteGroups(primaryGroupId, groupList, isSingleFace)
    }

    override fun getCropRects(
        context: Context,
        bitmap: Bitmap,
        imageFilePath: String,
        ratios: FloatArray,
    ): Array<Rect?> {
        // This overload works on a bitmap already in memory and raw float ratios rather than a
        // MediaItem and CropRatio values. It returns an array whose entries may be null.
        return AutoCrop.getCropRects(
            context,
            bitmap,
            imageFilePath,
            ratios,
        )
    }

    override fun scanLabel(mediaItem: MediaItem, bitmap: Bitmap): List<Int>? {
        // This overload classifies a supplied bitmap, unlike the isIncrementState form, which
        // takes only the media item.
        return LabelScanner(ContextGetter.getContext()).classifyPhoto(mediaItem, bitmap)
    }

    companion object {
        private const val TAG = "ScanDM"
        /**
         * Appended to the log message when FaceDetector init fails in scanFace.
         */
        private const val FAIL_SOLUTION = "generate with no face detect"
        /**
         * Compared by isNewestAutoCropDataVersion; crop data with any other version is treated as
         * not newest.
         */
        private const val NEWEST_AUTO_CROP_VERSION = 3
    }
}
