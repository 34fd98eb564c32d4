/*
 * Holds the shared-album configuration and checks privacy authorization and online status. Calling
 * init on a worker thread replaces the cached config with the server's copy when the request
 * succeeds. Without a successful init, getConfig falls back to a default instance that it creates
 * once and then keeps.
 */
package com.oplus.sharealbum.helper

import androidx.annotation.WorkerThread

import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.bean.SharedAlbumConfigResponse
import com.oplus.sharealbum.bean.SharedAlbumRequest
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.net.callExt
import com.oplus.sharealbum.service.ISharedAlbumService

import kotlin.jvm.JvmStatic

object SharedAlbumConfigHelper {
    private var sharedAlbumConfig: SharedAlbumConfigResponse? = null

    @JvmStatic
    fun isPrivacyAuthorized(): Boolean {
        // Casts the context itself, not its applicationContext, and closes the ability after
        // reading the flag; a missing ability gives false.
        return (ContextGetter.context as GalleryApplication).getAppAbility(IPrivacyAuthorizingAbility::class.java)?.run {
            val flag = isPrivacyAuthorized("authorize_share_album")
            IOUtils.closeQuietly(this)
            flag
        } == true
    }

    @WorkerThread
    fun checkIsOnline(): Boolean {
        run {
            SharedAlbumHttpManager.instance
                .create(ISharedAlbumService::class.java).isOnline(SharedAlbumRequest()).callExt()
        }.let { response ->
            return when (response.isSuccess) {
                // A successful response with no data or no flag still counts as online, so this
                // returns false only when the server explicitly says so.
                true -> response.data?.flag ?: true
                else -> true //请求失败默认开启
            }
        }
    }

    fun getConfig(): SharedAlbumConfigResponse {
        // The first call made without a prior successful init stores a default config, and later
        // calls return that same instance until init replaces it.
        return sharedAlbumConfig ?: SharedAlbumConfigResponse().apply { sharedAlbumConfig = this }
    }

    @WorkerThread
    fun init() {
        SharedAlbumHttpManager.instance
            .create(ISharedAlbumService::class.java).getConfig(SharedAlbumRequest()).callExt().let { response ->
                when (response.isSuccess) {
                    // A success with null data still resets the config to a default, while a
                    // failed request keeps whatever config was held before.
                    true -> sharedAlbumConfig = response.data ?: SharedAlbumConfigResponse()
                    else -> return
                }
            }
    }
}
