package com.oplus.gallery.photopager.renderer;

/**
 * 渲染内容发生变化的监听接口
 */
public interface OnContentChangedListener {
    /**
     * 处理接口
     */
    void onContentChanged();
}
