/*
 * Generic envelope that holds a status code (-1 until set), a typed payload and an error message.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
open class CommonGalleryResponse<T : Any> {
    var code: Int = -1
    var data: T? = null
        private set
    var errMsg: String = ""
    /**
     * This is computed on first read and then cached, so a later change to code is not seen; it is
     * true only for 200.
     */
    val isSuccess by lazy { code == CODE_OK }

    companion object {
        private const val CODE_OK = 200
    }
}
