/*
 * A jump preference that, on each bind, sets its title to choose its text direction from content
 * and to align to the view's start.
 */
package com.oplus.gallery.foundation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIJumpPreference

/**
 * 反向界面下自适应文字左对齐的JumpPreference
 *
 */
class RtlCOUIJumpPreference(context: Context, attrs: AttributeSet) : COUIJumpPreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // TEXT_DIRECTION_ANY_RTL makes the title RTL if any strong RTL character appears; the code
        // skips this when the layout has no title view.
        holder?.findViewById(android.R.id.title)?.run {
            this.textDirection = View.TEXT_DIRECTION_ANY_RTL
            this.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
    }
}
