// Stand-in for the outside UI library's sound loader. Step a runs the load of the given sound ids
// off the main thread; the host plays no sounds, so loading keeps the ids as loaded.
package com.garberex.appcompat.soundloadutil

object COUIAsyncSoundUtil {
    private val loaded = mutableSetOf<Int>()

    @JvmStatic
    fun a(soundIds: IntArray) {
        synchronized(loaded) { soundIds.forEach { loaded.add(it) } }
    }

    @JvmStatic
    fun isLoaded(soundId: Int): Boolean = synchronized(loaded) { soundId in loaded }
}
