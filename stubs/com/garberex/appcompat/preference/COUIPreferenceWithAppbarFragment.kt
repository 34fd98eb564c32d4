// Stand-in for the outside UI library's preference page with an app bar: the preference list under
// an AppBarLayout that holds a COUIToolbar titled getTitle(), laid out in code.
package com.garberex.appcompat.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

abstract class COUIPreferenceWithAppbarFragment : COUIPreferenceFragment() {
    /** The page's title, shown in its toolbar. */
    open fun getTitle(): String = ""

    private var toolbar: COUIToolbar? = null

    /** The page's toolbar, made in onCreateView; null before that. */
    fun getToolbar(): COUIToolbar? = toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        val appBar = AppBarLayout(context).apply {
            addView(COUIToolbar(context).apply { title = this@COUIPreferenceWithAppbarFragment.getTitle() }.also { toolbar = it })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(appBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }
}
