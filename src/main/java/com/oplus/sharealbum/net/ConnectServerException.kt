/*
 * Exception for server connection failures. Its companion holds the status codes and messages that
 * the interceptors place in locally built responses, such as 499, 498 and 899.
 */
package com.oplus.sharealbum.net

class ConnectServerException : Exception {
    companion object {
        const val UNDEFINED: Int = 0
        const val PUBLIC_KEY_ERROR: Int = 222
        const val REQUEST_DNS_FROM_SERVER_FAIL: Int = 899
        const val NOT_FOUND: Int = 404
        const val NO_CHECK_LICENSE: Int = 499
        const val NETWORK_SWITCH_CLOSE: Int = 498
        const val ERROR_MESSAGE: String = "Cannot access the network without checking License"
        const val ERROR_NETWORK_MESSAGE: String = "Cannot access the network with network switch close"
    }

    /**
     * Both constructors leave type at UNDEFINED, so toString reports type=0.
     */
    constructor(cause: Throwable?): super(cause)

    constructor(): super()

    private var type: Int = UNDEFINED
    override fun toString(): String {
        return "ConnectServerException(type=$type)"
    }
}
