/*
 * Bridges a callback-style network result into a coroutine. The suspended caller's continuation is
 * stored, and when the result callback fires, the ResponseBean is passed to resumeWith to resume
 * that caller.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.networkaccess.ResponseBean;
import com.oplus.gallery.foundation.networkaccess.callback.ResultCallback;
import com.oplus.gallery.standard_lib.file.File;

import kotlin.coroutines.Continuation;

public final class ResponseResultCallback<T> implements ResultCallback<File> {
    public final Continuation<ResponseBean<File>> continuation;

    public ResponseResultCallback(Continuation<? super ResponseBean<File>> continuation) {
        // The double cast only narrows the wildcard type for storage, and no runtime check takes
        // place.
        this.continuation = (Continuation<ResponseBean<File>>) (Continuation) continuation;
    }

    @Override // com.oplus.gallery.foundation.networkaccess.callback.ResultCallback
    public final void onResult(ResponseBean<File> responseBean) {
        Continuation<ResponseBean<File>> continuation = this.continuation;
        // A continuation can be resumed only once, so each instance must receive a single
        // onResult.
        continuation.resumeWith(responseBean);
    }
}
