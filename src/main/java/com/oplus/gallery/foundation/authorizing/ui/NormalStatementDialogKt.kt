/*
 * Installs listeners that swallow outside touches and panel drags, and dismiss the dialog when the
 * back key is released.
 */
@file:JvmName("NormalStatementDialogKt")

package com.oplus.gallery.foundation.authorizing.ui

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.widget.FrameLayout

import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog

/**
 * Installs the outside touch, panel drag and key listeners of the dialog.
 */
@SuppressLint("ClickableViewAccessibility")
fun COUIBottomSheetDialog.initListener() {
    // Returning true consumes every outside touch, so tapping beyond the panel does nothing.
    setOutSideViewTouchListener { _, _ -> true }
    (behavior as? COUIBottomSheetBehavior<FrameLayout>)?.setPanelDragListener { true }
    setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // This calls the dialog's own dismiss, so an override such as NormalStatementDialog's
            // finished-activity check still applies.
            dismiss()
            true
        } else {
            false
        }
    }
}
