/*
 * A linear layout that implements the thumbnail controller interface by forwarding every call to a
 * controller set through setThumbController. Before a controller is set, the queries return 0 and
 * the commands do nothing. That includes listener registration, so listeners set before the
 * controller are dropped and must be set again afterwards.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义的View，用来实现缩略导轨，具体操作转交给设置的IGalleryThumbController
 */
public class GalleryVideoThumbnailView extends LinearLayout implements IGalleryThumbController {
    /**
     * May be null, and may be replaced at any time.
     */
    public IGalleryThumbController thumbController;

    public GalleryVideoThumbnailView(Context context) {
        super(context);
    }

    public GalleryVideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryVideoThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GalleryVideoThumbnailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Listeners passed earlier went to the previous controller and are not carried over to this
     * one.
     */
    public void setThumbController(IGalleryThumbController controller) {
        thumbController = controller;
    }

    @Override
    public double getPixelPerMicrosecond() {
        // Without a controller the scale is 0, so any pixel distance derived from it is zero.
        if (thumbController != null) {
            return thumbController.getPixelPerMicrosecond();
        }
        return 0;
    }

    @Override
    public int getScrollState() {
        if (thumbController != null) {
            return thumbController.getScrollState();
        }
        return 0;
    }

    @Override
    public long mapTimelinePosFromX(int x) {
        // Without a controller, every x maps to time 0, and below every time maps to x 0.
        if (thumbController != null) {
            return thumbController.mapTimelinePosFromX(x);
        }
        return 0;
    }

    @Override
    public int mapXFromTimelinePos(long time) {
        if (thumbController != null) {
            return thumbController.mapXFromTimelinePos(time);
        }
        return 0;
    }

    @Override
    public void fullScroll(int direction) {
        if (thumbController != null) {
            thumbController.fullScroll(direction);
        }
    }

    @Override
    public void smoothScrollTo(int x, int y) {
        if (thumbController != null) {
            thumbController.smoothScrollTo(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (thumbController != null) {
            thumbController.scrollTo(x, y);
        }
    }

    @Override
    public void setScrollListener(IGalleryThumbController.ThumbScrollerListener listener) {
        // When no controller is set, the listener is discarded.
        if (thumbController != null) {
            thumbController.setScrollListener(listener);
        }
    }

    @Override
    public void stopScroll() {
        if (thumbController != null) {
            thumbController.stopScroll();
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        if (thumbController != null) {
            thumbController.setTouchListener(listener);
        }
    }
}
