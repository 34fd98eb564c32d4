/*
 * Exposes the NFC, lens and share channels of the sharing ability, each built lazily on first
 * access. The ability is its own domainInstance, so closing it runs close, which shuts each
 * channel through its concrete implementation.
 */
package com.oplus.gallery.framework.abilities.sharingability

import android.content.Context
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.sharing.ISharingAbility
import com.oplus.gallery.framework.abilities.sharing.channel.ILensChannel
import com.oplus.gallery.framework.abilities.sharing.channel.INfcChannel
import com.oplus.gallery.framework.abilities.sharing.channel.IShareChannel
import com.oplus.gallery.framework.abilities.sharingability.channel.LensChannelImpl
import com.oplus.gallery.framework.abilities.sharingability.channel.NfcChannelImpl
import com.oplus.gallery.framework.abilities.sharingability.channel.ShareChannelImpl

/**
 * Implement [ISharingAbility], providing implementations of nfc, lens, and share channel.
 */
class SharingAbilityImpl(private val context: Context) : AbsAppAbility(), ISharingAbility {
    override val domainInstance: AutoCloseable = this
    /**
     * On Android U and later no NFC channel is built and callers receive null.
     */
    override val nfcChannel: INfcChannel? by lazy { if (ApiLevelUtil.isAtLeastAndroidU()) null else NfcChannelImpl() }
    override val lensChannel: ILensChannel? by lazy { LensChannelImpl(context) }
    override val shareChannel: IShareChannel? by lazy { ShareChannelImpl() }

    /**
     * The safe casts skip a null nfcChannel and any channel that is not one of these
     * implementations.
     */
    override fun close() {
        (nfcChannel as? NfcChannelImpl)?.close()
        (lensChannel as? LensChannelImpl)?.close()
        (shareChannel as? ShareChannelImpl)?.close()
    }
}
