package com.oplus.gallery.basebiz.uikit.fragment;

/**
 * fragment中触发选择回调.
 */
public interface ISelectionModeCallback {
    /**
     * 是否在选择模式.
     *
     * @return true如果在选择模式
     */
    boolean isInSelectionMode();

    /**
     * 进入选择模式.
     *
     * @return 已选item数量
     */
    int enterSelectionMode();

    /**
     * 退出选择模式.
     */
    void exitSelectionMode();
}
