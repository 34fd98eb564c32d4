package com.oplus.gallery.foundation.ui.widget.pullrefresh;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 根据实现者处理子视图的上推和下拉等操作
 */
public interface IPullHandler {
    /**
     * 检查当前子类是否可以上推，并且在下述场景中返回true
     * 1.当前的正常模式下，列表中存在未加载的资源（存在多余资源进行下一次加载）
     *
     * @param child 当前的child
     * @return true 执行上推操作
     * false 上拉操作事件向上分发
     */
    boolean canChildDrag(@NotNull View child);

    /**
     * 检查当前子类是否可以下拉，并且在下述场景中返回true，否则返回false
     * 1.消息流列表内容为空
     * 2.当前的状态模式下，消息流列表当前可视化的第一个资源处于列表的顶部（上推或下拉交给父视图处理）
     *
     * @param child 当前的child
     * @return true 下拉操作事件向上分发
     * false 执行下拉操作
     */
    boolean canChildPull(@NotNull View child);
}
