package com.oplus.gallery.videoeditorpage.resource.callback;

/**
 ** @Description: get data callback
 */
public interface DaoResultCallback<T> {
    /**
     * on result callback
     *
     * @param result the T
     */
    void onResult(T result);

}
