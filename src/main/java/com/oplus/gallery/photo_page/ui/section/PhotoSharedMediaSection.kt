/*
 * Turns the shared-media alert states from the photo page's view model into dialogs, toasts and
 * navigation, and finds toolbar or bottom-bar views for other code to anchor to. onViewCreated
 * binds the two bars and subscribes to two observable streams, and each alert state goes through
 * showAlertState, which picks a dialog and wires its buttons back to view-model calls or action
 * objects built with this section. One confirm dialog and one progress dialog are tracked in
 * fields, and the visible ones are closed by dismissDialogs before any new dialog is built.
 */
package com.oplus.gallery.photo_page.ui.section

import android.content.Intent
import android.view.View
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.SharedOriginDownloadAction
import com.oplus.aiunit.vision.StorageCleanUpAction
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class PhotoSharedMediaSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>
) : AbstractPhotoSection(sectionPage) {

    /**
     * Holds the last confirm dialog so dismissDialogs can close it before another appears; it is
     * replaced but never reset to null.
     */
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Holds the download progress dialog, which also receives progress updates between the start
     * and end of a download.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Stays null until onViewCreated binds it, so findAnchorView returns null before that.
     */
    private var toolbar: COUIToolbar? = null

    private var bottomNavigationView: BottomNavigationView? = null

    /**
     * Opens the system Wi-Fi picker so the user can connect to a network.
     */
    internal fun gotoWifiSettings() {
        // The explicit package plus the pick-network action sends the intent to the wireless
        // settings app, and NEW_TASK lets startActivity run from a context that is not an
        // activity.
        val context = ContextGetter.context
        val intent = Intent().apply {
            setPackage(AppBrandConstants.Package.PACKAGE_NAME_WIRELESS_SETTINGS)
            action = "android.net.wifi.PICK_WIFI_NETWORK"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("navigate_parent_package", context.packageName)
            putExtra("navigate_title_text", context.getString(R.string.base_app_name))
        }
        // If no app handles the intent, startActivity throws; runCatching logs the error instead
        // of crashing the page.
        runCatching {
            context.startActivity(intent)
        }.onFailure {
            GLog.e(TAG, "gotoWifiSettings, failed!", it)
        }
    }

    /**
     * Each state either replaces the visible dialog, updates the progress dialog, or shows a
     * toast; any other state is ignored.
     */
    internal fun showAlertState(state: PhotoSharedMediaViewState) {
        when (state) {
            is PhotoSharedMediaViewState.BottomDeleteState -> {
                dismissDialogs()
                state.selectedItemId
                // With no attached activity nothing is shown, and the fields keep their old
                // dialogs.
                sectionPage.pageInstance.activity?.let {
                    // The delete action sits on the neutral button and deletes
                    // viewModel.sharedMedia.selectpath, not anything from the state; the negative
                    // button only closes the dialog.
                    confirmDialog = ConfirmDialog.Builder(it)
                        .setMessage(state.message)
                        .setNeutralButton(state.positiveButton) { _, _ ->
                            viewModel.sharedMedia.deleteSelectedFiles(viewModel.sharedMedia.selectpath)
                        }
                        .setNegativeButton(state.negativeButton) { _, _ -> }
                        .setTitle(state.title)
                        .build()
                        .show()
                }
            }

            is PhotoSharedMediaViewState.LocalStorageNotEnoughState -> showConfirmDialog(
                state,
                StorageCleanUpAction(this),
                {}
            )

            is PhotoSharedMediaViewState.MobileNetworkDownloadState -> showConfirmDialog(
                state,
                SharedOriginDownloadAction(this),
                {}
            )

            is PhotoSharedMediaViewState.DownloadLoadingState -> {
                // Completion is checked first: with max 10 and progress 10 the dialogs close, and
                // with max 0 and progress 0 they also close instead of opening a new dialog.
                if (state.progress == state.max) {
                    dismissDialogs()
                } else if ((state.progress == 0) && state.title.isNotEmpty()) {
                    // A new download has started: replace any visible dialog with a progress dialog.
                    dismissDialogs()
                    sectionPage.pageInstance.activity?.let {
                        // Cancel stops the download in the view model, and tapping outside does
                        // not close the dialog.
                        progressDialog = ProgressDialog.Builder(it, true)
                            .setPositiveButton(R.string.common_cancel) { _, _ ->
                                viewModel.sharedMedia.stopDownloadSharedOriginFiles()
                            }
                            .setMaxProgress(state.max)
                            .setTitle(state.title)
                            .setCanceledOnTouchOutside(false)
                            .build()
                            .show()
                    }
                } else {
                    // Middle updates, and a zero progress with an empty title, only move the
                    // existing bar; with no progress dialog they are dropped.
                    progressDialog?.setProgress(state.progress)
                }
            }

            is PhotoSharedMediaViewState.DownloadingChangeNoNetworkState -> showConfirmDialog(
                state,
                { gotoWifiSettings() },
                { viewModel.sharedMedia.stopDownloadSharedOriginFiles() }
            )

            is PhotoSharedMediaViewState.DownloadingChangeMobileNetworkState -> showConfirmDialog(
                state,
                SharedOriginDownloadAction(this),
                { viewModel.sharedMedia.stopDownloadSharedOriginFiles() }
            )

            is PhotoSharedMediaViewState.DownloadNetworkErrorState -> showConfirmDialog(
                state,
                { viewModel.sharedMedia.startDownloadSharedOriginFiles(viewModel.sharedMedia.selectpath) },
                { viewModel.sharedMedia.stopDownloadSharedOriginFiles() }
            )

            is PhotoSharedMediaViewState.PermissionErrorState -> {
                // An empty message does nothing; otherwise the toast is shown and a back press
                // leaves the page.
                if (state.message.isNotEmpty()) {
                    ToastUtil.showShortToast(state.message)
                    sectionPage.pageInstance.activity?.onBackPressed()
                }
            }

            else -> Unit
        }
    }

    /**
     * The isShowing checks let this run at any time, even when a dialog was never shown or is
     * already closed.
     */
    private fun dismissDialogs() {
        confirmDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        progressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * The message is set only when non-empty, so such dialogs show just a title and two buttons
     * that run the given callbacks.
     */
    private fun showConfirmDialog(
        viewState: PhotoSharedMediaViewState,
        positiveOnclick: () -> Unit,
        negativeOnclick: () -> Unit
    ) {
        dismissDialogs()
        sectionPage.pageInstance.activity?.let {
            confirmDialog = ConfirmDialog.Builder(it)
                .setPositiveButton(viewState.positiveButton) { _, _ ->
                    positiveOnclick.invoke()
                }
                .setNegativeButton(viewState.negativeButton) { _, _ ->
                    negativeOnclick.invoke()
                }.apply {
                    if (viewState.message.isNotEmpty()) {
                        setMessage(viewState.message)
                    }
                }
                .setTitle(viewState.title)
                .setCanceledOnTouchOutside(false)
                .build()
                .show()
        }
    }

    /**
     * The toolbar wins when both bars are visible; null comes back when neither is shown or the id
     * is not inside the visible bar.
     */
    fun findAnchorView(resId: Int): View? =
        if (toolbar?.isShown == true) {
            toolbar?.findViewById<View?>(resId)
        } else if (bottomNavigationView?.isShown == true) {
            bottomNavigationView?.findViewById<View?>(resId)
        } else {
            null
        }

    override fun onViewCreated(view: View) {
        toolbar = sectionPage.bindView<COUIToolbar>(com.oplus.gallery.photo_page.R.id.toolbar)
        bottomNavigationView =
            sectionPage.bindView<BottomNavigationView>(com.oplus.supertext.ostatic.R.id.bottom_bar)
        // Every emitted alert state is routed through showAlertState, while toast strings are
        // shown as they arrive.
        viewModel.sharedMedia.currentSharedAlertStatus.observe(this) {
            showAlertState(it)
        }
        viewModel.sharedMedia.currentSharedToast.observe(this) {
            ToastUtil.showShortToast(it)
        }
    }

    companion object {
        private const val TAG = "PhotoSharedMediaSection"
    }
}
