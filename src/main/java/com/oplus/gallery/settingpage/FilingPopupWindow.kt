/*
 * Shows a small copy popup for a filing text. The init call builds the popup and its background,
 * copies the background's padding into the caller's Rect, and makes the single button copy the
 * text to the clipboard and dismiss. The show call reads that same Rect to center the popup over
 * the anchor view and raise it above the view. Init must run first with the same Rect; without it,
 * show does nothing because popupWindow is still null.
 */
package com.oplus.gallery.settingpage

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.poplist.COUIPopupWindow
import java.util.Locale

/**
 * 备案popupWindow
 */
class FilingPopupWindow {
    /**
     * Null until initCopyFilingPopupWindow runs; each init call replaces it with a new popup.
     */
    var popupWindow: COUIPopupWindow? = null
        private set

    @SuppressLint("ClipboardManagerDetector")
    fun initCopyFilingPopupWindow(context: Context, drawableRect: Rect, textContent: String) {
        popupWindow = COUIPopupWindow(context).also {
            it.contentView = LayoutInflater.from(context).inflate(
                com.support.component.R.layout.coui_component_popup_window_layout,
                null,
                false,
            )
            val windowBg = context.resources.let {
                // getPadding writes the background's padding into drawableRect, which
                // showCopyFilingPopupWindow later reads for its offsets.
                ResourcesCompat.getDrawable(it, com.support.appcompat.R.drawable.coui_popup_window_bg, null).also { drawable ->
                    drawable?.getPadding(drawableRect)
                }
            }
            if (windowBg != null) {
                it.setBackgroundDrawable(windowBg)
            }
            val copyTextView = it.contentView.findViewById<TextView>(com.support.component.R.id.popup_window_copy_body)
            copyTextView.text = copyTextView.resources.getString(com.oplus.gallery.basebiz.R.string.common_copy_to)
            copyTextView.setOnClickListener { _ ->
                // 复制文本到剪贴板并关闭弹窗
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // If the service lookup gives null or another type, nothing is copied, but the
                // popup still dismisses.
                clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, textContent))
                it.dismiss()
            }
            it.setDismissTouchOutside(true)
        }
    }

    fun showCopyFilingPopupWindow(context: Context, drawableRect: Rect, view: View) {
        val offset = drawableRect.left + drawableRect.right + context.resources.getDimensionPixelOffset(
            com.support.component.R.dimen.coui_component_copy_window_width,
        ) - view.measuredWidth
        // E.g. padding 10 and 10, popup width 200, view width 100: offset is 120, so
        // horizontalOffset is 60, and shifting left by 60 centers the 220-wide popup over the
        // view.
        val horizontalOffset = offset / 2
        val verticalOffset = view.measuredHeight + context.resources.getDimensionPixelOffset(
            com.support.component.R.dimen.coui_component_copy_window_height,
        ) + context.resources.getDimensionPixelOffset(
            com.support.component.R.dimen.coui_component_copy_window_margin_bottom,
        ) + drawableRect.top
        val locale: Locale = Locale.getDefault()
        var direction = TextUtils.getLayoutDirectionFromLocale(locale)
        if (direction == 1) { // RTL
            direction = -view.measuredWidth - horizontalOffset
        } else { // LTR
            direction = -horizontalOffset
        }
        // The negated vertical offset moves the popup up by the view height, popup height, bottom
        // margin and top padding, which places it above the view.
        popupWindow?.showAsDropDown(
            view,
            direction,
            -verticalOffset,
        )
    }
}
