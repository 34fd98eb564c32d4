/*
 * Accessibility delegate that drops TYPE_WINDOW_STATE_CHANGED (32) events and passes every other
 * event type to the default handling.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.videoeditorpage.video.VideoEditorSendActivity;

public class SendEventFilterDelegate extends View.AccessibilityDelegate {
    public SendEventFilterDelegate(VideoEditorSendActivity videoEditorSendActivity) {
    }

    @Override // android.view.View.AccessibilityDelegate
    public void sendAccessibilityEvent(View view, int i) {
        if (i == 32) {
            return;
        }
        super.sendAccessibilityEvent(view, i);
    }
}
