/*
 * Reads the device fold state from a global setting and forwards its changes to registered
 * observers. One ContentObserver on the setting's URI is registered when observers are added and
 * unregistered once the set becomes empty. Both steps run under the write lock, so the set and the
 * registration flag stay in step. On each change the mode is read once, and the observers are
 * copied under the read lock and called outside it. A callback can therefore register or
 * unregister without trying to take the write lock while a read lock is held.
 */
package com.oplus.gallery.framework.abilities.hardware.display

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 此为 Oplus 系统定制接口，后续可能不维护
 */
@Deprecated(message = "此为 Oplus 系统定制接口，后续可能不维护", replaceWith = ReplaceWith("com.oplus.gallery.framework.abilities.hardware.display.DisplayFoldModeManagerImpl"))
class OplusFoldModeManagerImpl(private val context: Context) : IFoldModeManager {

    companion object {
        /**
         * 使用 Settings 实现
         */
        val FOLD_MODE_URI: Uri = Settings.Global.getUriFor("oplus_system_folding_mode")
    }

    /**
     * 注册的观察者，通过 [observersLock] 锁读写以保证线程安全
     */
    private val observers = mutableSetOf<IDisplay.FoldModeObserver>()

    /**
     * 读写锁，写锁只在增删 [observers] 时获取，读锁只在通知 [observers] 时获取
     */
    private val observersLock = ReentrantReadWriteLock()

    /**
     * 是否已经注册系统的 Observer
     */
    private val registered = AtomicBoolean(false)

    /**
     * 感知折叠状态变化的 [ContentObserver]
     */
    private val contentObserver = FoldModeContentObserver()

    override fun getFoldMode(): IDisplay.FoldMode {
        // A missing setting falls back to -1, and so does any value other than 0 or 1. All of
        // these map to NotSupported.
        return when (Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)) {
            0 -> IDisplay.FoldMode.Closed
            1 -> IDisplay.FoldMode.Opened
            else -> IDisplay.FoldMode.NotSupported
        }
    }

    override fun registerFoldModeObserver(observer: IDisplay.FoldModeObserver) {
        observersLock.write {
            observers.add(observer)
            // The flag makes repeated registrations issue only one system registration. Adding the
            // same observer twice leaves the set unchanged.
            if (registered.compareAndSet(false, true)) {
                context.contentResolver.registerContentObserver(FOLD_MODE_URI, false, contentObserver)
            }
        }
    }

    override fun unregisterFoldModeObserver(observer: IDisplay.FoldModeObserver) {
        observersLock.write {
            observers.remove(observer)
            // The system observer is dropped only when the last observer leaves. Removing an
            // observer that was never added has no effect while others remain.
            if (observers.isEmpty() && registered.compareAndSet(true, false)) {
                context.contentResolver.unregisterContentObserver(contentObserver)
            }
        }
    }

    /**
     * 感知屏幕运转模式（折叠、展开等）发生变化的 [ContentObserver]
     */
    private inner class FoldModeContentObserver : ContentObserver(null) {
        /**
         * With a null Handler this callback arrives on a binder thread, so observers are notified
         * off the main thread.
         */
        override fun onChange(selfChange: Boolean) {
            // 先在读锁下复制观察者列表，再在锁外逐个通知
            val foldMode = getFoldMode()
            val toBeNotified = observersLock.read { observers.toList() }
            toBeNotified.forEach { it.onFoldModeChanged(foldMode) }
        }
    }
}
