/*
 * Owns the four lasso popups of one PaintView and switches between them by menu type. Each popup
 * is built on first access through its getter. The copy and paste popups' buttons forward to
 * paintView.setLassoOperation with the matching operation. changeMenu does nothing once the
 * hosting Activity is finishing or destroyed.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.app.Activity
import android.content.Context
import android.util.Log
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.toast

internal class DeToolkitLassoMenuHelper(
  val context: Context,
  val paintView: PaintView
) {

  private val copyMenu = lazy {
    DeToolkitLassoMenuCopy.Builder.init(context, paintView)
      .setCutListener {
        paintView.setLassoOperation(PaintView.LassoOperation.Cut)
      }
      .setCopyListener {
        paintView.setLassoOperation(PaintView.LassoOperation.Copy)
      }
      .setSaveListener {
        paintView.setLassoOperation(PaintView.LassoOperation.Save)
      }
      .setDelListener {
        paintView.setLassoOperation(PaintView.LassoOperation.Delete)
      }
      .builder()
  }

  private val pasteMenu = lazy {
    DeToolkitLassoMenuPaste.Builder.init(context, paintView)
      .withPasteListener {
        paintView.setLassoOperation(PaintView.LassoOperation.Paste)
      }
      .builder()
  }

  private val scaleMenu = lazy {
    DeToolkitLassoMenuScale.Builder.init(context, paintView)
      .builder()
  }

  private val rotateMenu = lazy {
    DeToolkitLassoMenuRotate.Builder.init(context, paintView)
      .builder()
  }

  fun getCopyMenu() = copyMenu.value
  fun getPasteMenu() = pasteMenu.value
  fun getScaleMenu() = scaleMenu.value
  fun getRotateMenu() = rotateMenu.value

  fun changeMenu(type: PaintView.MenuType) {
    val activity = paintView.context
    if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
      Log.e("PAINT", "changeMenu return")
      return
    }
    // The copy menu hides scale and rotate, and paste shows without hiding the others. Cancel
    // hides every menu but paste, and any other type does nothing.
    when (type) {
      PaintView.MenuType.Delete_Copy_Cut -> {
        getCopyMenu().show()
        getScaleMenu().dismiss()
        getRotateMenu().dismiss()
      }
      PaintView.MenuType.Paste -> {
        getPasteMenu().show()
      }
      PaintView.MenuType.Scale_Value -> {
        // Scale and rotate popups are shown with the current values read from paintView at this
        // moment.
        getScaleMenu().show(paintView.menuWidthValue, paintView.menuHeightValue)
      }
      PaintView.MenuType.Rotate_Value -> {
        getRotateMenu().show(paintView.menuRotateValue)
      }
      PaintView.MenuType.Cancel -> {
        getScaleMenu().dismiss()
        getRotateMenu().dismiss()
        getCopyMenu().dismiss()
      }
      else -> {

      }
    }
  }

  /**
   * Each getter reads its lazy value, so this builds any menu not yet created before checking
   * isShowing.
   */
  internal fun dismiss() {
    if (getCopyMenu().isShowing) getCopyMenu().dismiss()
    if (getPasteMenu().isShowing) getPasteMenu().dismiss()
    if (getScaleMenu().isShowing) getScaleMenu().dismiss()
    if (getRotateMenu().isShowing) getRotateMenu().dismiss()
  }

  /**
   * Only shows a toast from the string resource; no clipboard work happens in this helper.
   */
  fun lassoCopyFinish() {
    toast(paintView.context, R.string.de_toolkit_copy_clipboard)
  }

  fun lassoCutFinish() {
    toast(paintView.context, R.string.de_toolkit_cut_clipboard)
  }
}
