package com.oplus.gallery.timelinepage.childview;

/**
 * Config of the question view.
 */
public interface QuestionViewConfig {

    /**
     * Bottom margin of the view.
     */
    int getFloatingTipsViewMarginBottom();

    /**
     * whether the view should be visible.
     */
    boolean isCanShow();
}
