/*
 * Intent callback that forwards each intent it receives, even a null one, to the fragment's
 * sendData along with its fixed device wrapper.
 */
package com.oplus.gallery.sharepage.sendbyoshare

import android.content.Intent
import com.oplus.gallery.addon.oshare.OplusOshareDeviceWrapper

class SendDataCallback(private val fragment: SendByOShareFragment, private val wrapper: OplusOshareDeviceWrapper) :
    (Intent?) -> Unit {

    override fun invoke(intent: Intent?) {
        fragment.sendData(intent, wrapper)
    }
}
