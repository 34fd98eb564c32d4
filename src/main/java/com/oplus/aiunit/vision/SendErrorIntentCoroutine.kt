/*
 * Sends an error intent through the controller's oShare manager from a coroutine, and sends
 * nothing when that manager is null.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.onetouchshare.OneTouchShareController

class SendErrorIntentCoroutine(private val controller: OneTouchShareController, private val errorIntent: Intent) {

    suspend operator fun invoke() {
        controller.oShareManager?.sendData(errorIntent)
    }
}
