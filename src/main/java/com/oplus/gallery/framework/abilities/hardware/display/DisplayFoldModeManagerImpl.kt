/*
 * Works out a fold mode for a multi-display device from the power states of the default display
 * and a second display with the same name, and pushes that mode to registered observers when
 * either display changes. Observers sit in a set guarded by a read-write lock. The first
 * registration attaches one display listener to the system service and removing the last observer
 * detaches it, with an atomic flag keeping attach and detach paired. Each matching display
 * callback recomputes the mode through getFoldMode and hands it to a copy of the observer set.
 */
package com.oplus.gallery.framework.abilities.hardware.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock

/**
 * 通过监听主屏与副屏的状态变化来判断并通知折叠模式
 */
internal class DisplayFoldModeManagerImpl(
    context: Context,
    ability: IConfigAbility?,
) : IFoldModeManager {
    /**
     * Resolved once on first use. A null ability reads as false, so getFoldMode reports
     * NotSupported and secondaryDisplay stays null.
     */
    private val isMultiDisplay by lazy { ability.isMultiDisplay }
    private val displayManager by lazy { context.getSystemService(DisplayManager::class.java) }
    /**
     * Being a set, registering the same observer twice keeps one entry, and one unregister removes
     * it.
     */
    private val observers = mutableSetOf<IDisplay.FoldModeObserver>()
    private val lock = ReentrantReadWriteLock()
    /**
     * True exactly while displayListener is attached to the display manager.
     */
    private val listening = AtomicBoolean(false)
    private val displayListener = DisplayChangeListener()
    private val defaultDisplay by lazy { DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY) }
    /**
     * The first display, disabled ones included, that has the default display's name but a
     * different id. It is null on single-display configs or when nothing matches, and it is
     * cached, so displays added later are never considered.
     */
    private val secondaryDisplay by lazy {
        if (!isMultiDisplay) return@lazy null
        val defaultName = defaultDisplay?.name
        DisplayManagerCompat.getInstance(context).getDisplays("android.hardware.display.category.ALL_INCLUDING_DISABLED")
            .filter { display -> display.name == defaultName }.firstOrNull { display -> defaultDisplay?.displayId != display.displayId }
    }

    /**
     * 获取当前折叠模式
     *
     * @return [IDisplay.FoldMode.NotSupported] 设备不是多屏设备
     * [IDisplay.FoldMode.Closed] 主屏处于关闭状态且副屏未关闭
     * [IDisplay.FoldMode.Opened] 其余情况，包括无法获取主屏或副屏
     */
    override fun getFoldMode(): IDisplay.FoldMode {
        if (!isMultiDisplay) return IDisplay.FoldMode.NotSupported
        val defaultDisplay = defaultDisplay ?: return IDisplay.FoldMode.Opened
        val secondaryDisplay = secondaryDisplay ?: return IDisplay.FoldMode.Opened
        val defaultDisplayUnused = defaultDisplay.state == Display.STATE_OFF
        val secondaryDisplayUnused = secondaryDisplay.state == Display.STATE_OFF
        // Example: default OFF and secondary ON gives Closed. Default in any non-OFF state gives
        // Opened. Both OFF falls through to Opened.
        if (!defaultDisplayUnused) return IDisplay.FoldMode.Opened
        if (!secondaryDisplayUnused) return IDisplay.FoldMode.Closed
        return IDisplay.FoldMode.Opened
    }

    /**
     * 注册一个折叠模式监听器
     *
     * @param observer 折叠模式监听器
     */
    override fun registerFoldModeObserver(observer: IDisplay.FoldModeObserver) {
        lock.writeLock().withLock {
            observers.add(observer)
            // Only the call that flips the flag attaches the listener, so later registrations add
            // no duplicates. A null handler delivers callbacks on the registering thread's looper.
            if (listening.compareAndSet(false, true)) {
                displayManager.registerDisplayListener(displayListener, null)
                GLog.d("DisplayFoldModeManagerImpl") { "[registerFoldModeObserver] register display listener" }
            }
        }
    }

    /**
     * 移除之前注册的折叠状态监听器
     *
     * @param observer 折叠模式监听器
     */
    override fun unregisterFoldModeObserver(observer: IDisplay.FoldModeObserver) {
        lock.writeLock().withLock {
            observers.remove(observer)
            // Detaches only once the set is empty. The flag prevents a second detach when
            // unregister runs again on an empty set.
            if (observers.isEmpty() && listening.compareAndSet(true, false)) {
                displayManager.unregisterDisplayListener(displayListener)
                GLog.d("DisplayFoldModeManagerImpl") { "[unregisterFoldModeObserver] unregister display listener" }
            }
        }
    }

    private fun notifyFoldModeChanged() {
        val foldMode = getFoldMode()
        // Observers are called on a copy made under the read lock, outside any lock, so they can
        // register or unregister from onFoldModeChanged without the set changing mid-iteration.
        val currentObservers = lock.read { observers.toList() }
        currentObservers.forEach { observer -> observer.onFoldModeChanged(foldMode) }
    }

    private inner class DisplayChangeListener : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) {
            // Each change on either display notifies, even if the resulting mode is unchanged.
            val isDefaultDisplay = defaultDisplay?.displayId == displayId
            val isSecondaryDisplay = secondaryDisplay?.displayId == displayId
            if (!isDefaultDisplay && !isSecondaryDisplay) return
            notifyFoldModeChanged()
        }

        override fun onDisplayRemoved(displayId: Int) = Unit
    }

    companion object {
        private inline val IConfigAbility?.isMultiDisplay get() = this?.getBooleanConfig("is_multi_display") ?: false
    }
}
