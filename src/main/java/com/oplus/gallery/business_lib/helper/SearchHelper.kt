/*
 * Opens the search page from a gallery tab, optionally animating the search box and its hint text
 * as shared elements. The caller's text size, text colour, status bar tint flag and a jump-source
 * code derived from the tab route go into the extras bundle. These extras and the transition
 * options are passed to the router starter for the search route.
 */
package com.oplus.gallery.business_lib.helper

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

// 搜索图片到入口到搜索页面
object SearchHelper {
    /**
     * These strings are assigned as transition names to the two shared views, pairing them with
     * the views of the same names on the search page.
     */
    const val SEARCH_TRANSITION = "search_transition"
    const val INPUT_TEXT_TRANSITION = "input_text_transition"

    const val INVALID_TRANSITION = "invalid_transition"

    /**
     * Does nothing when activity is null. With the default empty tabName the jump source is also
     * empty.
     */
    fun launchSearchPage(activity: Activity?, searchViewWrapper: View,
                                     inputAnimateTextView: TextView, isStatusBarTint: Boolean,
                                     withTransition: Boolean, tabName: String = "") {
        activity?.run {
            val activityOptions: Bundle?
            val extraData = Bundle().apply {
                putFloat("fontSize", inputAnimateTextView.textSize)
                putInt("color", inputAnimateTextView.currentTextColor)
                putBoolean("key_statusbar_tint", isStatusBarTint)
                putString("jump_source", tabName.getJumpSource())
            }
            // Transition names must be set on the views before the options are built, because each
            // Pair takes the view's current name. Without transition, the options still request a
            // scene transition, but with no shared elements.
            activityOptions = if (withTransition) {
                searchViewWrapper.transitionName = SEARCH_TRANSITION
                inputAnimateTextView.transitionName = INPUT_TEXT_TRANSITION
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    Pair.create(searchViewWrapper, searchViewWrapper.transitionName),
                    Pair.create(inputAnimateTextView,
                        inputAnimateTextView.transitionName)
                ).toBundle()
            } else {
                ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
            }
            Starter.ActivityStarter(this, bundle = extraData,
                postCard = PostCard("router://search/search_activity"),
                activityOptions = activityOptions).start()
        }
    }

    /**
     * Maps a tab route to a jump-source code. For example, the album tab route gives "3", and any
     * other string, including "", gives "".
     */
    private fun String.getJumpSource(): String {
        return when (this) {
            "router://main/timeline_tab_fragment" -> "1"
            "router://main/album_tab_fragment" -> "3"
            "router://main/explorer_tab_fragment" -> "4"
            else -> ""
        }
    }
}
