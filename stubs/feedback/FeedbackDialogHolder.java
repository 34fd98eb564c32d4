// Stand-in for the customer feedback SDK's holder of the shown dialog and its listener.
package feedback;

import android.app.Dialog;

public class FeedbackDialogHolder {
    public Dialog dialog;
    public Object listener;
}
