package com.oplus.aiunit.vision

import com.oplus.aiunit.auth.AuthCallback
import com.oplus.aiunit.core.utils.AILog
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener

/**
 * Logs a successful OCS connection and notifies the client's callback.
 *
 * @property authCallback the authCallback which passed in by client.
 */
class AuthOcsSuccessListener(val authCallback: AuthCallback)
    : OnConnectionSucceedListener {
    override fun onConnectionSucceed() {
        // Logged before the callback, so the entry is written even if onSuccess throws.
        AILog.i("AuthClient","authOcs success.")
        authCallback.onSuccess()
    }
}
