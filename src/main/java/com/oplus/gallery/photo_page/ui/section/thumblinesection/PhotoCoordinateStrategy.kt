/*
 * Sets out what each content-type strategy must provide to PhotoCoordinateLayoutInfoManager. This
 * covers a state-free getLayoutInfo and center gap, plus six per-state size and margin getters
 * that the manager combines into one ItemLayoutInfo.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState

internal interface PhotoCoordinateStrategy {
    fun getCenterHorizontalGap(): Float
    /**
     * The default false applies when a call goes through this interface type.
     */
    fun getLayoutInfo(isDrawThumb: Boolean = false): ThumbLineLayoutManager.ItemLayoutInfo

    fun getHeight(state: PhotoItemCoordinateState): Float
    fun getBottomMargin(state: PhotoItemCoordinateState): Float
    fun getTopMargin(state: PhotoItemCoordinateState): Float
    fun getWidth(state: PhotoItemCoordinateState): Float
    fun getEndMargin(state: PhotoItemCoordinateState): Float
    fun getStartMargin(state: PhotoItemCoordinateState): Float
}
