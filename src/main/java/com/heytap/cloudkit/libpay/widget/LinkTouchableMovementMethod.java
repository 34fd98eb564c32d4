/*
 * A movement method that tracks which touchable span is under the finger and marks it pressed for
 * drawing. It lets LinkMovementMethod handle the release only when the touch started on that span
 * and stayed there. findTouchedSpan maps a touch to a text offset, and onTouchEvent keeps
 * pressedSpan across the events of one gesture.
 */
package com.heytap.cloudkit.libpay.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchableMovementMethod extends LinkMovementMethod {
    public CloudTouchableSpan pressedSpan;

    /**
     * Subtracts the total padding and adds the scroll offset to reach layout coordinates, then
     * maps Y to a line and X to a character offset; for example, x=120 with left padding 20 and
     * scrollX 0 gives 100. Returns the first span covering that offset, or null.
     */
    public final CloudTouchableSpan findTouchedSpan(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        int totalPaddingLeft = ((int) motionEvent.getX()) - textView.getTotalPaddingLeft();
        int totalPaddingTop = ((int) motionEvent.getY()) - textView.getTotalPaddingTop();
        int scrollY = totalPaddingTop + textView.getScrollY();
        int scrollX = totalPaddingLeft + textView.getScrollX();
        Layout layout = textView.getLayout();
        int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX);
        CloudTouchableSpan[] cloudTouchableSpanArr = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, CloudTouchableSpan.class);
        if (cloudTouchableSpanArr.length > 0) {
            return cloudTouchableSpanArr[0];
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            this.pressedSpan = findTouchedSpan(textView, spannable, motionEvent);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(true);
                textView.invalidate();
            }
        } else if (motionEvent.getAction() == 2) {
            CloudTouchableSpan cloudTouchableSpanFindTouchedSpan2 = findTouchedSpan(textView, spannable, motionEvent);
            // Sliding off the span clears it, so lifting the finger afterwards triggers nothing.
            if (this.pressedSpan != null && cloudTouchableSpanFindTouchedSpan2 != this.pressedSpan) {
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
                textView.invalidate();
            }
        } else {
            // UP and every other action end the gesture; super runs only while a span is still
            // pressed.
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(false);
                textView.invalidate();
                super.onTouchEvent(textView, spannable, motionEvent);
            }
            this.pressedSpan = null;
        }
        // Consumes every event, including those that touch no span.
        return true;
    }
}
