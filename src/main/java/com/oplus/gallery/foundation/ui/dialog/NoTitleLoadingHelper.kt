/*
 * Shows a loading dialog with no title and places its window so that the window's center sits on
 * the center of a given rectangle. showLoadingDialog builds and shows the dialog and reads the
 * loading size from dimension resources. setDialogCustomView sets the content layout, attaches a
 * layout-change listener to the root view and positions the window once. After that, each layout
 * change works out the new top offset and, only when it differs from the last one, posts a
 * reposition. The offsets use loadingWidth and loadingHeight, which stay 0 until showLoadingDialog
 * has read them.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.widget.DialogRootLayout
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A null displayRect makes every positioning step log a warning and return. A contentViewRes of 0
 * selects the default loading layout.
 */
class NoTitleLoadingHelper(val context: Context, var displayRect: RectF? = null, val contentViewRes: Int = 0) : LoadingHelper(context) {

    companion object {
        private const val TAG = "CustomLoadingHelper"
    }

    // loading dialog width & height
    private var loadingHeight: Int = 0
    /**
     * Both values stay 0 until showLoadingDialog reads them, so a positioning done earlier puts
     * the window's top-left corner, not its center, on the rectangle's center.
     */
    private var loadingWidth: Int = 0

    /**
     * The last layout top offset
     */
    private var lastTopOffset: Int = 0

    /**
     * Keeps the window in line with displayRect while the dialog's root layout changes size or
     * position.
     */
    internal inner class WindowLayoutChangeListener(internal val window: Window) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (displayRect == null) {
                GLog.w(TAG, "[onLayoutChange], displayRect is null")
                return
            }
            // For example, a centerY of 500 and a loadingHeight of 120 give a top offset of 500 -
            // 60 = 440.
            val topOffset = displayRect!!.centerY().toInt() - loadingHeight / 2
            // Only the vertical offset is compared, so a rectangle that moves only sideways does
            // not cause a reposition here.
            if (topOffset == lastTopOffset) {
                return
            }
            // The offset is stored before the post, so if v is null the change is recorded but
            // nothing is repositioned.
            lastTopOffset = topOffset
            // Posting runs the update after the current layout pass instead of changing window
            // attributes in the middle of it.
            v?.post {
                updateWindowLayoutParams(window)
            }
        }
    }

    /**
     * With LEFT or TOP gravity, x and y are offsets from the left and top edges. For a rect (100,
     * 200, 500, 600) and a 200 by 120 loading view, x = 300 - 100 = 200 and y = 400 - 60 = 340.
     */
    internal fun updateWindowLayoutParams(window: Window) {
        if (displayRect == null) {
            GLog.w(TAG, "[updateWindowLayoutParams], displayRect is null")
            return
        }
        // Align it to the exact position
        val layoutParams = window.attributes
        layoutParams.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.LEFT or Gravity.TOP
            y = displayRect!!.centerY().toInt() - loadingHeight / 2
            x = displayRect!!.centerX().toInt() - loadingWidth / 2
            // The changed attributes only take effect once they are assigned back to the window.
            window.attributes = layoutParams
        }
    }

    override fun setDialogCustomView(dialog: LoadingDialog?) {
        if (dialog == null) {
            GLog.w(TAG, "[setDialogCustomView], dialog is null")
            return
        }
        // Get custom dialog window and set content view
        val window = dialog.window ?: return
        // A value of 0 means no custom layout was given.
        if (contentViewRes != 0) {
            window.setContentView(contentViewRes)
        } else {
            window.setContentView(R.layout.common_custom_dialog_loading)
        }
        // Reposition the window whenever the dialog layout changes
        window.findViewById<DialogRootLayout>(R.id.root_dialog)
            ?.layoutChangeListener = WindowLayoutChangeListener(window)
        // Places the window right away, before any layout change has fired the listener.
        updateWindowLayoutParams(window)
    }

    /**
     * The dialog cannot be dismissed by the back key or by a touch outside it. The loading size is
     * read only after show, from the resources of the context passed in.
     */
    override fun showLoadingDialog(context: Context): LoadingDialog {
        val dialog = LoadingDialog.Builder(context, R.style.Common_Custom_LoadingDialogStyle)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .build()
            .show()
        // Apply the theme overlays to the dialog's context
        COUIThemeOverlay.getInstance().applyThemeOverlays(dialog.context)
        loadingHeight = context.resources.getDimensionPixelSize(R.dimen.common_custom_loading_dialog_height)
        loadingWidth = context.resources.getDimensionPixelSize(R.dimen.common_custom_loading_dialog_width)
        return dialog
    }

    /**
     * Only stores the rectangle. The window moves at the next layout change whose top offset
     * differs, or at the next call to updateWindowLayoutParams.
     */
    override fun updateDisplayRect(displayRect: RectF?) {
        this.displayRect = displayRect
    }
}
