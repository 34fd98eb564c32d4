/*
 * Accessibility delegate that, before each event is sent, may refresh the memories seek bar's
 * content description with the current and total time as minutes and seconds. Both times from the
 * engine manager are divided by 1000 and then split by 60. For example, a reading of 125000
 * becomes 125, shown as 2 and 5.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;
import android.view.View;

import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;

public class MemoriesAccessibilityDelegate extends View.AccessibilityDelegate {
    public final MemoriesActivity activity;

    public MemoriesAccessibilityDelegate(MemoriesActivity memoriesActivity) {
        this.activity = memoriesActivity;
    }

    @Override // android.view.View.AccessibilityDelegate
    public void sendAccessibilityEvent(View view, int i) {
        CommonUtils2.logDebug("sendAccessibilityEvent eventType = ", i, "MemoriesActivity");
        String durationStr = null;
        // Without an engine manager, the description string stays null and the description is not
        // touched, but the event is still sent.
        if (this.activity.engineManager != null) {
            long currentTime = this.activity.engineManager.getCurrentTime() / 1000;
            long totalTime = this.activity.engineManager.getTotalTime() / 1000;
            durationStr = this.activity.getResources().getString(com.oplus.gallery.videoeditorpage.R.string.videoeditor_talkback_seek_bar_duration, Long.valueOf(currentTime / 60), Long.valueOf(currentTime % 60), Long.valueOf(totalTime / 60), Long.valueOf(totalTime % 60));
            MiscUtils2.logConcat("sendAccessibilityEvent durationStr = ", durationStr, "MemoriesActivity");
        }
        // Only TYPE_VIEW_SELECTED (4) and TYPE_VIEW_ACCESSIBILITY_FOCUSED (32768) update the
        // description, and only when the string is non-empty. Every event type is still passed to
        // super.
        if (i == 4) {
            if (!TextUtils.isEmpty(durationStr)) {
                this.activity.seekBar.setContentDescription(durationStr);
            }
        } else if (i == 32768 && !TextUtils.isEmpty(durationStr)) {
            this.activity.seekBar.setContentDescription(durationStr);
        }
        super.sendAccessibilityEvent(view, i);
    }
}
