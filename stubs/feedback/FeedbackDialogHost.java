// Stand-in for the customer feedback SDK's dialog owner: holds the back handler.
package feedback;

public class FeedbackDialogHost {
    public interface BackHandler {
        void onBack();
    }

    public BackHandler backHandler = () -> { };
}
