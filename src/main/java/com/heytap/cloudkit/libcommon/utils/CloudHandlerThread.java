/*
 * HandlerThread that registers its own thread with OifaceBindUtils before its looper starts.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.os.HandlerThread;

import com.heytap.cloudkit.libcommon.framework.OifaceBindUtils;

public class CloudHandlerThread extends HandlerThread {
    public CloudHandlerThread(String name) {
        super(name);
    }

    public CloudHandlerThread(String name, int priority) {
        super(name, priority);
    }

    @Override
    public void run() {
        // Runs on the new thread itself, before super.run, which loops until the looper quits.
        OifaceBindUtils.getInstance().setTaskWithOiface(true);
        super.run();
    }
}
