package com.oplus.gallery.foundation.ui.widget.pullrefresh;

/**
 * 内容流刷新控件回调
 */
public interface PullCallBack {
    /**
     * 用于监听内容流控件开始加载更多回调
     */
    void startLoadingMore();

    /**
     * 用于监听内容流控件开始刷新回调
     */
    void startRefresh();
}
