package com.oplus.gallery.foundation.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Class providing handler for switching main thread.
 */
public class MainSwitchHandler extends Handler {
    public static volatile MainSwitchHandler sInstance;

    public MainSwitchHandler() {
        // Bound to the main looper, so posted work runs on the main thread whatever thread first
        // creates the handler.
        super(Looper.getMainLooper());
    }

    /**
     * Get the only instance of this class.
     *
     * @return {@link MainSwitchHandler}
     */
    public static MainSwitchHandler getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the inner check stops a second construction.
        if (sInstance == null) {
            synchronized (MainSwitchHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainSwitchHandler();
                }
            }
        }
        return sInstance;
    }
}
