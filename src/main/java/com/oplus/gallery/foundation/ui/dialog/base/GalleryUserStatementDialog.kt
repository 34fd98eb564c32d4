package com.oplus.gallery.foundation.ui.dialog.base

import android.content.Context
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * [COUIUserStatementDialog] whose [show] checks that it is called on the main thread.
 */
open class GalleryUserStatementDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    cornerRadius: Float = 0.0f,
    cornerSize: Float = 0.0f,
) : COUIUserStatementDialog(context, themeResId, cornerRadius, cornerSize) {
    /**
     * Checked only after super.show(), so a call off the main thread still reaches the dialog
     * before being flagged.
     */
    override fun show() {
        super.show()
        ThreadUtils.assertInMainThread()
    }
}
