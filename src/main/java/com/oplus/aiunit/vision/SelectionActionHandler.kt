/*
 * Handles the GIF action for a set of selected paths. Inside the callback of the quick-loading
 * check on the current selection, it starts GIF creation through the menu helper and reacts to the
 * result code. A result_invalid code shows an error toast built from the checker's result, or logs
 * when that result or its message is missing. Any other code leaves selection mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class SelectionActionHandler(
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val currentPage: String,
    private val trackCallerEntry: TrackCallerEntry
) : (Set<Path>) -> Unit {
    override fun invoke(paths: Set<Path>) {
        // Nothing happens when there is no selection or it yields null items. The items only feed
        // the quick-loading check, while the paths argument is what goes to onGifClick.
        helper.selection?.getSelectedItems()?.let { items ->
            helper.quickLoadingHelper.checkIfQuick(fragment, items) {
                helper.onGifClick(
                    fragment,
                    paths,
                    currentPage,
                    trackCallerEntry
                ) { resultCode, resultMap ->
                    GLog.d(
                        "BottomMenuHelper",
                        "onGifClick on complete: resultCode:" + resultCode + "resultMap:" + resultMap
                    )
                    if (resultCode == "result_invalid") {
                        // resultMap may be null or may hold another type under result. Both cases
                        // fall through to the error log below.
                        val checkResult =
                            resultMap?.get("result") as? GifSynthesisSpecificationChecker.CheckResult
                        if (checkResult != null) {
                            val str = helper.getGifActionErrorString(checkResult)
                            if (str != null) {
                                ToastUtil.showShortBidirectionalToast(str)
                            } else {
                                GLog.d(
                                    "BottomMenuHelper",
                                    "getGifActionErrorString is null"
                                )
                            }
                        } else {
                            GLog.e(
                                "BottomMenuHelper",
                                "doGifAction checkResult is null , resultMap = " + resultMap
                            )
                        }
                    } else {
                        // Every code other than result_invalid exits selection mode, whatever the
                        // result map holds.
                        helper.selection?.exitSelectionMode()
                    }
                }
            }
        }
    }
}
