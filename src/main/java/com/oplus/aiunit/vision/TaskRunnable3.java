package com.oplus.aiunit.vision;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import feedbackcore.FeedbackSession;
import feedbackcore.FeedbackTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.g$b_2$a;

/**
 * Runnable for several uses, chosen by kind.
 * 0. Passes a feedback task's result to FeedbackActivity.
 * 1. Reports a failure to a retrofit callback.
 * 2. Delivers a retrofit response to a callback.
 */
public final class TaskRunnable3 implements Runnable {

    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object data;

    /**
     * kind comes last. run casts target, callback and data according to kind, so they must have
     * the types that kind expects or run throws ClassCastException.
     */
    public TaskRunnable3(Object target, Object callback, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Passes the current session, the list and the task's result to FeedbackActivity.
                FeedbackTask target = (FeedbackTask) this.target;
                FeedbackActivity callback = (FeedbackActivity) this.callback;
                ArrayList data = (ArrayList) this.data;

                // Throws NullPointerException before the activity is called when no task was
                // given.
                Objects.requireNonNull(target);
                callback.handleTaskResult(FeedbackSession.current(), data, target.result);
                break;
            case 1:
                // Reports the failure to the callback.
                g$b_2$a delegate2 = (g$b_2$a) this.target;
                Callback callback2 = (Callback) this.callback;
                Throwable throwable = (Throwable) this.data;

                // The enclosing call, this$0, is what the callback receives as the failed call.
                callback2.onFailure(delegate2.this$0, throwable);
                break;
            default:
                // Delivers the response, or a failure when the call was canceled.
                g$b_2$a delegate = (g$b_2$a) this.target;
                Callback callback3 = (Callback) this.callback;
                Response response = (Response) this.data;

                // Cancellation is checked when the response is delivered. A call canceled after
                // its response arrived still reports an IOException "Canceled" instead of the
                // response.
                if (delegate.this$0.b.isCanceled()) {
                    callback3.onFailure(delegate.this$0, new IOException("Canceled"));
                } else {
                    callback3.onResponse(delegate.this$0, response);
                }
                break;
        }
    }
}
