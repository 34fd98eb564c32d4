/*
 * Immutable snapshot of the inputs that drive the photo page menu. Every field defaults to null,
 * or 0 for the counter, so a state can be built from any subset of them and changed through copy.
 * Data-class equality compares every field, so a copy with the same values compares equal;
 * advanceAnonChanges is the way to make an otherwise identical state differ. toString is written
 * out by hand instead of the generated form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

data class MenuDependentState(
    val photoItemViewData: PhotoItemViewData? = null,
    val menuPresent: PhotoMenuPresent? = null,
    val isDownloadable: Boolean? = null,
    val isCasting: Boolean? = null,
    val isLensEnabled: Boolean? = null,
    val isCastingEnable: Boolean? = null,
    val pageOperationState: PageOperationState? = null,
    val playerState: AVController.LoadingState? = null,
    val isAllowSplitAsNewInstance: Boolean? = null,
    val suppressMenuIconShow: Boolean? = null,
    val executingActionSum: Int? = null,
    val networkConnectType: NetworkMonitor.ConnectType? = null,
    val networkIsValidated: Boolean? = null,
    val googlePassScanState: FuncItem.State? = null,
    val isContentReady: Boolean? = null, // the focused content's readiness; updateMenuData skips a change to not ready
    val anonChanges: Int = 0, // bumped by advanceAnonChanges() so an otherwise unchanged state still compares unequal
) {
    @Deprecated(message = "方法设置不合理，后续会删除此方法，并细化变更项加入MenuDependentData中")
    fun advanceAnonChanges(): MenuDependentState {
        // Increments and then masks with 7, so the counter stays within 0 to 7 and wraps from 7 to
        // 0. After eight calls with nothing else changed, the result equals the starting state
        // again.
        return copy(anonChanges = (anonChanges + 1) and 7)
    }

    override fun toString(): String {
        return "MenuDependentData(photoItemViewData=$photoItemViewData, menuPresent=$menuPresent, " +
            "isDownloadable=$isDownloadable, isCasting=$isCasting, isLensEnabled=$isLensEnabled, " +
            "isCastingEnable=$isCastingEnable, pageOperationState=$pageOperationState, playerState=$playerState, " +
            "isAllowSplitAsNewInstance=$isAllowSplitAsNewInstance, suppressMenuIconShow=$suppressMenuIconShow, " +
            "executingActionSum=$executingActionSum, networkConnectType=$networkConnectType, " +
            "networkIsValidated=$networkIsValidated, googlePassScanState=$googlePassScanState, " +
            "anonChanges=$anonChanges)"
    }
}
