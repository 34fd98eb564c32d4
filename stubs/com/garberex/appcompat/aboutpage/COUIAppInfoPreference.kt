// Stand-in for the outside UI library's "about" row: a COUIPreference that holds the app's icon,
// version text and a copy label; a long press on a text offers to copy it to the clipboard.
package com.garberex.appcompat.aboutpage

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.preference.COUIPreference

open class COUIAppInfoPreference : COUIPreference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var appIcon: Drawable? = null
        private set
    var appVersion: String? = null
        set(value) {
            field = value
            summary = value
        }
    var copyText: String? = null

    fun setAppIcon(icon: Drawable?) {
        appIcon = icon
        this.icon = icon
    }

    /** Shows a "copy" popup over [rect] that copies [textView]'s text. */
    fun showCopyPopupWindow(rect: Rect, textView: TextView, anchor: View?): Boolean {
        val view = anchor ?: textView
        val activity = view.context as? Activity ?: return false
        if (activity.isFinishing || activity.isDestroyed) return false
        val popup = COUIPopupWindow(view.context)
        val label = TextView(view.context).apply { text = copyText ?: "Copy" }
        label.setOnClickListener { a(textView, this, popup, it) }
        popup.contentView = label
        popup.isOutsideTouchable = true
        popup.showAtLocation(view, Gravity.TOP or Gravity.START, rect.left, rect.top)
        return true
    }

    companion object {
        /** Copies [textView]'s text to the clipboard and closes [popup]. */
        @JvmStatic
        fun a(textView: TextView, preference: COUIAppInfoPreference, popup: COUIPopupWindow, view: View?) {
            val clipboard = textView.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText(preference.title, textView.text))
            popup.dismiss()
        }

        /** Long press on a text of the row: offers to copy it. */
        @JvmStatic
        fun b(preference: COUIAppInfoPreference, rect: Rect, textView: TextView, view: View?): Boolean =
            preference.showCopyPopupWindow(rect, textView, view)
    }
}
