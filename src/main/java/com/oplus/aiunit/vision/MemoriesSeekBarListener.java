/*
 * Ties the memories video seek bar to the activity's playback engine. Dragging updates the current
 * time label and seeks the engine to the thumb position, and the activity's isSeeking flag is
 * raised for the length of each touch. Releasing the thumb resumes playback only if the activity
 * window has focus.
 */
package com.oplus.aiunit.vision;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;

public class MemoriesSeekBarListener implements COUISeekBar.OnSeekBarChangeListener {
    public final MemoriesActivity activity;

    public MemoriesSeekBarListener(MemoriesActivity memoriesActivity) {
        this.activity = memoriesActivity;
    }

    @Override // com.garberex.appcompat.seekbar.COUISeekBar.OnSeekBarChangeListener
    public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code arrives with fromUser false and is ignored, so only user drags move
        // the engine.
        if (fromUser) {
            // Progress is used unchanged as the position: progress 12500 is both formatted for the
            // label and passed to seekTo as 12500, so the bar's range must use the engine's time
            // unit.
            long position = progress;
            this.activity.currentTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this.activity, position));
            this.activity.engineManager.seekTo(position);
        }
    }

    @Override // com.garberex.appcompat.seekbar.COUISeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(COUISeekBar seekBar) {
        MemoriesActivity memoriesActivity = this.activity;
        memoriesActivity.isSeeking = true;
        // A tap with no drag still seeks, because touch start applies the current progress
        // immediately.
        memoriesActivity.currentTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this.activity, seekBar.getProgress()));
        this.activity.engineManager.seekTo(seekBar.getProgress());
    }

    @Override // com.garberex.appcompat.seekbar.COUISeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(COUISeekBar seekBar) {
        MemoriesActivity memoriesActivity = this.activity;
        memoriesActivity.isSeeking = false;
        // Without window focus playback is not resumed, although isSeeking is still cleared.
        if (memoriesActivity.hasWindowFocus()) {
            this.activity.engineManager.resume();
        }
    }
}
