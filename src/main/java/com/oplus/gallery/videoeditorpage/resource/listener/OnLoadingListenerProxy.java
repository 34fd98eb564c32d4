/*
 * Decorator that forwards each loading callback to a wrapped listener by posting a Runnable to
 * MainSwitchHandler. The wrapped listener is therefore called later on that handler's thread, not
 * on the thread that reported the event. Events are dropped without posting when the listener is
 * null.
 */
package com.oplus.gallery.videoeditorpage.resource.listener;

import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;

import java.util.List;

public class OnLoadingListenerProxy<T> implements OnLoadingListener<T> {
    /**
     * Public and mutable; the null check reads it when the event arrives, and the posted Runnable
     * reads it again when it runs.
     */
    public OnLoadingListener<T> listener;

    public OnLoadingListenerProxy(OnLoadingListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadingFinish(int totalCount, List<? extends T> list) {
        // A null listener means nothing is posted and the event is lost, not queued.
        if (this.listener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The list reference is passed on unchanged, so edits made to it after posting
                    // are visible when the listener runs.
                    OnLoadingListenerProxy.this.listener.onLoadingFinish(totalCount, list);
                }
            });
        }
    }

    @Override
    public void onLoadingError(int errorCode) {
        if (this.listener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    OnLoadingListenerProxy.this.listener.onLoadingError(errorCode);
                }
            });
        }
    }

    @Override
    public void onIconDownloadFinish(T item) {
        if (this.listener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The item is captured when the event is reported and delivered unchanged once
                    // the Runnable runs.
                    OnLoadingListenerProxy.this.listener.onIconDownloadFinish(item);
                }
            });
        }
    }

    @Override
    public void onIconDownloadError(int errorCode, T item) {
        if (this.listener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The error code and item travel together, so the listener can tell which
                    // item's icon download failed.
                    OnLoadingListenerProxy.this.listener.onIconDownloadError(errorCode, item);
                }
            });
        }
    }
}
