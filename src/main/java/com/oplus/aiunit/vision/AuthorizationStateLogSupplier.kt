package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AuthorizationStateLogSupplier(private val cloudSync: Boolean, private val shareAlbum: Boolean, private val authorizationReconfirmed: Boolean) : () -> String? {
    override fun invoke(): String? = "authorization state: cloudSync=$cloudSync, shareAlbum=$shareAlbum, authorizationReconfirmed=$authorizationReconfirmed"
}
