package com.oplus.gallery.settingpage;

/**
 * 向上/下滚动的监听
 */
public interface OnScrollListener {
    /**
     * @param y 纵向滚动的位移
     */
    void onScrolled(int y);
}
