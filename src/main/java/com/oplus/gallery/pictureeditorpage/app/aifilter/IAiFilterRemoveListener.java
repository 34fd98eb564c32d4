package com.oplus.gallery.pictureeditorpage.app.aifilter;

/**
 * AI风格移除监听
 **/
public interface IAiFilterRemoveListener {
    /**
     * 设置Style移除监听
     * @param position 移除的位置
     */
    void onFilterRemove(int position);
}
