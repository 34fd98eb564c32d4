package com.oplus.gallery.foundation.ui.widget.pullrefresh;

/**
 * @see HorizontalPullDismissLayout.Builder#setFocusStateEventForwardingHelper(EventForwardingHelper)
 */
public interface EventForwardingHelper {
    /**
     * should not forward event to listView.
     * @return true if should not forward event (Restore MotionEvent site).
     */
    boolean notForwarding(float mX, float mY, float mLastX, float mLastY);
}
