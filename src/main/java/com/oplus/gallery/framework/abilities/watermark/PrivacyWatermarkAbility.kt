/*
 * Works out whether a media item's privacy watermark can be edited, and stores that answer in the
 * media database. An item counts as a credential photo when its scene ids overlap a given set of
 * card-case scene ids. detectPrivacyWatermarkEditableState reads the scene ids from the search
 * database, or falls back to a fresh label scan. It then passes them to determineEditableState,
 * which writes through updatePrivacyWatermarkState by setting or clearing the credential bit and
 * setting the scan bit. batchMarkEditableStates applies the same rule to many items in one batch.
 * getPrivacyWatermarkEditableState only reads album membership and format flags, and writes
 * nothing.
 */
package com.oplus.gallery.framework.abilities.watermark

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.newUpdateBuilder
import com.oplus.aiunit.vision.WatermarkFlagsValuesConverter
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkEditableState
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class PrivacyWatermarkAbility : IPrivacyWatermarkAbility {
    companion object {
        private const val TAG = "PrivacyWatermarkAbility"
    }

    /**
     * Any shared id gives EDITABLE, and no shared id, including an empty label list, gives
     * UNEDITABLE. Both outcomes are stored as scanned. For example, labels [3, 7] against {7}
     * intersect to {7}, so the credential bit is set.
     */
    fun determineEditableState(
        queryLabelsFromDB: List<Int>,
        cardCaseSceneIds: Set<Int>,
        item: MediaItem
    ): PrivacyWatermarkEditableState {
        return if (queryLabelsFromDB.intersect(cardCaseSceneIds).isNotEmpty()) {
            updatePrivacyWatermarkState(item, true, true)
            PrivacyWatermarkEditableState.EDITABLE
        } else {
            updatePrivacyWatermarkState(item, true, false)
            PrivacyWatermarkEditableState.UNEDITABLE
        }
    }

    /**
     * Ext tag flag bit 4 marks a credential photo, scan state bit 2 marks a finished privacy watermark scan.
     */
    @WorkerThread
    @Synchronized
    fun updatePrivacyWatermarkState(
        item: MediaItem,
        hasScanned: Boolean,
        isCredentialPhoto: Boolean
    ) {
        GLog.d(
            TAG,
        ) { "updatePrivacyWatermarkState,masked path: ${PathMask.mask(item.filePath)}; hasScanned: $hasScanned; " +
                    "isCredentialPhoto: $isCredentialPhoto" }
        // If the ext flags are 1, a credential photo gets 1 or 4 = 5, and a non-credential one
        // gets 5 and not 4 = 1. If the scan state is 1 and hasScanned is true, it becomes 1 or 2 =
        // 3. The other bits stay as they were.
        val converter = WatermarkFlagsValuesConverter(
            if (isCredentialPhoto) {
                item.extTagFlagsAsLong or 4L
            } else {
                item.extTagFlagsAsLong and 4L.inv()
            },
            (if (hasScanned) item.scanState or 2
            else item.scanState and 2.inv()),
            0
        )
        // Every row whose _data equals the item's file path gets these values. @Synchronized keeps
        // concurrent writers on this instance from interleaving.
        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setConvert(converter)
            .setWhere("_data = ?")
            .setWhareArgs(arrayOf(item.filePath))
            .build()
            .exec()
    }

    @WorkerThread
    override fun batchMarkEditableStates(
        mediaLabelsMap: Map<MediaItem, ArrayList<LabelInfo>>,
        cardCaseSceneIdSet: Set<Int>
    ) {
        val dataReqs = ArrayList<UpdateReq>()
        // Requests are only collected inside this loop, and nothing is written until the batch
        // runs below.
        mediaLabelsMap.entries.forEach { (mediaItem, labelInfos) ->
            val sceneIds = labelInfos.map { it.mSceneId }
            val cloudExtTag =
                if (sceneIds.intersect(cardCaseSceneIdSet).isNotEmpty()) {
                    mediaItem.extTagFlagsAsLong or 4L
                } else {
                    mediaItem.extTagFlagsAsLong and 4L.inv()
                }

            // Unlike updatePrivacyWatermarkState, this path always sets the scan bit.
            val scanState = mediaItem.scanState or 2
            val watermarkFlagsValuesConverter =
                WatermarkFlagsValuesConverter(cloudExtTag, scanState, 1)
            // Only items whose privacy watermark scan has not been recorded yet are updated
            val where = "(_data = ? ) AND ((scan_state & 2) != 2)"
            dataReqs.add(
                newUpdateBuilder(0, 0)
                    .setConvert(watermarkFlagsValuesConverter)
                    .setWhere(where)
                    .setWhareArgs(arrayOf(mediaItem.filePath))
                    .build()
            )
        }
        // All collected requests run in a single batch request, which is empty when the map is
        // empty.
        BatchReq.Builder().setDaoType(0)
            .addDataReqs(dataReqs)
            .build().exec()
    }

    @WorkerThread
    @Synchronized
    override fun detectPrivacyWatermarkEditableState(
        mediaItem: MediaItem,
        cardCaseSceneIdSet: Set<Int>
    ): PrivacyWatermarkEditableState {
        // With no card-case ids nothing could match, so the method returns before any query or
        // write.
        if (cardCaseSceneIdSet.isEmpty()) {
            return PrivacyWatermarkEditableState.UNKNOWN
        }
        val queryLabelsFromDB = SearchDBHelper.querySceneIdsByFilePath(mediaItem.filePath)
        // A non-null result decides the state even when the list is empty, and in that case the
        // item is stored as UNEDITABLE.
        if (queryLabelsFromDB != null) {
            GLog.d(
                TAG,
            ) { "detectPrivacyWatermarkEditableState: queryLabelsFromDB sceneIds = $queryLabelsFromDB" }
            return determineEditableState(queryLabelsFromDB, cardCaseSceneIdSet, mediaItem)
        }

        // This fallback runs only when the database has no scene ids. If preloading fails or the
        // scan returns null, the result is UNKNOWN and nothing is written.
        val videoItem = LocalMediaDataHelper.preloadMediaItem(mediaItem.filePath)
        val scanLabels = videoItem?.let { ApiDmManager.getScanDM().scanLabel(videoItem, true) }
        if (scanLabels != null) {
            GLog.d(
                TAG,
            ) { "detectPrivacyWatermarkEditableState: scanLabels sceneIds = $scanLabels" }
            return determineEditableState(scanLabels, cardCaseSceneIdSet, mediaItem)
        }
        return PrivacyWatermarkEditableState.UNKNOWN
    }

    override fun getPrivacyWatermarkEditableState(mediaItem: MediaItem): PrivacyWatermarkEditableState {
        // The checks run in order, so an item in a card-case album is EDITABLE whatever its
        // format. A scanned item whose format is not the one the logs call FORMAT_CREDENTIAL is
        // UNEDITABLE, and anything else is UNKNOWN.
        val state = if (isInCardCase(mediaItem)) {
            GLog.d(
                TAG,
            ) { "[getPrivacyWatermarkEditableState] masked path :${PathMask.mask(mediaItem.filePath)}" +
                        " is editable state because it's in cardCase album." }
            PrivacyWatermarkEditableState.EDITABLE
        } else if (mediaItem.getSupportFormat(16777216) ==
            16777216
        ) {
            GLog.d(
                TAG,
            ) { "[getPrivacyWatermarkEditableState] masked path :${PathMask.mask(mediaItem.filePath)} " +
                        "is editable state because its' format is " +
                        "FORMAT_CREDENTIAL" }
            PrivacyWatermarkEditableState.EDITABLE
        } else if (mediaItem.isFormatScanned(16777216)) {
            GLog.d(
                TAG,
            ) { "[getPrivacyWatermarkEditableState] masked path :${PathMask.mask(mediaItem.filePath)} " +
                        "is uneditable state because it's scanned and its' format is not " +
                        "FORMAT_CREDENTIAL" }
            PrivacyWatermarkEditableState.UNEDITABLE
        } else {
            GLog.d(
                TAG,
            ) {
                "[getPrivacyWatermarkEditableState] masked path :${PathMask.mask(mediaItem.filePath)}" +
                        " is unknown state."
            }
            PrivacyWatermarkEditableState.UNKNOWN
        }
        return state
    }

    override fun isInCardCase(mediaItem: MediaItem): Boolean {
        // This returns false when the switch is off, when toOriginalItem gives null, or when the
        // original's bucket id is not among the cached card-case bucket ids.
        val isEditable =
            BusinessLibHelper.isTurnOnCardCaseSwitch(ContextGetter.context) &&
                    (mediaItem.toOriginalItem()?.let {
                        BucketIdsCacheHelper.getCardCaseBucketIds().contains(it.bucketId)
                    } ?: false)
        return isEditable
    }

    override fun markPrivacyWatermarkEditableState(mediaItem: MediaItem, isEditable: Boolean) {
        // An explicit mark always records the item as scanned, and only the credential bit follows
        // isEditable.
        updatePrivacyWatermarkState(mediaItem, true, isEditable)
    }

    /**
     * Nothing is held open here, so there is nothing to release.
     */
    override fun close() {
        /* no op*/
    }
}
