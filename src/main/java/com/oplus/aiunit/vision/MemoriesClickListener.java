/*
 * Serves three click targets of the memories activity, chosen by kind. Kind 0 toggles the action
 * bar, control bar, bottom area and system bars. Kind 1 closes the activity. Any other kind
 * switches playback between pause and resume. The toggle relies on the activity's shouldShowBars
 * flag for the current bar state and flips it after each change.
 */
package com.oplus.aiunit.vision;

import android.view.View;
import android.widget.FrameLayout;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;

public final class MemoriesClickListener implements View.OnClickListener {
    public final int kind;
    public final MemoriesActivity activity;

    public MemoriesClickListener(MemoriesActivity activity, int index) {
        this.kind = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MemoriesActivity activity = this.activity;
        switch (kind) {
            case 0:
                MemoriesActivity memoriesActivity = activity;
                // Taps are ignored unless the memories view reports its normal state, so the bars
                // never toggle in any other state.
                if (!memoriesActivity.memoriesView.isNormalState()) {
                    return;
                }
                GLog.d("MemoriesActivity", "toggleBars mShowBars = " + memoriesActivity.shouldShowBars + ", isNormalState = " + memoriesActivity.memoriesView.isNormalState());
                // Bars that are currently shown are hidden with visibility 4 (View.INVISIBLE),
                // which keeps their layout space. Each view is null-checked because these activity
                // fields can be null.
                if (memoriesActivity.shouldShowBars) {
                    View actionBarView = memoriesActivity.actionBar;
                    if (actionBarView != null) {
                        actionBarView.setVisibility(4);
                    }
                    FrameLayout controlBar = memoriesActivity.controlBar;
                    if (controlBar != null) {
                        controlBar.setVisibility(4);
                    }
                    View bottomView = memoriesActivity.bottomAreaView;
                    if (bottomView != null) {
                        bottomView.setVisibility(4);
                    }
                    memoriesActivity.updateSystemBars(false);
                    memoriesActivity.shouldShowBars = false;
                    return;
                }
                // Reached when the bars are hidden: each view gets visibility 0 (View.VISIBLE),
                // and the flag is set so the next tap hides them.
                View actionBarView = memoriesActivity.actionBar;
                if (actionBarView != null) {
                    actionBarView.setVisibility(0);
                }
                FrameLayout controlBar = memoriesActivity.controlBar;
                if (controlBar != null) {
                    controlBar.setVisibility(0);
                }
                View bottomView = memoriesActivity.bottomAreaView;
                if (bottomView != null) {
                    bottomView.setVisibility(0);
                }
                memoriesActivity.updateSystemBars(true);
                memoriesActivity.shouldShowBars = true;
                break;
            case 1:
                GLog.d("MemoriesActivity", "Back.onClick");
                activity.finish();
                break;
            default:
                GLog.d("MemoriesActivity", "PlayBtn.onClick isPlaying = " + activity.engineManager.isPlaying());
                if (activity.engineManager.isPlaying()) {
                    activity.engineManager.pause();
                } else {
                    activity.engineManager.resume();
                }
                // Refreshes the button after the engine state has changed, so it reflects the new
                // play state.
                activity.updatePlayButton();
                break;
        }
    }
}
