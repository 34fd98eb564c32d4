package com.oplus.gallery.basebiz.uikit.fragment;

/**
 * Fragment 回调接口.
 */
public interface IFragmentCallback {
    /**
     * 进入侧边模式.
     */
    void onEnterBySidePane();

    /**
     * 退出侧边模式.
     */
    void onExitBySidePane();
}
