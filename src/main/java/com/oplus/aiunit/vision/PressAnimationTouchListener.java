/*
 * Touch listener that plays a view holder's press animation: a down event starts the pressed
 * animation, and an up or cancel event plays the release animation. Every mode value shares this
 * code. Because false is returned, the view's own touch and click handling still runs.
 */
package com.oplus.aiunit.vision;

import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;

public final class PressAnimationTouchListener implements View.OnTouchListener {
    public final int mode;
    /**
     * Must implement IPressAnimation, since it is cast on each down, up or cancel event; a holder
     * without it throws ClassCastException on the first such touch.
     */
    public final BaseRecycleViewHolder holder;

    // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; the event is never consumed
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                int action = motionEvent.getAction();
                if (action != 0) {
                    // Treating cancel like up means a gesture taken over by a parent view, such as
                    // a scrolling list, still plays the release animation. Move events fall
                    // through with no animation.
                    if (action == 1 || action == 3) {
                        ((IPressAnimation) this.holder).doUpPressAnim();
                    }
                } else {
                    ((IPressAnimation) this.holder).doDownPressAnim();
                }
                return false;
            }
            default: {
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action == 1 || action == 3) {
                        ((IPressAnimation) this.holder).doUpPressAnim();
                    }
                } else {
                    ((IPressAnimation) this.holder).doDownPressAnim();
                }
                return false;
            }
        }
    }

    public PressAnimationTouchListener(BaseRecycleViewHolder baseRecycleViewHolder, int i) {
        this.mode = i;
        this.holder = baseRecycleViewHolder;
    }
}
