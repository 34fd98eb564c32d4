/*
 * Moves chosen items into the card case album as a menu operation. onCheckAndPrepare needs a
 * WeakReference<Fragment> under "fragment_ref" and a CardCaseCountSet under "movable_count_set".
 * If either is missing, it returns false without setting a result. It also takes an optional
 * "movable_paths" list. onRun calls CardCaseDataOperationApi.moveToCardCase straight away, then
 * posts "result_success" on the UI dispatcher.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 移动到卡包相册
 */
class MoveToCardCaseAlbumOperation(
    isExecutable: Boolean,
    paramMap: Map<String, Any>,
    onResultListener: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(isExecutable, paramMap, onResultListener) {

    companion object {
        const val TAG = "MoveToCardCaseAlbumOperation"
    }

    internal var fragmentRef: WeakReference<Fragment>? = null
    private var movableCountSet: CardCaseCountSet? = null
    /**
     * Stays empty when "movable_paths" is missing or is not a List. The move then runs with only
     * the count set.
     */
    private var movablePaths = emptyList<Path>()

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["fragment_ref"] as? WeakReference<Fragment>)?.let {
            fragmentRef = it
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, currentFragmentRef is null")
            // This return leaves onCheckAndPrepare itself, because run is inline.
            return false
        }
        movableCountSet = paramMap["movable_count_set"] as? CardCaseCountSet
        if (movableCountSet == null) {
            GLog.e(TAG, "onCheckAndPrepare, movableCountSet is null")
            return false
        }
        (paramMap["movable_paths"] as? List<Path>)?.let {
            movablePaths = it
        }
        return true
    }

    override fun onRun(): Any? {
        runMoveToCardCase()
        return Unit
    }

    /**
     * There is nothing to stop here, since the move finishes inside onRun.
     */
    override fun cancel() {
        // do nothing
    }

    private fun runMoveToCardCase() {
        // If onCheckAndPrepare has not stored a count set, onRun ends here without setting any
        // result.
        val set = movableCountSet ?: return
        val movedCountSet = CardCaseDataOperationApi.moveToCardCase(set, movablePaths)
        // The result is always success, whatever moveToCardCase returned. The moved counts only go
        // to the log.
        AppScope.launch(Dispatchers.UI) {
            GLog.d(TAG, "runMoveToCardCase, movedCountSet = $movedCountSet")
            setResult("result_success")
        }
    }

    /**
     * Tracking gets an empty menu type, no custom params and the default count pair.
     */
    override fun getMenuTypeForTrack() = ""

    override fun getCustomParamForTrack(): Map<String, String>? = null

    override fun getImageAndVideoCountForTrack() = getDefaultTrackCountPair()
}
