/*
 * Base for extension stacks whose pushed and returned values share one entry type. isAllVaild
 * answers false unless a subclass overrides it.
 */
package com.oplus.gallery.pictureeditorpage.frame

import android.content.Context

import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry

abstract class ExtendCacheStack<T : EditCacheEntry, S : Any?>(context: Context, cacheName: String) : AbstractCacheStack<T, T, S>(context, cacheName) {
    open fun isAllVaild(): Boolean {
        return false;
    }
}
