/*
 * Runs when the exit transition ends: it may hide the photo pager and its decorations, then
 * notifies the debugger and marks the page transition as destroyed.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState

private class ExitTransitionEndAction(
    val isHidePhotoView: Boolean,
    val viewModel: PhotoPageManagementViewModel,
) : () -> Unit {

    override fun invoke() {
        // When isHidePhotoView is false, the live data keeps its values, and only the debugger
        // notice and the state change run.
        if (isHidePhotoView) {
            viewModel._isSeamlessTransitionFinish.setOrPostValue(false)
            viewModel._photoPagerVisibility.setOrPostValue(false)
            viewModel._photoDecorationState.setOrPostValue(PhotoDecorationState.Hide.IMMERSIVE)
        }
        viewModel.photoPageDebugger.notifyExitTransitionEnd()
        viewModel.changePhotoPageTransitionState(PageTransitionState.DESTROYED)
    }
}
