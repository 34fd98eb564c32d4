/*
 * Forwards success and failure results to a wrapped callback. Each call is posted as a Runnable to
 * MainSwitchHandler.getInstance() instead of being made directly. When the wrapped callback is
 * null, results are dropped and nothing is posted.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;

public class AppResultCallbackProxy<T> implements AppResultCallback<T> {
    public AppResultCallback<T> callback;

    public AppResultCallbackProxy(AppResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailed(final int code, final String msg) {
        if (this.callback != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, msg);
                }
            });
        }
    }

    @Override
    public void onSuccess(final T data) {
        if (this.callback != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }
}
