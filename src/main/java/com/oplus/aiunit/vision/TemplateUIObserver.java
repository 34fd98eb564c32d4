/*
 * Observer for a video editor template controller, with two modes. Mode 0 watches the template
 * list's load state and refills the adapter from the view model when loading completes or
 * refreshes. Any other mode watches the apply-resource state: file-loading states refresh the
 * list, and idle and error reselect the last applied item. An error also shows a download-failure
 * toast while the app is in the foreground and then resets the state to idle.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorTemplateUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;

public final class TemplateUIObserver implements Observer {
    public final int mode;
    public final EditorTemplateUIController controller;

    public TemplateUIObserver(EditorTemplateUIController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onChanged(Object t) {
        switch (mode) {
            case 0:
                {
                    BaseResourceViewModel.LoadDataState state = (BaseResourceViewModel.LoadDataState) t;
                    GLog.d("EditorTemplateUIController", "onChanged, loadDataState = " + state);
                    // The constants sit on the left of equals, so a null state fails both checks
                    // and leaves the adapter unchanged.
                    if (BaseResourceViewModel.LoadDataState.COMPLETE.equals(state)
                            || BaseResourceViewModel.LoadDataState.REFRESH.equals(state)) {
                        controller.setAdapterData(controller.mTemplateViewModel.getTemplateList());
                    }
                    return;
                }
            default:
                {
                    BaseResourceViewModel.ApplyResourceState state = (BaseResourceViewModel.ApplyResourceState) t;
                    // Every state except LOADING_FILE is logged.
                    if (state != BaseResourceViewModel.ApplyResourceState.LOADING_FILE) {
                        GLog.d("EditorTemplateUIController", "onChanged, applyResourceState = " + state);
                    }
                    // A switch on an enum reads the value's ordinal, so a null state throws
                    // NullPointerException here, after the log line.
                    switch (state) {
                        // The three file-loading states share one branch that only refreshes the
                        // adapter.
                        case LOADING_FILE:
                        case LOAD_FILE_FINISH:
                        case LOAD_FILE_CANCEL:
                            controller.notifyDataSetChanged();
                            break;
                        case IDLE:
                            controller.selectedLastApplyItem();
                            break;
                        case LOAD_FILE_ERROR:
                            controller.selectedLastApplyItem();
                            // The toast is skipped when the app is not in the foreground, but the
                            // reselection and the return to idle still happen.
                            if (ActivityLifecycle.isRunningForeground()) {
                                ToastUtil.showShortToast(controller.mEditorState.downloadFailureToastMsg());
                            }
                            // Runs whether or not the toast was shown, returning the view model's
                            // apply state to idle after every error.
                            controller.mTemplateViewModel.setApplyResourceStateIdle();
                            break;
                        // Any other state is ignored.
                        default:
                            break;
                    }
                    return;
                }
        }
    }
}
