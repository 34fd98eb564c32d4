/*
 * OkHttp interceptor that stops a request before it reaches the network when share-album
 * authorization or the network-use switch is off. In either case it does not call proceed. Instead
 * it builds a local HTTP/1.0 response with a custom status code and a plain-text body, so callers
 * receive an ordinary unsuccessful response rather than an exception.
 */
package com.oplus.sharealbum.net

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 用于检查License是否授权，如果没授权，不允许访问网络。
 */
class CheckLicenseInterceptor : Interceptor {
    companion object {
        private const val TAG = "CheckLicenseInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The authorization check runs first. When both conditions fail, the response carries
        // NO_CHECK_LICENSE (499), not NETWORK_SWITCH_CLOSE (498).
        if (!CloudSyncStatusManager.getInstance().isShareAlbumAuthorized) {
            val protocol = Protocol.HTTP_1_0
            GLog.e(TAG, "intercept, Cannot access the network without checking License")
            return Response.Builder().code(ConnectServerException.NO_CHECK_LICENSE).request(chain.request())
                .message(ConnectServerException.ERROR_MESSAGE).body(
                    ResponseBody.create(
                        "text/plain".toMediaTypeOrNull(), ConnectServerException.ERROR_MESSAGE)
                ).protocol(protocol).build()
        }
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            val protocol = Protocol.HTTP_1_0
            GLog.e(TAG, "intercept, Cannot access the network with network switch close")
            return Response.Builder().code(ConnectServerException.NETWORK_SWITCH_CLOSE).request(chain.request())
                .message(ConnectServerException.ERROR_NETWORK_MESSAGE).body(
                    ResponseBody.create(
                        "text/plain".toMediaTypeOrNull(), ConnectServerException.ERROR_NETWORK_MESSAGE)
                ).protocol(protocol).build()
        }
        // Only when both checks pass does the request continue down the chain unchanged.
        return chain.proceed(chain.request())
    }

}
