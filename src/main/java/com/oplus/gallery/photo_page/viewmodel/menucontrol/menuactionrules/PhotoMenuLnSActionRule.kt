/*
 * Carries out the save, share or copy step of the lift-and-shift menu on a result that is already
 * saved. execute reads the view model's menu state, takes its saved uri and branches on the action
 * that produced it. Save opens the uri in this app's own viewer, share opens a system chooser, and
 * copy puts the uri on the clipboard. A missing uri or package name and a failed copy are reported
 * through notifyLnsActionFailed. A missing state is not reported. Every path ends by calling
 * onDone, and the launched branches call it only after their UI-dispatcher work finishes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.IdRes
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuAction
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Action rule of the lift and shift menu (save, share, copy)
 */
class PhotoMenuLnSActionRule(@IdRes ruleId: Int, viewModel: PhotoViewModel,
                             internal val fragment: BaseFragment, private val activity: BaseActivity,
                             scope: MenuScope? = null, id: IntArray? = null)
    : PhotoMenuActionRule("PhotoMenuLnSActionRule", ruleId, viewModel, id, scope) {

    internal fun notifyLnsActionFailed() {
        viewModel.lnS.notifyLnsMenuActionFail()
    }

    /**
     * Copies the saved result uri to the clipboard, returns whether it succeeded
     */
    internal fun copySavedResultToClipboard(uri: Uri?): Boolean {
        // Anything thrown by the clipboard calls is caught, logged and turned into false.
        // isSuccess becomes true once setPrimaryClip returns.
        return runCatching {
            if (uri == null) {
                GLog.e(TAG) { "[copySavedResultToClipboard] fail, cause uri is null" }
                // This is a non-local return out of the inline runCatching, so a null uri yields
                // false without reaching onFailure.
                return false
            }
            val clipData = ClipData.newUri(viewModel.context.contentResolver, "Image", uri)
            val clipboardManager = viewModel.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(clipData)
        }.onFailure {
            GLog.e(TAG) { "[copySavedResultToClipboard] fail, e=$it" }
        }.isSuccess
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // A null state means there is nothing to act on. It is only logged after onDone and is not
        // reported as a failure.
        val lnsMenuState = viewModel.lnS.lnsMenuActionState.value
        if (lnsMenuState == null) {
            onDone.invoke()
            GLog.w(TAG, "[execute] lnsMenuState is null, can't response for menu action")
            return
        }
        val savedFileUri = lnsMenuState.savedUri
        if (savedFileUri == null) {
            GLog.e(TAG) {
                "[execute] fail, cause savedFileUri is null"
            }
            notifyLnsActionFailed()
            onDone.invoke()
            return
        }
        when (lnsMenuState.fromAction) {
            LnSMenuAction.SAVE -> {
                // setPackage limits the view intent to this app, so the save branch cannot go on
                // without a package name.
                val packageName = activity.packageName ?: run {
                    GLog.e(TAG) { "[execute] fail, cause packageName is null" }
                    notifyLnsActionFailed()
                    onDone.invoke()
                    return
                }
                // Launched on the UI dispatcher in viewModelScope, and onDone fires only after the
                // viewer activity has started.
                viewModel.viewModelScope.launch (Dispatchers.UI) {
                    val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(savedFileUri, "image/*")
                        setPackage(packageName)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    activity.startActivity(viewIntent)
                    onDone.invoke()
                }
            }

            LnSMenuAction.SHARE -> {
                // The chooser intent is built on the CPU dispatcher, while startActivity and
                // onDone run back on the UI dispatcher.
                viewModel.launch (Dispatchers.CPU) {
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                        putExtra(Intent.EXTRA_STREAM, savedFileUri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    withContext(Dispatchers.UI) {
                        fragment.startActivity(shareIntent)
                        onDone.invoke()
                    }
                }
            }

            LnSMenuAction.COPY -> {
                // The clipboard write runs off the UI dispatcher, and the failure notice and
                // onDone switch back to it.
                viewModel.launch (Dispatchers.CPU) {
                    val isCopied = copySavedResultToClipboard(savedFileUri)
                    withContext(Dispatchers.UI) {
                        if (!isCopied) {
                            notifyLnsActionFailed()
                        }
                        onDone.invoke()
                    }
                }
            }

            else -> {
                // Any other action is ignored but still completes.
                onDone.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "PhotoMenuLnSActionRule"
    }
}
