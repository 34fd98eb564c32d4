// Stand-in for the customer feedback SDK's confirm dialog: a plain dialog with two callbacks.
package feedback;

import android.app.Dialog;
import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FeedbackDialog extends Dialog {
    public Function0<Unit> confirmCallback = () -> Unit.INSTANCE;
    public Function0<Unit> cancelCallback = () -> Unit.INSTANCE;

    public FeedbackDialog(Context context) {
        super(context);
    }
}
