package com.oplus.gallery.foundation.exif.raw;

/**
 * PropertySource
 *
 */
public interface PropertySource extends ThreadDependentObject {

    /**
     * set
     *
     * @param key   key
     * @param value value
     * @param <TValue> TValue
     * @return new value change
     */
    <TValue> boolean set(PropertyKey<TValue> key, TValue value);

    /**
     * get
     *
     * @param key key
     * @param <TValue> TValue
     * @return get value
     */
    <TValue> TValue get(PropertyKey<TValue> key);

    /**
     * addCallback
     *
     * @param key      key
     * @param callback callback
     * @param <TValue> TValue
     */
    <TValue> void addCallback(PropertyKey<TValue> key, PropertyChangedCallback<TValue> callback);

    /**
     * removeCallback
     *
     * @param key     key
     * @param callback callback
     * @param <TValue> TValue
     */
    <TValue> void removeCallback(PropertyKey<TValue> key, PropertyChangedCallback<TValue> callback);

}
