// Stand-in for the customer feedback SDK's page. Its content comes from the feedback server,
// which isn't here, so the page shows nothing and closes on any of its buttons.
package com.customer.feedback.sdk.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import feedbackcore.FeedbackSession;
import java.util.List;

public class FeedbackActivity extends Activity {
    /** A queued page task (its name is the one the first commit's pieces use). */
    public static class feedbackc {
        public final FeedbackActivity activity;

        public feedbackc(FeedbackActivity activity) {
            this.activity = activity;
        }

        /** Runs the task: closes the page. */
        public static void a(feedbackc task) {
            if (task.activity != null) {
                task.activity.finish();
            }
        }
    }

    /** Back button. */
    public static void a(FeedbackActivity activity, View view) {
        activity.finish();
    }

    /** Close button. */
    public static void b(FeedbackActivity activity, View view) {
        activity.finish();
    }

    /** Retry button: there is no server to retry against. */
    public static void c(FeedbackActivity activity, View view) {
        Log.i("FeedbackActivity", "retry: no feedback server");
    }

    /** A background task finished. */
    public void handleTaskResult(FeedbackSession session, List<?> data, Object result) {
        Log.i("FeedbackActivity", "task result " + result + " items " + (data == null ? 0 : data.size()));
    }
}
