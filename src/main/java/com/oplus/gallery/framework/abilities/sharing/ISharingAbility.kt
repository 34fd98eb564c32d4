package com.oplus.gallery.framework.abilities.sharing

import com.oplus.gallery.framework.abilities.sharing.channel.ILensChannel
import com.oplus.gallery.framework.abilities.sharing.channel.INfcChannel
import com.oplus.gallery.framework.abilities.sharing.channel.IShareChannel

/**
 * OplusGallery Sharing Ability.
 *
 */
interface ISharingAbility : AutoCloseable {

    /**
     * Every channel may be null, so callers must check a channel before using it.
     */
    val shareChannel: IShareChannel?

    val lensChannel: ILensChannel?

    val nfcChannel: INfcChannel?
}
