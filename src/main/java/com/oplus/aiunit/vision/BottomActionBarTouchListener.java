/*
 * Touch listener that passes each ACTION_DOWN on an item view to the bottom action bar's
 * item-touch listener, if one is set. It never consumes the event, so the view's own click and
 * touch handling still runs.
 */
package com.oplus.aiunit.vision;

import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar;

/**
 * 按下时将触摸事件转发给底部操作栏的条目触摸监听器
 */
public final class BottomActionBarTouchListener implements View.OnTouchListener {
    /**
     * Selector for the switch in onTouch; type 0 and every other value take identical forwarding
     * paths.
     */
    public final int type;
    public final EditorBottomActionBar actionBar;

    /**
     * 构造函数
     *
     * @param actionBar bottomActionBar
     */
    public BottomActionBarTouchListener(EditorBottomActionBar actionBar, int type) {
        this.type = type;
        this.actionBar = actionBar;
    }

    /**
     * onTouch
     *
     * @param view  view
     * @param event event
     * @return 始终不消费事件
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {
            case 0: {
                EditorBottomActionBar actionBar = this.actionBar;
                // An action of 0 is MotionEvent.ACTION_DOWN, so move, up and cancel events are not
                // forwarded. The listener is read from the bar on each touch, so it can be set or
                // cleared after this object is created.
                if (actionBar.mOnItemTouchListener != null && event.getAction() == 0) {
                    actionBar.mOnItemTouchListener.onItemTouch(view, event);
                }
                return false;
            }
            default: {
                EditorBottomActionBar actionBar = this.actionBar;
                if (actionBar.mOnItemTouchListener != null && event.getAction() == 0) {
                    actionBar.mOnItemTouchListener.onItemTouch(view, event);
                }
                return false;
            }
        }
    }
}
