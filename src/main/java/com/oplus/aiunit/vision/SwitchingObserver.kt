package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ApplyPendingSelectionAction
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.DataLoadedPendingPositionLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.DiffedPhotoViewDataSetName
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LongPressStartTimeLog
import com.oplus.gallery.photo_page.viewmodel.liftandshift.OliveLongPressObserverLog
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFilterUIController
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFxUIController
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel

/**
 * An observer whose body, chosen by [kind], belongs to [owner]. The type parameter only lets each
 * owner declare the observer with the type of the data it watches.
 */
class SwitchingObserver<T>(
    @JvmField val owner: Any,
    @JvmField val kind: Int
) : Observer<T> {

    override fun onChanged(value: T) {
        when (kind) {
            // Once the thumb line's data set has loaded, a selection left pending for want of an
            // item is applied.
            8 -> GTrace.trace(DiffedPhotoViewDataSetName) {
                val contract = owner as ThumbLineContract
                if (contract.pendingSelection != RecyclerView.NO_POSITION) {
                    GLog.d(THUMB_LINE_TAG, msgBlock = DataLoadedPendingPositionLog(contract))
                    ApplyPendingSelectionAction(contract).invoke()
                }
            }
            // A live photo long press has started: its start time is recorded, so subject
            // extraction is skipped until notifyOliveLongPressCanceled clears it.
            10 -> {
                GLog.d(LNS_TAG, msgBlock = OliveLongPressObserverLog)
                val time = System.currentTimeMillis()
                GLog.d(LNS_TAG, msgBlock = LongPressStartTimeLog(time))
                (owner as PhotoLnSViewModel).oliveLongPressPlayStartTime = time
            }
            20 -> if (isLoaded(value)) {
                val controller = owner as EditorFilterUIController
                controller.mFilterItems = controller.mViewModel.filterItemList
                controller.refreshSelection()
            }
            21 -> if (isLoaded(value)) {
                val controller = owner as EditorFxUIController
                controller.mFxItems = controller.mViewModel.fxItemList
                controller.refreshFxSelection()
            }
        }
    }

    /**
     * Only COMPLETE and REFRESH bring a new list, as on the template and music pages.
     */
    private fun isLoaded(value: T): Boolean {
        GLog.d(EDITOR_TAG, "onChanged, loadDataState = $value")
        return value == BaseResourceViewModel.LoadDataState.COMPLETE || value == BaseResourceViewModel.LoadDataState.REFRESH
    }

    private companion object {
        const val THUMB_LINE_TAG = "ThumbLineContract"
        const val LNS_TAG = "PhotoLnSViewModel"
        const val EDITOR_TAG = "EditorResourceUIController"
    }
}
