/*
 * Reports menu exposure for the filter list through the controller's view model when scrolling
 * settles. While scrolling, it also reports whenever the view model's first-visible state is true.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFilterUIController;

public class FilterScrollListener extends RecyclerView.OnScrollListener {
    public final EditorFilterUIController controller;

    public FilterScrollListener(EditorFilterUIController editorFilterUIController) {
        controller = editorFilterUIController;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        // Exposure is computed from the controller's mMenuListView, not from the recyclerView
        // argument the callback receives.
        if (i == RecyclerView.SCROLL_STATE_IDLE) {
            EditorFilterUIController editorFilterUIController = controller;
            editorFilterUIController.viewModel.exposure(editorFilterUIController.mMenuListView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
        // This runs on every scroll step, so exposure is reported repeatedly during one fling for
        // as long as getFirstVisibleState stays true.
        if (controller.viewModel.getFirstVisibleState()) {
            EditorFilterUIController editorFilterUIController = controller;
            editorFilterUIController.viewModel.exposure(editorFilterUIController.mMenuListView);
        }
    }
}
