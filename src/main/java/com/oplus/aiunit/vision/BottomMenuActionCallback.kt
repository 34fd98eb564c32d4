/*
 * Handles completion of a bottom-menu action. It logs the result, leaves selection mode and
 * releases the dialog helper unless in the recycle album. It then maps the "result" entry of
 * resultMap to codes for actionCallback, and finally reports 2 and clears dialogHelper for every
 * action id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper

class BottomMenuActionCallback(private val actionId: Int, private val helper: BottomMenuHelper, private val isRecycleAlbum: Boolean, private val actionCallback:
((Int) -> Unit)?) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(resultCode: String, resultMap: Map<String, Any>?) {
        GLog.d("BottomMenuHelper", "Action : " + this.actionId + " on complete: resultCode:" + resultCode + "resultMap:" + resultMap)
        // When selection is null, the call is skipped.
        this.helper.selection?.exitSelectionMode()
        if (!this.isRecycleAlbum) {
            this.helper.releaseDialogHelper()
        }
        // Action ids other than 10, 11 and 12 only get the final code 2.
        when (this.actionId) {
            10 -> {
                val ref = this.helper.activityRef
                val activity: BaseActivity? = ref?.get()
                // If the activity has already been collected, no code is reported here, only the
                // final 2.
                if (activity != null) {
                    // Results 3 and 4 report 4 and show a no-space tip; 5 and 6 report 4 with a
                    // broken-storage tip; 1 reports 0. Any other value reports nothing in this
                    // branch.
                    if (resultMap?.get("result") == 3 || resultMap?.get("result") == 4) {
                        this.actionCallback?.invoke(4)
                        var storageType = OplusEnvironment.StorageType.PHONE_STORAGE
                        StorageTipsHelper.show(activity, storageType, StorageLimitHelper.State.NO_SPACE,
                            com.oplus.gallery.basebiz.R.string.base_recyle_nospace)
                    }
                    else if (resultMap?.get("result") == 5 || resultMap?.get("result") == 6) {
                        this.actionCallback?.invoke(4)
                        var storageType = OplusEnvironment.StorageType.PHONE_STORAGE
                        StorageTipsHelper.show(activity, storageType, StorageLimitHelper.State.BROKEN)
                    }
                    else if (resultMap?.get("result") == 1) {
                        this.helper.vibrateShock()
                        this.actionCallback?.invoke(0)
                    }
                }
            }
            11, 12 -> {
                val reference = this.helper.activityRef
                // With no live activity, neither 0 nor 4 is sent.
                if (reference != null && reference.get() != null) {
                    if (resultMap?.get("result") == 1) {
                        // Both ids report 0 on success, but only action 12 vibrates.
                        if (this.actionId == 12) {
                            this.helper.vibrateShock()
                        }
                        this.actionCallback?.invoke(0)
                    } else {
                        // Any result other than 1, including a null map, reports 4.
                        this.actionCallback?.invoke(4)
                    }
                }
            }
            else -> {
            }
        }
        // Runs after any 0 or 4, so for example a failed action 11 yields 4 then 2.
        this.actionCallback?.invoke(2)
        // Cleared even in the recycle album, where the release step was skipped.
        this.helper.dialogHelper = null
    }
}
