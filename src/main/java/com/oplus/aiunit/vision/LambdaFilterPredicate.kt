/*
 * Wraps a Kotlin (Any?) -> Boolean function as a java.util.function.Predicate so Java filtering
 * calls can use it; test forwards its argument, null included, to that function.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy

import java.util.function.Predicate

class LambdaFilterPredicate(
    private val function: (Any?) -> Boolean,
    private val kind: Int
) : Predicate<Any?> {

    override fun test(t: Any?): Boolean {
        // kind only selects a branch, so to make one kind behave differently, edit that branch
        // alone; the other kinds and else stay as they are.
        return when (kind) {
            0 -> function(t)
            1 -> function(t)
            2 -> function(t)
            3 -> function(t)
            4 -> function(t)
            5 -> function(t)
            6 -> function(t)
            7 -> function(t)
            8 -> function(t)
            9 -> function(t)
            10 -> function(t)
            // Kind 11 was TearDownOverlaysAction's predicate bridge, which only calls function;
            // every kind, unknown ones included, calls function directly.
            11 -> function(t)
            12 -> function(t)
            13 -> function(t)
            14 -> function(t)
            15 -> function(t)
            16 -> function(t)
            else -> function(t)
        }
    }
}
