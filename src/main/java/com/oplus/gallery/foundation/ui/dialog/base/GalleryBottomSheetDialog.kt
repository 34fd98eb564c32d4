package com.oplus.gallery.foundation.ui.dialog.base

import android.content.Context
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * [COUIBottomSheetDialog] whose [show] checks that it is called on the main thread.
 */
open class GalleryBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    cornerRadius: Float = 0.0f,
    cornerSize: Float = 0.0f,
) : COUIBottomSheetDialog(context, themeResId, cornerRadius, cornerSize) {
    /**
     * The check runs after super.show(), so the dialog is already shown when a wrong thread is
     * reported.
     */
    override fun show() {
        super.show()
        ThreadUtils.assertInMainThread()
    }
}
