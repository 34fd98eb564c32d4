package com.oplus.gallery.framework.abilities.sharing;

import com.oplus.gallery.framework.abilities.sharing.channel.ILensChannel;
import com.oplus.gallery.framework.abilities.sharing.channel.INfcChannel;
import com.oplus.gallery.framework.abilities.sharing.channel.IShareChannel;

import org.jetbrains.annotations.Nullable;

/**
 * OplusGallery Sharing Ability.
 *
 */
public interface ISharingAbility extends AutoCloseable {

    /**
     * Every channel getter may return null, so callers must check a channel before using it.
     */
    @Nullable
    IShareChannel getShareChannel();

    @Nullable
    ILensChannel getLensChannel();

    @Nullable
    INfcChannel getNfcChannel();
}
