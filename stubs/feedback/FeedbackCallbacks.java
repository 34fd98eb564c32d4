// Stand-in for the customer feedback SDK's callback runner.
package feedback;

import kotlin.jvm.functions.Function1;

public final class FeedbackCallbacks {
    private FeedbackCallbacks() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void invokeCallback(Function1 function, Object argument) {
        if (function != null) {
            function.invoke(argument);
        }
    }
}
