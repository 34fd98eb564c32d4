/*
 * Click listener that sends the stored FeedbackActivity and the clicked view to one of three
 * static FeedbackActivity methods, chosen by mode.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.customer.feedback.sdk.activity.FeedbackActivity;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity feedbackActivity, int mode) {
        this.mode = mode;
        this.activity = feedbackActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Modes 0 and 1 each have their own target; any other value takes the default call.
        switch (this.mode) {
            case 0:
                FeedbackActivity.c(this.activity, view);
                return;
            case 1:
                FeedbackActivity.b(this.activity, view);
                return;
            default:
                FeedbackActivity.a(this.activity, view);
                return;
        }
    }
}
