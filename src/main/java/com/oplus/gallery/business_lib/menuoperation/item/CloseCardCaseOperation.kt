/*
 * Runs a menu action that closes card-case albums after the user confirms. It reads the card-case
 * album paths first, then moves to the UI dispatcher. With no paths it finishes at once with the
 * default result. Otherwise it shows a confirm dialog over the host fragment's activity. It sets
 * "result_failed" only when that fragment or a usable activity is missing. When the dialog
 * appears, no result is set here; the positive-button listener receives the fragment, the paths
 * and this operation. None of the tracking hooks report any data.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.Context
import androidx.fragment.app.Fragment
import com.oplus.aiunit.vision.UnsupportTipsDialogClickListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class CloseCardCaseOperation(
    needTrack: Boolean,
    paramMap: Map<String, Any>,
    onReceiveResult: ((String, Map<String, Any>?) -> Unit)?,
) : MenuOperation(needTrack, paramMap, onReceiveResult) {

    companion object {
        const val TAG: String = "CloseCardCaseOperation"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String>? = null

    override fun getMenuTypeForTrack(): String = ""

    override fun getCustomParamForTrack(): Map<String, String>? = null

    override fun onCheckAndPrepare(): Boolean = true

    override fun onRun() {
        // The path list is fetched on the calling thread, before the coroutine starts, and is
        // captured for the UI block.
        val cardCase = CardCaseDataOperationApi.getCardCaseAlbumPaths()
        AppScope.launch(Dispatchers.getUI()) {
            if (cardCase.isEmpty()) {
                setResult()
            } else {
                val fragment = getFragment()
                val result =
                    fragment?.let {
                        // An activity that is finishing counts the same as a missing one, so the
                        // dialog is never attached to an activity that is going away.
                        val activity = it.activity?.takeIf { current -> !current.isFinishing }
                        if (activity != null) {
                            showDialog(activity, it, cardCase)
                            // The result is true only when the dialog was shown; a null fragment
                            // or a missing activity both end as false.
                            return@let true
                        }
                        false
                    } ?: false
                if (!result) {
                    setResult("result_failed")
                }
            }
        }
    }

    /**
     * Returns null when "fragment_ref" is absent, is not a WeakReference, or its referent was
     * collected. The plain cast still throws if the referent is some other type.
     */
    private fun getFragment(): Fragment? =
        (paramMap["fragment_ref"] as? WeakReference<*>)?.get() as Fragment?

    private fun showDialog(context: Context, fragment: Fragment, list: List<Path>) {
        // The dialog cannot be dismissed by back or outside touch. The title is null when
        // "dialog_title" is missing or is not a String.
        ConfirmDialog.Builder(context)
            .setPositiveButton(R.string.base_move_to,
                UnsupportTipsDialogClickListener(fragment, list, this, 0))
            .setNegativeButton(R.string.common_cancel, null)
            .setTitle(paramMap["dialog_title"] as? String)
            .setCancelable(false).build().show()
    }

    override fun cancel() {}
}
