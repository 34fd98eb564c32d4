/*
 * Result contract for a request: onSuccess carries the data, onFailed a numeric code and message.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

public interface AppResultCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
