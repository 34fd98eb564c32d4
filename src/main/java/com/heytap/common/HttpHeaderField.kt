/*
 * Holds the HTTP header name that carries the cloud configuration version.
 */
package com.heytap.common

interface HttpHeaderField {
    companion object {
        /**
         * 云控版本号
         */
        const val CLOUD_CONFIG_VER = "TAP-APP-CONF-VER"
    }
}
