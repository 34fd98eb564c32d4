// Stand-in for the phone's hidden display manager extension. A plain Android phone reports no
// per-screen bit depths, so the bundle is absent.
package android.hardware.display;

import android.os.Bundle;

public class OplusDisplayManager {
    private static final OplusDisplayManager INSTANCE = new OplusDisplayManager();

    public static OplusDisplayManager getInstance() {
        return INSTANCE;
    }

    public Bundle getScreenMultiBitsSupport() {
        return null;
    }
}
