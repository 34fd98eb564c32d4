package com.oplus.gallery.photo_page.ui.section.thumblinesection;

/**
 * 该类作为缩略图控件回调和底部缩略图滚动控件的监听器，使用的接口将划分为两式，两式保持继承，可合并管理
 */
@SuppressWarnings({"PMD"})
public interface ThumbLineMotionCallback extends ThumbLineScrollListener {

    /**
     * 单击事件，底部事宜切换当前子项位置
     */
    void onThumbLineClick(int slotIndex);

    /**
     * 双击事件，底部事宜切换当前子项位置
     */
    void onThumbLineDoubleClick(int slotIndex);
}
