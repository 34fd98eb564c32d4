/*
 * Keeps a snapshot of what can be moved into the card case and shows it to the UI through
 * movableCardCaseInfo. When loading finishes, or a move completes, the snapshot is rebuilt on an
 * IO coroutine. It is built from the new-movable-data flag, the guide preference and
 * movableCountSet. It is posted only when it differs from the last posted one. That last value is
 * shared state guarded by this object's monitor, and resetMovableInfo clears it. The selection
 * flow runs loadMovablePathsForSelecting first, then moveToCardCase with the panel's result.
 */
package com.oplus.gallery.albumsetpage.cardcase.viewmodel

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.gallery.albumsetpage.cardcase.ui.MovableCardCaseInfo
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CardCaseAlbumViewModel(application: Application) : AlbumViewModel(application) {

    internal val mutableMovableCardCaseInfo = MutableLiveData<MovableCardCaseInfo>()
    val movableCardCaseInfo: LiveData<MovableCardCaseInfo> = mutableMovableCardCaseInfo

    /**
     * The snapshot most recently posted; it is read and written only inside synchronized(this)
     * because refreshes run on IO coroutines that may overlap.
     */
    private var lastMovableInfo: MovableCardCaseInfo? = null

    override val tag: String get() {
        return "CardCaseAlbumViewModel"
    }

    /**
     * Every finished load triggers a refresh, so the card case info follows the album data.
     */
    override fun onLoadingFinished(datas: Array<ItemViewData?>?, i: Int?) {
        super.onLoadingFinished(datas, i)
        requestUpdateMovableCardCaseInfo()
    }

    /**
     * The paths are fetched on IO, and the callback then runs on the dispatcher from getUI.
     */
    fun loadMovablePathsForSelecting(function: (List<Path>) -> Unit) {
        launch(Dispatchers.IO) {
            val movablePaths = CardCaseDataOperationApi.getMovablePaths()
            withContext(Dispatchers.getUI()) {
                function.invoke(movablePaths)
            }
        }
    }

    fun ignoreUnselectedPaths(unselectedPaths: List<Path>) {
        launch(Dispatchers.IO) {
            CardCaseDataOperationApi.ignoreUnselectedPaths(unselectedPaths)
        }
    }

    fun setShouldShowGuideView(isShow: Boolean) {
        launch(Dispatchers.IO) {
            SPUtils.setBoolean(
                ContextGetter.getContext(),
                null,
                SP_KEY_SHOULD_SHOW_CARD_CASE_VIEW,
                isShow
            )
        }
    }

    /**
     * Result [result] of the selection panel that offered [movablePaths]: the chosen paths move into
     * the card case and the ones left unselected are not offered again; the movable info is then
     * refreshed.
     */
    fun moveToCardCase(movablePaths: List<Path>, result: Bundle) {
        if (result.getInt("result_code") != Activity.RESULT_OK) return
        // A missing array becomes an empty set, so every offered path counts as unselected and is
        // ignored.
        val selected = result.getStringArray("result_data_list")?.toSet() ?: emptySet()
        // Paths match by toString; for example, offered [a, b, c] with selected {"a", "c"} gives
        // chosen [a, c] and unselected [b].
        val (chosen, unselected) = movablePaths.partition { it.toString() in selected }
        launch(Dispatchers.IO) {
            if (unselected.isNotEmpty()) {
                CardCaseDataOperationApi.ignoreUnselectedPaths(unselected)
            }
            if (chosen.isNotEmpty()) {
                val moved = CardCaseDataOperationApi.moveToCardCase(CardCaseDataOperationApi.movableCountSet, chosen)
                GLog.d(TAG, "moveToCardCase: ${chosen.size} of ${movablePaths.size}, moved=$moved")
            }
            // Clearing the last snapshot first makes the refresh post even if the new info equals
            // the old one.
            resetMovableInfo()
            updateMovableCardCaseInfo()
        }
    }

    fun resetMovableInfo() {
        synchronized(this) {
            lastMovableInfo = null
        }
    }

    fun requestUpdateMovableCardCaseInfo() {
        launch(Dispatchers.IO) {
            updateMovableCardCaseInfo()
        }
    }

    private fun updateMovableCardCaseInfo() {
        var isShowFirstGuide = false
        // New movable data forces the guide on, consumes the flag, asks the card case to reload
        // and stores true in the preference. Later refreshes then read true from the preference
        // until setShouldShowGuideView(false) is called.
        if (CardCaseDataOperationApi.isHavingNewMovableData()) {
            isShowFirstGuide = true
            CardCaseDataOperationApi.setHavingNewMovableData(false)
            ContextGetter.getContext().contentResolver
                .notifyChange(DataManager.CARD_CASE_RELOAD_URI, null)
            SPUtils.setBoolean(
                ContextGetter.getContext(),
                null,
                SP_KEY_SHOULD_SHOW_CARD_CASE_VIEW,
                isShowFirstGuide
            )
        } else {
            // Without new data, the stored preference decides, defaulting to false.
            isShowFirstGuide = SPUtils.getBoolean(
                ContextGetter.getContext(),
                null,
                SP_KEY_SHOULD_SHOW_CARD_CASE_VIEW,
                false
            )
        }
        val movableCardCaseInfo = MovableCardCaseInfo(
            isShowFirstGuide,
            data = CardCaseDataOperationApi.movableCountSet
        )
        synchronized(this) {
            // Comparison uses equals of MovableCardCaseInfo, so an equal snapshot is not posted
            // again.
            if (movableCardCaseInfo != lastMovableInfo) {
                GLog.d(
                    TAG,
                    "updateMovableCardCaseInfo entry changed cur=$movableCardCaseInfo" +
                            " before=$lastMovableInfo"
                )
                lastMovableInfo = movableCardCaseInfo
                // This method runs on an IO thread, and LiveData.value may only be set on the main
                // thread, so the value is posted to it.
                mutableMovableCardCaseInfo.postValue(movableCardCaseInfo)
            }
        }
    }

    private companion object {
        private const val TAG = "CardCaseAlbumViewModel"

        /**
         * The same key is written by setShouldShowGuideView and read or written by
         * updateMovableCardCaseInfo.
         */
        private const val SP_KEY_SHOULD_SHOW_CARD_CASE_VIEW = "sp_key_should_show_card_case_view"
    }
}
