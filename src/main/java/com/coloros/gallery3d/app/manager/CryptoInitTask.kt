/*
 * When invoked, fetches ICryptoAbility from the module's GalleryApplication, calls initJmgCrypto
 * and closes the ability. With no GalleryApplication or ability, it does nothing.
 */
package com.coloros.gallery3d.app.manager

import com.oplus.gallery.framework.abilities.crypto.ICryptoAbility
import com.oplus.gallery.framework.app.GalleryApplication

class CryptoInitTask(private val module: AppModule) : () -> Unit {

    override fun invoke() {
        (module.app.applicationContext as? GalleryApplication)?.getAppAbility(ICryptoAbility::class.java)
            ?.use {
                it.initJmgCrypto()
            }
    }
}
