/*
 * A SharedElementCallback for the search input transition. It replaces the mapped shared elements
 * with the system ones plus the given TextView and ViewGroup, each under its own transitionName.
 * At start it saves the text size and colors and applies the "fontSize" extra from the intent, and
 * at end it restores the saved values. onSharedElementStart must run before onSharedElementEnd;
 * otherwise the end callback applies a size of 0.
 */
package com.oplus.gallery.searchpage.animate

import android.app.SharedElementCallback
import android.content.Intent
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 搜索输入框动画配合CallBack
 */
internal class TransitionElementCallback(
    private val intent: Intent,
    private val textView: TextView,
    private val viewGroup: ViewGroup
) : SharedElementCallback() {

    private var originalTextSize: Float = 0f
    private var originalTextColors: ColorStateList? = null


    override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View?>
    ) {
        // Collects the names first and removes them after the loop, so the list is not changed
        // during iteration; only names starting with "android" survive.
        val removeNames = ArrayList<String>(names.size)
        var name: String
        for (i in names.indices) {
            name = names[i]
            if (!name.startsWith("android")) {
                removeNames.add(name)
            }
        }

        if (removeNames.isNotEmpty()) {
            names.removeAll(removeNames)
            for (removeName in removeNames) {
                sharedElements.remove(removeName)
            }
        }

        // Both views must have a transitionName set, or the !! throws.
        var transitionName = textView.transitionName!!
        names.add(transitionName)
        sharedElements[transitionName] = textView

        transitionName = viewGroup.transitionName!!

        names.add(transitionName)
        sharedElements[transitionName] = viewGroup

        GLog.d(
            TAG
        ) { "mapSharedElement sharedElements:$sharedElements" }
    }

    override fun onSharedElementEnd(
        sharedElementNames: List<String>,
        sharedElements: List<View>,
        sharedElementSnapshots: List<View>
    ) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize)
        originalTextColors?.let {
            textView.setTextColor(it)
        }
    }

    override fun onSharedElementStart(
        sharedElementNames: List<String>,
        sharedElements: List<View>,
        sharedElementSnapshots: List<View>
    ) {
        // Saved before any change so onSharedElementEnd can restore them; colors are restored only
        // if they were captured.
        originalTextSize = textView.textSize
        originalTextColors = textView.textColors
        val extras = intent.extras

        if (extras == null) {
            GLog.w(TAG, "onSharedElementStart, intent is null")
            return
        }

        // The size is in pixels; a missing key keeps the current size.
        val fontSize = extras.getFloat("fontSize", originalTextSize)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }


    companion object {
        private const val TAG = "TransitionElementCallback"
    }
}
