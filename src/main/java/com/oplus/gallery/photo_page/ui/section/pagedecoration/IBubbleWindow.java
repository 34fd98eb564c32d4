/*
 * Contract for a bubble popup window: show it when needed, query its visibility, dismiss it, and
 * lay it out again after the window insets change.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration;

@SuppressWarnings({"PMD"})
public interface IBubbleWindow {
    /**
     * 显示气泡窗口
     */
    void showIfNecessary();

    /**
     * 当前窗口是否显示
     *
     * @return 是否显示
     */
    boolean isShown();

    /**
     * 消失气泡窗口
     */
    void dismiss();

    /**
     * 窗口insets变化时调用，会改变窗口布局
     */
    void onWindowInsetsChanged();
}
