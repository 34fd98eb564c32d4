/*
 * Wraps the statement dialog so that every show() call also checks that it runs on the main
 * thread.
 */
package com.oplus.gallery.foundation.ui.dialog.base

import android.content.Context
import com.garberex.appcompat.statement.COUIIndividualStatementDialog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * [COUIIndividualStatementDialog] whose [show] checks that it is called on the main thread.
 */
open class GalleryIndividualStatementDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    cornerRadius: Float = 0.0f,
    cornerSize: Float = 0.0f,
) : COUIIndividualStatementDialog(context, themeResId, cornerRadius, cornerSize) {
    override fun show() {
        // The thread check runs only after super.show() has returned, so the dialog is shown
        // before any assertion fires.
        super.show()
        ThreadUtils.assertInMainThread()
    }
}
