package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.bean.DataResult;

import org.jetbrains.annotations.NotNull;

/**
 * OnResultListener, result of request
 */
public interface OnResultListener<KEY, DATA> {

    /**
     * result callback
     *
     * @param result current data event
     */
    void onResult(@NotNull DataResult<KEY, DATA> result);
}
