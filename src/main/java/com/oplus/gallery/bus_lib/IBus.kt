package com.oplus.gallery.bus_lib

/**
 * mode selects how the subscriber's methods are found; 0 is used unless a caller passes another
 * value.
 */
interface IBus {

    /**
     * Post an object and handle it immediately.
     * No way to earlier post data from [postSticky].
     */
    fun post(event: Any)

    /**
     * Function similar to post.
     * The difference is that this data is stored as sticky data and can be posted in the future.
     * In other words, subscribers registered later can still receive the previous event.
     */
    fun postSticky(event: Any)

    /**
     * Obtain all annotations and associated data based on the object class.
     * Later calls to [post] will automatically distribute the data.
     */
    fun register(subscriber: Any, mode: Int = 0)

    /**
     * Unregister the subscriber's methods.
     */
    fun unregister(subscriber: Any)
}
