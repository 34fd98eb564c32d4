/*
 * Picks the PhotoTransitionMaker for a launch: choose asks each registered maker in turn and
 * returns the first that accepts the intent, bundle and invokeFrom, falling back to the default
 * maker.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.content.Intent
import android.os.Bundle

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

/**
 * 不同的调用实例对应不同的过渡, 默认是 [defaultTransitionMaker]
 */
class PhotoTransitionMakers(
    private val defaultTransitionMaker: PhotoTransitionMaker
) {
    /**
     * mutableSetOf keeps insertion order and drops duplicates, so the earliest-registered maker
     * wins when several accept.
     */
    private val transitionMakers = mutableSetOf<PhotoTransitionMaker>()

    fun choose(
        intent: Intent,
        bundle: Bundle,
        invokeFrom: PhotoInputArgumentsViewModel.InvokeFrom
    ): PhotoTransitionMaker {
        for (maker in transitionMakers) {
            if (maker.chooseTransitionMaker(intent, bundle, invokeFrom)) return maker
        }
        // Also reached when nothing is registered, e.g. after clear.
        return defaultTransitionMaker
    }

    /**
     * 清空所有注册类
     */
    fun clear() = transitionMakers.clear()

    /**
     * Returns true only if the maker was not already registered; remove likewise returns true only
     * if it was present.
     */
    fun registerTransitionMaker(maker: PhotoTransitionMaker) = transitionMakers.add(maker)

    fun unregisterTransitionMaker(maker: PhotoTransitionMaker) = transitionMakers.remove(maker)
}
