/*
 * A live preview window that reports size changes found during layout, passing the new and
 * previous dimensions to its own onSizeChanged hook.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindow;

public class MeicamVideoView extends NvsLiveWindow {
    private int lastWidth = 0;
    private int lastHeight = 0;

    public MeicamVideoView(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layouts whose bounds did not change return here, so onSizeChanged is not called for
        // them.
        if (!changed) {
            return;
        }
        int newWidth = right - left;
        int newHeight = bottom - top;
        // The first change reports an old size of 0 by 0; lastWidth and lastHeight are updated
        // afterwards, so the next change sees this size as the old one.
        onSizeChanged(newWidth, newHeight, lastWidth, lastHeight);
        lastWidth = newWidth;
        lastHeight = newHeight;
    }

    public MeicamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeicamVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeicamVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
