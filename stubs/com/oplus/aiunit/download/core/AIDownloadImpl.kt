// Stand-in for the AI model download kit's service client. No download service runs on this host, so the client
// never gets past connecting; an error it reports is only logged.
package com.oplus.aiunit.download.core

import com.oplus.aiunit.core.utils.AILog

class AIDownloadImpl {
    /** The connection to the download service: 0 disconnected, 1 connecting, 2 connected. */
    class ConnectState {
        @Volatile
        private var state = 0

        fun isConnecting(): Boolean = state == 1

        fun setState(state: Int) {
            this.state = state
        }
    }

    val connectState = ConnectState()

    fun reportError(errorCode: Int) {
        AILog.e("AIDownloadImpl", "reportError $errorCode")
    }

    /** Drops the connection. */
    fun destroy() {
        connectState.setState(0)
    }
}
