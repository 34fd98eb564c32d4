/*
 * Plain settings holder for zooming between presentations: whether zoom follows the fingers, an
 * optional interpolator, an ordered list of presentation names and an optional focus strategy.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.view.animation.Interpolator

class ZoomConfig {

    var isFollowFingers: Boolean = true

    var interpolator: Interpolator? = null

    val presentationList: MutableList<String> = mutableListOf()

    /**
     * Replaces the contents in place, so any code holding presentationList sees the new entries.
     */
    fun setPresentationList(list: List<String>) {
        this.presentationList.clear()
        this.presentationList.addAll(list)
    }

    /**
     * 切换焦点策略
     */
    var focusStrategy: ISwitchFocusStrategy? = null

    /**
     * Only isFollowFingers and the list are printed; the list appears under the label
     * zoomTypeList.
     */
    override fun toString(): String = StringBuilder().append("ZoomConfig(")
        .append("isFollowFingers=").append(isFollowFingers).append(", ")
        .append("zoomTypeList=").append(presentationList)
        .append(')').toString()
}
