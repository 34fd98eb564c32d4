/*
 * Turns panel scroll events into screen padding updates on the collage menu fragment; hide and
 * show events do nothing.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.CollageMenuPanelFragment;
import com.oplus.gallery.collagepage.cobox.view.ScrollablePanel;

public class CollagePanelScrollListener implements ScrollablePanel.OnScrolledListener {

    public final CollageMenuPanelFragment fragment;

    public CollagePanelScrollListener(CollageMenuPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(ScrollablePanel panel, int scrollX, int scrollY, int maxScroll) {
        float startX = panel.getStartWidth();
        float startY = panel.getStartHeight() - fragment.mTabSwitcherGroup.getHeight();
        float currentY = scrollY - fragment.mTabSwitcherGroup.getHeight();
        float endX = panel.getFinalWidth();
        float endY = panel.getFinalHeight() - fragment.mTabSwitcherGroup.getHeight();
        // The start, current and final heights each have the tab switcher group's height
        // subtracted first. Example: start height 800, scrollY 500, final height 300 and tabs 100
        // give updateScreenPadding(700, 400, 200).
        fragment.updateScreenPadding(startY, currentY, endY);
    }

    @Override
    public void onHide(ScrollablePanel panel) {

    }

    @Override
    public void onShow(ScrollablePanel panel) {

    }
}
