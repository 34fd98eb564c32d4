// Stand-in for the customer feedback SDK's inset handling: pads the container by the system bars.
package feedback;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import com.customer.feedback.sdk.widget.ContainerView;

public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static WindowInsets applyContainerInsets(Activity activity, ContainerView container, View view, WindowInsets insets) {
        android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        container.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
