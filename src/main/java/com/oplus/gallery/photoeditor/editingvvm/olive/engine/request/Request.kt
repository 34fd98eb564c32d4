package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request

import android.os.Bundle
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.OutputData

/**
 * Request used to receive data from client side.
 *
 * @param id unique id to identify the [Request]
 * @param timestamp creation ms
 * @param data input data from client side to process
 * @param extData [Bundle] to set extra data
 * @param requestCallBack callback for the [Request] processed
 *
 */

data class Request(
    val id: Long,
    val timestamp: Long = System.currentTimeMillis(),
    val data: Any = Any(),
    val extData: Bundle? = null,
    val requestCallBack: RequestCallBack? = null
) {

    /**
     * Receives the id of the processed request together with its output.
     */
    interface RequestCallBack {
        fun onResponse(id: Long, output: OutputData)
    }

    /**
     * Returns Any.toString, so logs show the class name and hash code instead of the data-class
     * dump of data and extData.
     */
    override fun toString(): String {
        return super.toString()
    }
}
