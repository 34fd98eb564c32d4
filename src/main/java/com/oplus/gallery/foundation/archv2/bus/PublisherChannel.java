/*
 * A one-way channel that publishes a value of type T.
 */
package com.oplus.gallery.foundation.archv2.bus;

public interface PublisherChannel<T> extends IBusChannel<T, Object> {
    /**
     * Returns nothing, so senders get no reply.
     */
    void publish(final T args);
}
