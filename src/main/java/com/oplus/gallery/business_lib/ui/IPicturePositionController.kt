package com.oplus.gallery.business_lib.ui

import android.graphics.Rect

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Maps picture paths to indices and indices to on-screen rects, and receives the pull-down
 * lifecycle for one index. By default getItemRect assumes the request comes from a pull-down.
 */
interface IPicturePositionController {
    /**
     * getItemIndex by path.
     * @param path : picture path.
     * @return : picture index.
     */
    fun getItemIndex(path: Path?): Int

    /**
     * getItemRect by index.
     * @param index : picture index.
     * @param pullDown : if this request is happen for pull down.
     * @return : picture rect.
     */
    fun getItemRect(index: Int, pullDown: Boolean = true): Rect

    /**
     * onPictureChanged by index.
     * @param index : picture index.
     */
    fun onPictureChanged(index: Int = 0)

    /**
     * onPullDownStart by index.
     * @param index : picture index.
     */
    fun onPullDownStart(index: Int)

    /**
     * onPullDownFinish by index.
     * @param index : picture index.
     * @param skipAnim : if skip exit animation.
     */
    fun onPullDownFinish(index: Int, skipAnim: Boolean)
}
