/*
 * Contract for passing a result code and optional Intent back to a registered callback.
 */
package com.oplus.gallery.router_lib

import android.content.Intent
import com.oplus.gallery.foundation.util.multiprocess.IResultCallback

interface IArg {
    fun setResult(resultCode: Int, intent: Intent? = null)
    fun setResultCallback(requestCode: Int, callback: IResultCallback)
}
