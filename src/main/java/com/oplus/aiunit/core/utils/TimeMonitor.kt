/*
 * Measures elapsed wall-clock milliseconds between a start call and a later stop or time call;
 * start runs in the constructor unless autoStart is false.
 */
package com.oplus.aiunit.core.utils

class TimeMonitor(autoStart: Boolean = true) {

    @Volatile
    var startTime: Long = 0L
        private set

    @Volatile
    var duration = 0L

    init {
        if (autoStart) {
            start()
        }
    }

    @Synchronized
    fun start(): Long {
        duration = 0L
        startTime = System.currentTimeMillis()
        return startTime
    }

    @Synchronized
    fun stop(): Long {
        val stopTime = System.currentTimeMillis()
        // Repeated stops keep measuring from the same start.
        duration = stopTime - startTime
        return stopTime
    }

    fun time(): Long {
        stop()
        return duration
    }
}
