/*
 * Reports song menu exposure through the controller's song view model when scrolling comes to
 * rest. It also reports on each scroll step while the view model's first-visible state is true.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSongUIController;

public class SongScrollListener extends RecyclerView.OnScrollListener {
    public final EditorSongUIController controller;

    public SongScrollListener(EditorSongUIController editorSongUIController) {
        controller = editorSongUIController;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        // The controller's mMenuListView is measured rather than the recyclerView passed to the
        // callback.
        if (i == RecyclerView.SCROLL_STATE_IDLE) {
            EditorSongUIController editorSongUIController = controller;
            editorSongUIController.songViewModel.exposure(editorSongUIController.mMenuListView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
        // onScrolled fires repeatedly during a scroll, so exposure runs many times while
        // getFirstVisibleState remains true.
        if (controller.songViewModel.getFirstVisibleState()) {
            EditorSongUIController editorSongUIController = controller;
            editorSongUIController.songViewModel.exposure(editorSongUIController.mMenuListView);
        }
    }
}
