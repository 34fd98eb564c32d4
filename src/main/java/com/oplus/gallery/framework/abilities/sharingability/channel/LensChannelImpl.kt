/*
 * Keeps one LensWrapper per caller Lifecycle in a map, and every access synchronizes on that map.
 * Registering builds a new wrapper, replaces any earlier one for the same Lifecycle and subscribes
 * it as a Lifecycle observer. Unregistering unsubscribes the wrapper and drops it. The enable,
 * query and start calls forward to the wrapper for that Lifecycle, so they do nothing or return
 * false until a registration for it exists.
 */
package com.oplus.gallery.framework.abilities.sharingability.channel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.sharing.channel.ILensAdapter
import com.oplus.gallery.framework.abilities.sharing.channel.ILensChannel

/**
 * 用于对ILensChannel接口的实现，提供给Lens功能识图的优化
 *
 */
class LensChannelImpl(private val context: Context) : ILensChannel, AutoCloseable {
    /**
     * Keyed by the caller's Lifecycle. All reads and writes happen inside synchronized(wrappers).
     */
    private val wrappers = mutableMapOf<Lifecycle, LensWrapper>()
    /**
     * 使能lens相关功能
     *
     * @param invoker 调用方Activity
     * @param enabled 是否使能
     */
    override fun setEnableLens(invoker: Lifecycle, enabled: Boolean) {
        synchronized(wrappers) {
            // With no wrapper registered the call is ignored; the flag is not kept for a later
            // registration.
            wrappers[invoker]?.setEnabled(enabled)
        }
    }

    /**
     * 获取lens是否使能
     *
     * @param invoker 调用方Activity
     * @return lens是否使能
     */
    override fun isEnabled(invoker: Lifecycle): Boolean {
        synchronized(wrappers) {
            return wrappers[invoker]?.isEnabled() ?: false
        }
    }

    /**
     * 开始执行lens
     *
     * @param invoker 调用方Activity
     * @return lens是否成功开启
     */
    override fun startLens(invoker: Lifecycle): Boolean {
        synchronized(wrappers) {
            // Returns false if no wrapper is registered for this Lifecycle.
            return wrappers[invoker]?.startLens() ?: false
        }
    }

    /**
     * 注册lens数据提供者
     *
     * @param invoker 调用方Activity
     * @param adapter Lens数据适配器
     */
    override fun registerDataAdapter(invoker: Lifecycle, adapter: ILensAdapter) {
        synchronized(wrappers) {
            val wrapper = createLensWrapper(adapter)
            // put returns the replaced wrapper, whose observer is removed so it stops receiving
            // resume and pause events. The new wrapper starts with enabled false.
            wrappers.put(invoker, wrapper)?.run {
                invoker.removeObserver(this)
            }
            invoker.addObserver(wrapper)
        }
    }


    /**
     * 注销lens数据提供者
     *
     * @param invoker 调用方Activity
     * @param adapter Lens数据适配器
     */
    override fun unregisterDataAdapter(invoker: Lifecycle, adapter: ILensAdapter) {
        synchronized(wrappers) {
            // The adapter argument is not compared, so whatever wrapper is registered for this
            // Lifecycle is removed.
            wrappers[invoker]?.let {
                invoker.removeObserver(it)
                wrappers.remove(invoker)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun createLensWrapper(adapter: ILensAdapter): LensWrapper {
        return LensWrapper(context, adapter)
    }

    /**
     * Leaves the map and the registered observers untouched.
     */
    override fun close() {
        // do nothing
    }
}
