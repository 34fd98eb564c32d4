// Stand-in for the customer feedback SDK's session (one per process).
package feedbackcore;

public final class FeedbackSession {
    private static final FeedbackSession CURRENT = new FeedbackSession();

    private FeedbackSession() {
    }

    public static FeedbackSession current() {
        return CURRENT;
    }
}
