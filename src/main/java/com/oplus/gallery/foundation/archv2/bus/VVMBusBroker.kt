package com.oplus.gallery.foundation.archv2.bus

import androidx.lifecycle.LifecycleOwner

/**
 * Broker to bus life cycle.
 */
class VVMBusBroker(private val owner: LifecycleOwner) {

    private val brokerConfig = BrokerConfig()

    /**
     * Tracks every bus from createBus so pause, resume and shutdown reach all of them.
     */
    private val buses = HashSet<VVMBus>(0)

    /**
     * Create a message bus with default config.
     */
    fun createBus(): VVMBus {
        return VVMBusImpl(this, owner).also(buses::add)
    }

    /**
     * Destroy a message bus.
     */
    fun destroyBus(bus: VVMBus) {
        // The bus is released before it leaves the set.
        bus.release()
        buses.remove(bus)
    }

    /**
     * Accepts a config for this broker; it is currently ignored.
     */
    fun config(config: BrokerConfig) {

    }

    /**
     * Pause all the buses manage by this broker.
     */
    fun pause() {
        buses.forEach(VVMBus::pause)
    }

    /**
     * Resume all the buses manage by this broker.
     */
    fun resume() {
        buses.forEach(VVMBus::resume)
    }

    /**
     * Shut down all the bus this broker manage.
     */
    fun shutdown() {
        buses.forEach(VVMBus::release)
    }
}
