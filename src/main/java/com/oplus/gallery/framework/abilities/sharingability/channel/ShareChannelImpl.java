/*
 * Implements the share channel with no state, so close has no effect.
 */
package com.oplus.gallery.framework.abilities.sharingability.channel;

import com.oplus.gallery.framework.abilities.sharing.channel.IShareChannel;

public final class ShareChannelImpl implements IShareChannel {

    @Override
    public void close() {
        // do nothing.
    }
}
