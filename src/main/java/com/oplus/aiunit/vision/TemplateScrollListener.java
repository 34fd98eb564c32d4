/*
 * Forwards scroll events of a template list to the controller's view model. It calls exposure with
 * the controller's menu list view when scrolling goes idle, and on each scroll step while
 * getFirstVisibleState is true.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorTemplateUIController;

/**
 * Lets the template controller check its list when scrolling settles or the first item is visible.
 */
public class TemplateScrollListener extends RecyclerView.OnScrollListener {
    public final EditorTemplateUIController controller;

    public TemplateScrollListener(EditorTemplateUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // 0 is the idle scroll state
        if (newState == 0) {
            EditorTemplateUIController controller = this.controller;
            // The argument passed is the controller's mMenuListView, not the recyclerView
            // parameter.
            controller.mTemplateViewModel.exposure(controller.mMenuListView);
        }

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // onScrolled fires many times per gesture, so exposure can run repeatedly during one
        // scroll.
        if (this.controller.mTemplateViewModel.getFirstVisibleState()) {
            EditorTemplateUIController controller = this.controller;
            controller.mTemplateViewModel.exposure(controller.mMenuListView);
        }
    }
}
