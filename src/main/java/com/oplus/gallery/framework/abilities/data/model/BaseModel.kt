/*
 * Gives models a coroutine scope, a registry of content-change listeners and default accessors
 * that report nothing: count -1, empty lists, -1 indexes and empty bundles. Subclasses override
 * the accessors they back with data. Registration, removal and notifyContentChanged all
 * synchronize on one lock object.
 */
package com.oplus.gallery.framework.abilities.data.model

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.ModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The delegation expression runs per instance, so each model gets its own ModelScope.
 */
open class BaseModel<Data>(modelType: String = STR_EMPTY) : CoroutineScope by ModelScope() {
    companion object {
        const val NO_ITEM = 0
        const val INVALID_INDEX = -1
        const val COUNT_UNINITIALIZED = -1
        const val STR_EMPTY = ""
        const val INVALID_DATA_VERSION = -1L
        private const val TAG = "BaseModel"
        const val EMPTY_RELOADINFO_SIZE = 1
    }

    open val modelType: String = modelType

    /**
     * 日志标签，子类给出自己的名字
     */
    open fun getTag(): String = TAG

    /**
     * Uses the JVM finalize name so that garbage collection cancels the model's scope and its
     * coroutines.
     */
    fun finalize() {
        cancel()
    }

    private val mListenerLock = Any()
    /**
     * Used as a set: keys are listeners and values are always null.
     */
    private val mListeners = hashMapOf<OnContentChangedListener, Any?>()

    /**
     * Calls each listener with this model while holding the lock. HashMap iteration order is
     * unspecified, so listeners must not rely on being notified in any order.
     */
    fun notifyContentChanged() {
        synchronized(mListenerLock) {
            mListeners.keys.forEach { listener ->
                listener.onContentChanged(this@BaseModel)
            }
        }
    }

    open fun registerContentChangedListener(listener: OnContentChangedListener) {
        synchronized(mListenerLock) {
            // A duplicate is only logged, not re-added, so each listener gets one call per
            // notification.
            if (!mListeners.containsKey(listener)) {
                mListeners[listener] = null
                GLog.d(TAG, "registerContentChangedListener, listener: $listener")
            } else {
                GLog.d(TAG, "registerContentChangedListener, already add this listener")
            }
        }
    }

    open fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        synchronized(mListenerLock) {
            if (mListeners.containsKey(listener)) {
                mListeners.remove(listener)
                GLog.d(TAG, "unregisterContentChangedListener, listener: $listener")
            } else {
                GLog.d(TAG, "unregisterContentChangedListener, listener do not exist")
            }
        }
    }

    val isEmptyListeners: Boolean get() = mListeners.isEmpty()

    open fun setPositiveOrder(isAscend: Boolean) {
    }

    open fun forceDirty() {
        //默认空实现。
    }

    /**
     * The default -1L equals INVALID_DATA_VERSION.
     */
    open fun reload(): Long {
        return -1L
    }

    open val isLoading: Boolean get() = false

    /**
     * The default -1 equals COUNT_UNINITIALIZED.
     */
    open val count: Int get() = -1

    open val name: String get() = STR_EMPTY

    open val dirName: String get() = name

    open fun getItems(start: Int, count: Int): List<Data> {
        return emptyList()
    }

    open val coverItems: List<Data> get() = emptyList()

    open val description: String get() = STR_EMPTY

    open fun prepareCoverItems(start: Int, count: Int) {
    }

    open fun setCoverItems(covers: List<CoverItem>): Boolean {
        return false
    }

    open var needForceRefresh: Boolean = false

    /**
     * The default -1 equals INVALID_INDEX, as does getIndexOfItem's default.
     */
    open fun getIndexOfItemOffset(offset: Int, path: Path?, hint: Int): Int {
        return -1
    }

    open fun getIndexOfItem(path: Path, hint: Int): Int {
        return -1
    }

    /**
     * A new empty Bundle is built on each read, as is the one for specifiedCount.
     */
    open val details: Bundle get() = Bundle()

    open val specifiedCount: Bundle get() = Bundle()

    open val allPath: List<Path>
        get() = emptyList()

    open fun getPaths(start: Int, count: Int): List<Path> {
        return emptyList()
    }
}
