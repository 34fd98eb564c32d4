/*
 * Every callback method here has an empty body, so a subclass overrides only the thumb-line events
 * it needs. Scroll, click and double-click events it leaves alone are dropped.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection;

/**
 * 默认实现{@link ThumbLineMotionCallback}，给使用者避免空实现方法用
 */
@SuppressWarnings({"PMD"})
public class PhotoThumbLineMotionCallback implements ThumbLineMotionCallback {
    @Override
    public void onScrollStateChanged(int newState) {
        // ignore
    }

    @Override
    public void onScrolled(int offsetX, int offsetY) {
        // ignore
    }

    @Override
    public void onThumbLineClick(int slotIndex) {
        // ignore
    }

    @Override
    public void onThumbLineDoubleClick(int slotIndex) {
        // ignore
    }
}
