/*
 * Handles a long click on a text view along one of three paths chosen by kind. Kinds 0 and 1
 * differ only in their log tag. When the text view's context is an Activity that is neither
 * finishing nor destroyed, they show the filing popup's copy window anchored at rect; otherwise
 * they log. Both consume the click. Any other kind passes the click to COUIAppInfoPreference.b and
 * returns its result.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.settingpage.FilingPopupWindow

class FilingLongClickListener internal constructor(
    val kind: Int,
    val textView: TextView,
    val target: Any,
    val rect: Rect,
) : View.OnLongClickListener {
    /**
     * Takes the popup-window arguments in a different order from the primary constructor and
     * leaves the caller to pick kind 0 or 1.
     */
    constructor(textView: TextView, window: FilingPopupWindow, rect: Rect, kind: Int) : this(kind, textView, window, rect)

    override fun onLongClick(view: View?): Boolean = when (kind) {
        0 -> {
            val target = target as FilingPopupWindow
            val context = textView.context
            val activity = context as? Activity
            // A context that is not an Activity skips both the popup and the log, yet the click is
            // still reported as handled.
            activity?.run {
                if (!isFinishing && !isDestroyed) {
                    target.showCopyFilingPopupWindow(activity, rect, view!!)
                } else {
                    GLog.d("SettingFlingBottomPreference", "activity is not ready")
                }
            }
            true
        }
        1 -> {
            val target = target as FilingPopupWindow
            val context = textView.context
            val activity = context as? Activity
            activity?.run {
                if (!isFinishing && !isDestroyed) {
                    target.showCopyFilingPopupWindow(activity, rect, view!!)
                } else {
                    GLog.d("SettingsAboutFragment", "activity is not ready")
                }
            }
            true
        }
        else -> {
            COUIAppInfoPreference.b(
                target as COUIAppInfoPreference,
                rect,
                textView,
                view,
            )
        }
    }

    /**
     * Fixes kind to 2, so onLongClick always takes the preference branch.
     */
    constructor(target: COUIAppInfoPreference, rect: Rect, textView: TextView) : this(2, textView, target, rect)
}
