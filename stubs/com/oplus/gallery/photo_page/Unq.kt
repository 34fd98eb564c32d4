// Stand-in for the capability service SDK's authentication client (PhotoModule authorises the gallery with the
// service at start). No such service runs here, so connecting always fails with SERVICE_MISSING.
package com.oplus.gallery.photo_page

import android.content.Context
import android.os.Looper
import com.oplus.ocs.base.common.ConnectionResult
import com.oplus.ocs.base.common.api.Api
import com.oplus.ocs.base.common.api.OnConnectionFailedListener
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener
import com.oplus.ocs.base.internal.ClientSettings

object Unq {
    private const val CLIENT_NAME = "AuthenticationClient"

    /** The authentication API that a client asks for. */
    @JvmField
    val API: Api<Api.ApiOptions.NoOptions> = Api(CLIENT_NAME, object : Api.AbstractClientBuilder() {
        override fun buildClient(context: Context, looper: Looper, settings: ClientSettings, options: Any?): Api.Client =
            object : Api.Client {
                override fun getClientName(): String = CLIENT_NAME
            }
    }, Api.ClientKey<Client>())

    class ClientBuilder {
        private val apis = mutableListOf<Api<*>>()
        private val succeedListeners = mutableListOf<OnConnectionSucceedListener>()
        private val failedListeners = mutableListOf<OnConnectionFailedListener>()
        private var errorLog: ((String?, Throwable?, () -> String?) -> Unit)? = null

        fun addApi(api: Api<*>): ClientBuilder = apply { apis.add(api) }

        fun addConnectionSuccessListener(listener: OnConnectionSucceedListener): ClientBuilder =
            apply { succeedListeners.add(listener) }

        fun addConnectionFailedListener(listener: OnConnectionFailedListener): ClientBuilder =
            apply { failedListeners.add(listener) }

        /** Log functions in level order: verbose, debug, info, warn, error; the client logs its failure at error. */
        fun setLogFunction(
            verbose: (String?, Throwable?, () -> String?) -> Unit,
            debug: (String?, Throwable?, () -> String?) -> Unit,
            info: (String?, Throwable?, () -> String?) -> Unit,
            warn: (String?, Throwable?, () -> String?) -> Unit,
            error: (String?, Throwable?, () -> String?) -> Unit,
        ): ClientBuilder = apply { errorLog = error }

        /** A client for the added APIs, or null when none was added. */
        fun build(): Client? = if (apis.isEmpty()) null else Client(succeedListeners.toList(), failedListeners.toList(), errorLog)
    }

    class Client internal constructor(
        private val succeedListeners: List<OnConnectionSucceedListener>,
        private val failedListeners: List<OnConnectionFailedListener>,
        private val errorLog: ((String?, Throwable?, () -> String?) -> Unit)?,
    ) {
        /** Tells the failure listeners that the service is missing (the success listeners are never called here). */
        fun connect() {
            val result = ConnectionResult(ConnectionResult.SERVICE_MISSING, "authentication service not available")
            errorLog?.invoke(CLIENT_NAME, null) { "connect failed: $result" }
            failedListeners.forEach { it.onConnectionFailed(result) }
        }
    }
}
