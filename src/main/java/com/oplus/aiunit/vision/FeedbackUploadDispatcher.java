/*
 * Relays an upload result to the FeedbackHelper static handler chosen by kind, passing the wrapped
 * listener and the uploaded flag.
 */
package com.oplus.aiunit.vision;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.UploadListener;

public final class FeedbackUploadDispatcher implements UploadListener {
    /**
     * The values 0 and 1 select the two named static handlers, and any other value takes the
     * default branch.
     */
    public final int kind;

    public final FeedbackHelper.UploadListener listener;

    public FeedbackUploadDispatcher(FeedbackHelper.UploadListener uploadListener, int kind) {
        this.kind = kind;
        this.listener = uploadListener;
    }

    @Override // com.customer.feedback.sdk.util.UploadListener
    public final void onUploaded(boolean uploaded) {
        switch (this.kind) {
            case 0:
                FeedbackHelper.d(this.listener, uploaded);
                return;
            case 1:
                FeedbackHelper.a(this.listener, uploaded);
                return;
            default:
                ((FeedbackHelper.Companion) null).b(this.listener, uploaded);
                return;
        }
    }
}
