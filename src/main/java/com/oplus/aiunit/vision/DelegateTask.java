/*
 * Runnable that passes its stored Context to one of two static AppCompatDelegate methods: a when
 * delegate is 0, and b for any other value.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class DelegateTask implements Runnable {
    public final Context context;
    public final int delegate;

    public DelegateTask(Context context, int i) {
        this.delegate = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.delegate) {
            case 0:
                AppCompatDelegate.a(this.context);
                return;
            default:
                AppCompatDelegate.b(this.context);
                return;
        }
    }
}
