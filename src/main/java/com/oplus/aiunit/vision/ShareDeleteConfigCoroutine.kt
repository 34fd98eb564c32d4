/*
 * Applies the share-delete settings to a SendMediaFragment. Both config flags default to false,
 * and isReady is set on the calling context. The checkbox update and the 500 ms delayed tip post
 * run on the UI dispatcher, and the post is skipped when shareDeleteTipLayout is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareDeleteConfigCoroutine(currClass: SendMediaFragment){
    val isShareDeleteSelected = ConfigAbilityWrapper.getBoolean("allow_share_delete", false)
    currClass.apply {
        isReady = ConfigAbilityWrapper.getBoolean("share_delete_tips_as_first_show", false)
    }

    withContext(Dispatchers.getUI()) {
        currClass.selectCheckBox(isShareDeleteSelected)
        currClass.shareDeleteTipLayout?.postDelayed(
            currClass.deleteTipRunnable,
            500L
        )
    }
}
