package com.oplus.gallery.videoeditorpage.engine;

import android.view.View;

/**
 * 缩略导轨View接口，主要面向自定义的缩略导轨View，主要功能包括滑动到音视频的指定位置
 */
public interface IGalleryThumbController {
    /**
     * Scroll callbacks from the thumbnail rail, installed through setScrollListener.
     * GalleryVideoThumbnailView passes the listener on only when a controller is attached.
     */
    interface ThumbScrollerListener {
        /**
         * 滑动状态
         * @param state 状态
         */
        void onScrollStateChanged(int state);

        /**
         * 滑动
         * @param offset 偏移量
         */
        void onScrolled(int offset);
    }

    /**
     * 获取时间线上每微秒对应的像素
     * @return 像素数
     */
    double getPixelPerMicrosecond();

    /**
     * 获取滚动状态
     * @return 滚动状态
     */
    int getScrollState();

    /**
     * 根据x坐标得到时间线时间
     * @param xCoordinate x坐标
     * @return 时间线时间
     */
    long mapTimelinePosFromX(int xCoordinate);

    /**
     * 根据时间线得到x坐标
     * @param time 时间线时间
     * @return x坐标
     */
    int mapXFromTimelinePos(long time);

    /**
     * 手柄移动匀速滑动到指定位置的接口
     * @param offset 移动坐标
     */
    void fullScroll(int offset);

    /**
     * 手柄移动匀速滑动到指定位置并停留
     * @param x x坐标
     * @param y y坐标
     */
    void scrollTo(int x, int y);

    /**
     * 手柄滑动到指定位置的接口
     * @param x x坐标
     * @param y y坐标
     */
    void smoothScrollTo(int x, int y);

    /**
     * 设置滚动监听器
     * @param listener 滚动监听器
     */
    void setScrollListener(ThumbScrollerListener listener);

    /**
     * 手柄停止滚动的接口
     */
    void stopScroll();

    /**
     * 设置触屏监听
     * @param listener 触屏监听
     */
    void setTouchListener(View.OnTouchListener listener);
}
