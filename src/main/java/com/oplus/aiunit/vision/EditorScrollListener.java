/*
 * Reports menu item exposure from a RecyclerView's scroll callbacks. Both callbacks pass the
 * controller's menu list view to its view model's exposure method: one when scrolling settles, the
 * other while scrolling and a view-model flag is set.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorInitUIController;

public class EditorScrollListener extends RecyclerView.OnScrollListener {
    public final EditorInitUIController controller;

    public EditorScrollListener(EditorInitUIController editorInitUIController) {
        this.controller = editorInitUIController;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure runs each time scrolling stops,
        // not during drags or flings.
        if (newState == 0) {
            EditorInitUIController editorInitUIController = this.controller;
            editorInitUIController.viewModel.exposure(editorInitUIController.mMenuListView);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // This runs on every scroll delta while getFirstVisibleState returns true, so exposure may
        // be called many times during one scroll.
        if (this.controller.viewModel.getFirstVisibleState()) {
            EditorInitUIController editorInitUIController = this.controller;
            editorInitUIController.viewModel.exposure(editorInitUIController.mMenuListView);
        }
    }
}
