// Stand-in for the customer feedback SDK's background task record.
package feedbackcore;

public class FeedbackTask {
    public Object target;
    public Object callback;
    public Object data;
    public int kind;
    public Object result;
}
