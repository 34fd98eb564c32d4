/*
 * Adapts an RxJava observer of ApiResponse into two callbacks that subclasses implement. Failures
 * reported by the server and errors from the stream both end in error.
 */
package com.oplus.sharealbum.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException

abstract class BaseObserver<T> : Observer<ApiResponse<T>> {

    abstract fun error(code: Int, msg: String?)

    abstract fun success(data: T?)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: ApiResponse<T>) {
        if (t.isSuccess) {
            success(t.data)
        } else {
            error(t.code, t.errMsg)
        }

    }

    /**
     * A host lookup failure reports -99999, and any other throwable reports -1, each passed with
     * the exception message.
     */
    override fun onError(e: Throwable) {
        error(
            if (e is UnknownHostException)
                -99999
            else -1, e.message
        );
    }

    override fun onComplete() {}

}
