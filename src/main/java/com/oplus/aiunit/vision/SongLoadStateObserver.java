/*
 * Observes song-editor state for EditorSongUIController: type 0 reacts to list loading state and
 * any other type to resource-apply state. Load completion or refresh reloads the song list from
 * the controller's view model. Apply states either redraw the list or restore the last applied
 * selection, and a file load error also shows a failure toast while the app is in the foreground.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSongUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;

public final class SongLoadStateObserver implements Observer {
    public final int type;
    public final EditorSongUIController controller;

    public SongLoadStateObserver(EditorSongUIController editorSongUIController, int i) {
        this.type = i;
        this.controller = editorSongUIController;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                BaseResourceViewModel.LoadDataState loadDataState = (BaseResourceViewModel.LoadDataState) obj;
                GLog.d("EditorSongUIController", "onChanged, loadDataState = " + loadDataState);
                // The constant is the receiver of equals, so a null state is logged as "null" and
                // leaves the list untouched.
                if (BaseResourceViewModel.LoadDataState.COMPLETE.equals(loadDataState)
                        || BaseResourceViewModel.LoadDataState.REFRESH.equals(loadDataState)) {
                    this.controller.updateSongList(this.controller.songViewModel.getSongItemList());
                }
                return;
            }
            default: {
                BaseResourceViewModel.ApplyResourceState applyResourceState = (BaseResourceViewModel.ApplyResourceState) obj;
                // LOADING_FILE is left out of the log, while every other state is logged before it
                // is handled.
                if (applyResourceState != BaseResourceViewModel.ApplyResourceState.LOADING_FILE) {
                    GLog.d("EditorSongUIController", "onChanged, applyResourceState = " + applyResourceState);
                }
                switch (applyResourceState) {
                    // These three file-loading states only ask the controller to redraw the list.
                    case LOADING_FILE:
                    case LOAD_FILE_FINISH:
                    case LOAD_FILE_CANCEL:
                        this.controller.notifyDataSetChanged();
                        break;
                    case IDLE:
                    case APPLY_ERROR:
                        this.controller.selectedLastApplyItem();
                        break;
                    case LOAD_FILE_ERROR:
                        this.controller.selectedLastApplyItem();
                        // The toast appears only while the app runs in the foreground, but the
                        // selection is restored either way.
                        if (ActivityLifecycle.isRunningForeground()) {
                            ToastUtil.showShortToast(this.controller.mEditorState.downloadFailureToastMsg());
                        }
                        break;
                    // Any other apply state is logged but otherwise ignored.
                    default:
                        break;
                }
                return;
            }
        }
    }
}
