/*
 * Reports lift-and-shift (LnS) analytics events for the photo that has focus on the photo page.
 * Each public tracking call first reads the focus item and the LnS launch state from the view
 * model on the caller's side. It then builds a base map holding the mime type, the detected
 * subject count and the display cost time. Next it launches in TrackScope to look up the photo's
 * search labels, add the fields for that event and submit one single track. The select-all flag is
 * stored by setSelectAllState and read only when trackLnSOperationEvent is called.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.track.LnSTrackResultData
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.launch

internal class LiftShiftProductTracker(private val viewModel: PhotoViewModel) :
    ILiftShiftProductTracker {

    companion object {
        private const val TAG = "LiftShiftProductTracker"
    }

    /**
     * Latest select-all state from setSelectAllState; trackLnSOperationEvent adds
     * lift_shift_select_all only while it is true.
     */
    private var selectAllChecked: Boolean = false

    private fun buildTrackMap(): ExtraMap {
        val map = ExtraMap()
        val focusItemData = getFocusItemData()
        val mimeType = focusItemData?.mimeType ?: ""
        // Counts the detected LnS results. This is 0 when the launch params or any nested detect
        // result is null.
        val subjectNumber = viewModel.lnS.lnSLaunchParams.value?.lnSDetectResult?.lnSDetectResultData?.lnSResultData?.size ?: 0
        val costTime = viewModel.lnS.showLnSCostTime

        map.put("lift_shift_mime_type", mimeType)
        map.put("lift_shift_subject_number", subjectNumber)
        map.put("lift_shift_time", costTime)
        return map
    }

    private fun getFocusItemData(): PhotoItemViewData? = viewModel.dataLoading.getFocusItemViewData()

    /**
     * Builds the track entries for the selected items first, followed by the detected items that were not selected.
     */
    private fun collectLnSItemsMsg(selectedItemsList: List<LnSResultItem>): List<LnSTrackResultData> {
        val trackResultDataList = arrayListOf<LnSTrackResultData>()
        val lnResultData =
            viewModel.lnS.lnSLaunchParams.value?.lnSDetectResult?.lnSDetectResultData?.lnSResultData
        // Removes every detected item equal to a selected one. For example, 3 detected and 1
        // selected gives that one flagged true, then the other 2 flagged false. With null
        // detection data, only the selected items are emitted.
        val unSelectedItems = lnResultData?.minus(selectedItemsList.toSet())
        selectedItemsList.forEach { item ->
            trackResultDataList.add(
                LnSTrackResultData(
                    item.itemRectF.left,
                    item.itemRectF.top,
                    item.itemRectF.right,
                    item.itemRectF.bottom,
                    true
                )
            )
        }
        unSelectedItems?.forEach { item ->
            trackResultDataList.add(
                LnSTrackResultData(
                    item.itemRectF.left,
                    item.itemRectF.top,
                    item.itemRectF.right,
                    item.itemRectF.bottom,
                    false
                )
            )
        }
        return trackResultDataList
    }

    private fun getPhotoLabels(filePath: String, context: Context): String {
        val labels: String
        val tags = SearchDBHelper.getLabelNameByPathFromDB(filePath)
        // Labels are joined with the separator from string resources. A null or empty lookup
        // yields an empty string and logs a warning.
        if (!tags.isNullOrEmpty()) {
            labels = tags.joinToString(context.getString(R.string.base_join_symbol))
        } else {
            GLog.w(TAG) { "getPhotoLabels, labels is empty" }
            labels = ""
        }
        return labels
    }

    private fun trackLnSEvent(eventId: String, trackMap: ExtraMap) {
        // Every event from this tracker goes to the same group id. The caller's map is copied in
        // as the event properties.
        Tracker.trackStore.createSingleTrack(eventId, "2006007", DcsSingleTrackTemplate()) {
            it.putProperties(trackMap)
        }
    }

    override fun setSelectAllState(selected: Boolean) {
        selectAllChecked = selected
    }

    override fun trackEnterLnSResultViewEvent(lnsResult: String, longPressTime: Long) {
        if (GProperty.DEBUG_LNS) {
            GLog.d(TAG) {
                StringBuilder().append("[trackEnterLnSResultViewEvent], ")
                    .append("longPressTime=")
                    .append(longPressTime)
                    .append(',')
                    .append("lnsAction=").append(lnsResult)
                    .toString()
            }
        }

        // The path and base map are read before launching, so the event describes the item that
        // had focus at call time.
        val filePath = getFocusItemData()?.filePath ?: ""
        val trackMap = buildTrackMap()
        // The label database lookup happens inside the coroutine. The map is completed and sent
        // only after it returns.
        TrackScope.launch {
            val labels = getPhotoLabels(filePath, viewModel.context)

            trackMap.put("lift_shift_tags", labels)
            trackMap.put("lift_shift_result", lnsResult)
            trackMap.put("long_click_time", longPressTime)
            trackLnSEvent("2006007071", trackMap)
        }
    }

    override fun trackLnSOperationEvent(lnsAction: String, selectedItemsList: List<LnSResultItem>) {
        if (GProperty.DEBUG_LNS) {
            GLog.d(TAG) {
                StringBuilder().append("[trackLnSOperationEvent], ").append("lnsAction=")
                    .append(lnsAction).toString()
            }
        }

        // Captured before launching, so a later setSelectAllState call cannot change this event's
        // value.
        val isSelectAllClicked = selectAllChecked

        val focusItemData = getFocusItemData()
        val filePath = focusItemData?.filePath ?: ""
        // Width 4000 and height 3000 give "4000x3000". With no focus item, appending the null
        // values gives "nullxnull".
        val imageSize = StringBuilder().append(focusItemData?.width).append('x')
            .append(focusItemData?.height).toString()
        val trackMap = buildTrackMap()
        TrackScope.launch {
            // A JSON array of item rectangles, with selected items first, each flagged with its
            // selection state.
            val msgs = JsonUtil.toJsonArray(collectLnSItemsMsg(selectedItemsList))

            val labels = getPhotoLabels(filePath, viewModel.context)
            trackMap.put("lift_shift_tags", labels)
            trackMap.put("lift_shift_select_subject_number", selectedItemsList.size)
            trackMap.put("lift_shift_action", lnsAction)
            trackMap.put("lift_shift_size", imageSize)
            trackMap.put("lift_shift_msgs", msgs!!)

            // When select-all is off, the key is left out rather than set to another value.
            if (isSelectAllClicked) {
                trackMap.put("lift_shift_select_all", "yes")
            }
            trackLnSEvent("2006007070", trackMap)
        }
    }

}
