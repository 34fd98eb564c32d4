package com.oplus.gallery.business_lib.model.selection

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Position-based selection contract for multi-select mode. Selected items are reported as Path
 * values.
 */
interface Selection {

    fun enterSelectionMode(): Int

    /**
     * 进入多选模式
     */
    fun enterSelectionMode(type: Int)

    /**
     * 退出多选模式
     */
    fun exitSelectionMode()

    /**
     * @return 多选模式下，被选中的 item 的个数
     */
    fun getSelectedItemCount(): Int

    /**
     * 多选模式下, 通过回调获取选中的图片和视频数量
     */
    fun getSelectedItemImageAndVideoCount(callback: (Bundle) -> Unit)

    /**
     * @return 多选模式下，被选中的 item
     */
    fun getSelectedItems(): Set<Path>

    /**
     * 获取选中的item
     */
    fun getSelectedItems(start: Int, end: Int): Set<Path>

    /**
     * @return 多选模式下，position 处的 item 是否被选中
     */
    fun isItemSelected(position: Int): Boolean

    /**
     * 全选
     */
    fun selectAll() {}

    /**
     * 是否为全选状态
     */
    fun isSelectAll(): Boolean

    /**
     * 全部未选中
     */
    fun unselectAll() {}

    /**
     * @return 多选模式下，对 item 执行“选中”操作，即无选中 -> 有选中；返回 item 是否真的被选中
     */
    fun selectItem(position: Int, needPathItem: Boolean = true): Boolean

    /**
     * @return 多选模式下，对 item 执行“取消选中”操作，即有选中 -> 无选中；返回 item 是否真的被取消选中
     */
    fun unselectItem(position: Int, needPathItem: Boolean = true): Boolean

    /**
     * 多选模式下，对 item 执行选中/未选中操作
     */
    fun toggleItemSelection(position: Int): Boolean

    /**
     * 提交当前的选定, 完成后回调 completedHandle
     */
    fun submitSelection(completedHandle: (Set<Path>) -> Unit)
}
