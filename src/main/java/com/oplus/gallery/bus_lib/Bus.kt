/*
 * Gives one shared bus object whose calls all forward unchanged to a single private RealBus.
 */
package com.oplus.gallery.bus_lib

object Bus : IBus {
    /**
     * Every caller of Bus shares this one RealBus, including its lock, subscriber maps and stored
     * sticky events.
     */
    private val realBus = RealBus()

    override fun post(event: Any) {
        realBus.post(event)
    }

    override fun postSticky(event: Any) {
        realBus.postSticky(event)
    }

    /**
     * In RealBus, mode 0 or 1 picks the method finder; any other mode registers nothing and only
     * logs an error.
     */
    override fun register(subscriber: Any, mode: Int) {
        realBus.register(subscriber, mode)
    }

    override fun unregister(subscriber: Any) {
        realBus.unregister(subscriber)
    }
}
