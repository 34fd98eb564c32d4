/*
 * Handles a failed service connection during authorization: it logs the error code and message,
 * reports that code to the auth callback, then releases the auth client.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.auth.AuthCallback
import com.oplus.aiunit.auth.AuthClient
import com.oplus.aiunit.core.utils.AILog
import com.oplus.ocs.base.common.ConnectionResult
import com.oplus.ocs.base.common.api.OnConnectionFailedListener

class AuthConnectionFailedListener(
    private val callback: AuthCallback,
    private val client: AuthClient,
) : OnConnectionFailedListener {
    override fun onConnectionFailed(result: ConnectionResult) {
        AILog.e("AuthClient", "authOcs fail ${result.errorCode}. ${result.errorMessage}")
        callback.onFail(result.errorCode)
        client.release()
    }
}
