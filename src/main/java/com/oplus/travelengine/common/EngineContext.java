/*
 * Process-wide holder of an Android Context. getInstance lazily creates one shared object, and
 * getApp returns null until init has stored a context.
 */
package com.oplus.travelengine.common;

import android.annotation.SuppressLint;
import android.content.Context;

public class EngineContext {
    @SuppressLint({"StaticFieldLeak"})
    public static volatile EngineContext instance;
    public Context app;

    public static EngineContext getInstance() {
        if (instance == null) {
            synchronized (EngineContext.class) {
                if (instance == null) {
                    instance = new EngineContext();
                }
            }
        }
        return instance;
    }

    public Context getApp() {
        return this.app;
    }

    public void init(Context context) {
        this.app = context;
    }
}
