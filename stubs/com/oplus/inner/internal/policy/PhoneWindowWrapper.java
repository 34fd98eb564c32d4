// Stand-in for the system's inner phone window wrapper: builds the framework PhoneWindow.
package com.oplus.inner.internal.policy;

import android.content.Context;
import android.view.Window;

import com.android.internal.policy.PhoneWindow;

public class PhoneWindowWrapper {
    private final PhoneWindow window;

    public PhoneWindowWrapper(Context context) {
        window = new PhoneWindow(context);
    }

    public Window getWindow() {
        return window;
    }
}
