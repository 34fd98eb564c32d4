package com.oplus.gallery.framework.abilities.sharing.channel;

/**
 * The Share channel, which consists of the quick share and interaction functions.
 *
 */
public interface IShareChannel extends AutoCloseable {
}
