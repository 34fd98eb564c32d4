/*
 * Passes each progress report to a wrapped listener by posting it as a Runnable to
 * MainSwitchHandler.getInstance(). The values are captured as final parameters, so each posted
 * report keeps its own numbers; a null listener drops reports.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;

public class ProgressListenerProxy implements ProgressListener {
    public ProgressListener listener;

    public ProgressListenerProxy(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void progress(final long progress, final long max, final boolean done) {
        if (this.listener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.progress(progress, max, done);
                }
            });
        }
    }
}
