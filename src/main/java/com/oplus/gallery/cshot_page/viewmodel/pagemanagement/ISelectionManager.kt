package com.oplus.gallery.cshot_page.viewmodel.pagemanagement

import androidx.lifecycle.LiveData

/**
 * @desc 选中管理器接口
 */
interface ISelectionManager<Data> {
    /**
     * 当前Item的位置
     */
    var currentItem: Int

    /**
     * 全部已选中的列表对象数据
     */
    val selectedDataSet: Set<Data>

    /**
     * 已选中的Item数目
     */
    val selectedItemsCount: LiveData<Int>

    /**
     * SelectViewModel保存Data的SelectionDataId
     */
    val selectionDataId: Int

    /**
     * 单个Item选中状态变化时的处理函数，参数为item的位置和它的选中状态
     */
    var onSelectionStateChanged: (Int, Boolean) -> Unit

    /**
     * 判断当前是否处于已选中的状态。
     *
     * @param position item的位置
     * @return 如果处于已选中的状态，则返回true。
     */
    fun isSelected(position: Int): Boolean

    /**
     * 在发起选中操作的准备阶段执行的操作。
     */
    fun onPrepareSelection()

    /**
     * 反转选中状态。
     *
     * @param position item的位置
     */
    fun inverseSelection(position: Int)

    /**
     * 销毁选中管理
     */
    fun destroySelectionData()
}
