package com.oplus.gallery.foundation.exif.raw;

/**
 * callback
 *
 * @param <TValue> TValue
 */
@FunctionalInterface
public interface PropertyChangedCallback<TValue> {

    /**
     * onPropertyChanged
     *
     * @param sender sender
     * @param key    key
     * @param args   args
     */
    void onPropertyChanged(PropertySource sender, PropertyKey<TValue> key, PropertyChangeEventArgs<TValue> args);

}
