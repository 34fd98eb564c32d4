package com.oplus.gallery.cshot_page.viewmodel.pagemanagement;

import androidx.lifecycle.LiveData;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 *
 * @desc 选中管理器接口
 *
 */
public interface ISelectionManager<Data> {
    /**
     * 设置当前Item
     *
     * @param item item的位置
     */
    void setCurrentItem(int item);

    /**
     * 获取当前Item。
     *
     * @return item的位置
     */
    int getCurrentItem();

    /**
     * 获取全部已选中的列表对象数据。
     *
     * @return 全部已选中的列表。
     */
    @NotNull
    Set<Data> getSelectedDataSet();

    /**
     * 判断当前是否处于已选中的状态。
     *
     * @param position item的位置
     * @return 如果处于已选中的状态，则返回true。
     */
    boolean isSelected(int position);

    /**
     * 查看已选中的Item数目
     *
     * @return Item数目
     */
    @NotNull
    LiveData<Integer> getSelectedItemsCount();

    /**
     * 获取SelectViewModel保存Data的SelectionDataId
     *
     * @return SelectionDataId
     */
    int getSelectionDataId();

    /**
     * 在发起选中操作的准备阶段执行的操作。
     *
     */
    void onPrepareSelection();

    /**
     * 设置单个Item选中状态变化时的处理函数。
     *
     * @param listener 处理函数。
     */
    void setOnSelectionStateChanged(@NotNull Function2<? super Integer, ? super Boolean, Unit> listener);

    /**
     * Returns the handler passed to setOnSelectionStateChanged. It is called with an item position
     * and that item's selection state.
     */
    @NotNull
    Function2<Integer, Boolean, Unit> getOnSelectionStateChanged();

    /**
     * 反转选中状态。
     *
     * @param position item的位置
     */
    void inverseSelection(int position);

    /**
     * 销毁选中管理
     *
     */
    void destroySelectionData();
}
