package com.oplus.aiunit.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

/**
 * Shows or hides the grid line and the clip rect of a GestureAnimator on message.
 */
public class GestureAnimatorHandler extends Handler {
    public final GestureAnimator mAnimator;

    /**
     * Creates a handler for the given animator on the given looper.
     *
     * @param animator the GestureAnimator
     */
    public GestureAnimatorHandler(final GestureAnimator animator, final Looper looper) {
        // handleMessage runs on this looper's thread, so the animator calls below happen on that
        // thread.
        super(looper);
        mAnimator = animator;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Only these four what codes do anything; any other message is ignored.
        switch (msg.what) {
            case 12288:
                mAnimator.showGridLine();
                break;
            case 12289:
                mAnimator.hideGridLine();
                break;
            case 12290:
                mAnimator.showClipRect();
                break;
            case 12291:
                mAnimator.hideClipRect();
                break;
            default:
                break;
        }
    }
}
