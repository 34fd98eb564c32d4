package com.oplus.gallery.framework.abilities.resourcing.requester.avplayer;

import com.oplus.gallery.framework.abilities.resourcing.requester.IRequester;
import com.oplus.gallery.standard_lib.codec.player.AVPlayer;

/**
 * The interface for the AVPlayer requester.
 */
public interface IAVPlayerRequester extends IRequester<AVPlayer> {
}
