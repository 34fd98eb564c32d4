// Stand-in for the phone's screenshot service. A plain Android phone lets no app ask the system
// for a screenshot, so the request is dropped.
package com.oplus.screenshot;

import android.os.Bundle;

public class OplusScreenshotManager {
    private static final OplusScreenshotManager INSTANCE = new OplusScreenshotManager();

    public static OplusScreenshotManager getInstance() {
        return INSTANCE;
    }

    public void takeScreenshot(Bundle extras) {
    }
}
