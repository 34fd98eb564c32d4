/*
 * Keeps a request code and a result callback, and forwards each setResult call to that callback
 * together with the stored code.
 */
package com.oplus.gallery.router_lib

import android.content.Intent
import com.oplus.gallery.foundation.util.multiprocess.IResultCallback

internal class ArgImpl : IArg {
    private var callback: IResultCallback? = null
    /**
     * Until setResultCallback runs, the callback is null and setResult does nothing.
     */
    private var requestCode = -1
    override fun setResult(resultCode: Int, intent: Intent?) {
        this.callback?.onResult(requestCode, resultCode, intent)
    }

    override fun setResultCallback(requestCode: Int, callback: IResultCallback) {
        this.requestCode = requestCode
        this.callback = callback
    }
}
