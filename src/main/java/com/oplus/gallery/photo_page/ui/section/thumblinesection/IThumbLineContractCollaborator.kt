/*
 * Declares what the thumbnail line needs from its host. It observes a diffed set of visible photo
 * view data and reads view data by index. It reports center changes and asks for offsets toward a
 * presentation type. It also checks whether a scroll the caller started should refuse a reverse
 * selection.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import androidx.lifecycle.LiveData
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Every member is abstract, so an implementer supplies all five.
 */
interface IThumbLineContractCollaborator {
    /**
     * 监听当前的可见索引集合
     */
    val diffedPhotoViewDataSet: LiveData<DiffedPhotoViewDataSet?>

    /**
     * 获取图片的视图信息
     *
     * @param index 图片位置索引
     */
    fun getPhotoItemViewData(index: Int): PhotoItemViewData?

    /**
     * 对准当前的 {@code positionIndex}
     */
    fun onCenterPositionChange(centerPositionIndex: Int)

    /**
     * 将 {@code positionIndex} 对准指定的 {@code presentationType}
     *
     * @return 偏移百分比
     */
    fun getRelativeOffsetPercent(positionIndex: Int, presentationType: PhotoCoordinateLayoutInfoManager.PresentationType): Double

    /**
     * 是否由调用方触发的滑动逻辑
     *
     * @return true，滑动逻辑产生反向选中，调用方应该拒绝执行
     */
    fun shouldLockSelection(index: Int, presentationType: PhotoCoordinateLayoutInfoManager.PresentationType): Boolean
}
