package com.oplus.gallery.pictureeditorpage.app.aifilter;

/**
 * 设置选中的style情况
 **/
public interface IAiFilterChosenListener {
    /**
     * 设置Style选中监听
     * @param position 选中的位置
     * @param styleId 选中的风格id
     */
    void onFilterChosen(int position, int styleId);
}
