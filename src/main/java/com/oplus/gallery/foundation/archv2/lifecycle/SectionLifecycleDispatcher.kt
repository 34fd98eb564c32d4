/*
 * Adds system UI event forwarding to the inherited lifecycle handling for
 * ISectionLifecycleObserver. Each notify method logs the call, then passes the event to every
 * currently attached observer in attach order. Observers that are registered but detached receive
 * nothing. Registration and attachment come entirely from BaseLifecycleDispatcher, so an observer
 * must be added and then attached before it sees these events.
 */
package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 派遣组件，
 * 多个订阅者 [ISectionLifecycleObserver] 都是它的观察者，
 * 每个订阅者 [ISectionLifecycleObserver] 都有它自己的 lifecycle ，它的分发系统事件是 notifyXXX 方法。
 */
class SectionLifecycleDispatcher : BaseLifecycleDispatcher<ISectionLifecycleObserver>(),
    ISystemUIEventNotifier {

    /**
     * Hands the new owner's lifecycle to the observer before the owner is used.
     */
    override fun createLifecycleOwner(observer: ISectionLifecycleObserver): SectionLifecycleOwner<ISectionLifecycleObserver> {
        return super.createLifecycleOwner(observer).apply {
            // This runs inside createLifecycleOwner, which addObserverIfAbsent calls before it
            // dispatches ON_CREATE. So the observer already holds its lifecycle before onCreate,
            // as its interface requires.
            observer.setLifecycle(lifecycle)
        }
    }

    /**
     * @see ISystemUIEventObserver.onAppUiStateChanged
     */
    override fun notifyAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        GLog.d(TAG, "notifyAppUiStateChanged: config = $config")
        // map copies the observers into a new list first, so a callback that attaches or detaches
        // observers does not disturb this loop.
        attachedObserverList.map { it.lifecycleObserver }.forEach {
            it.onAppUiStateChanged(config)
        }
    }

    override fun notifyBackPressed(isBackHandled: Boolean): Boolean {
        GLog.d(TAG, "notifyBackPressed: isBackHandled = $isBackHandled")
        // Every attached observer is called, with no early exit, and each one receives the running
        // result. For example, with input false and observers returning false, true, false, the
        // third observer sees true and the method returns true.
        var newHandleResult = isBackHandled
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            if (it.onBackPressed(newHandleResult)) {
                newHandleResult = true
            }
        }

        return newHandleResult
    }

    override fun notifyKeyDown(keyCode: Int): Boolean {
        GLog.d(TAG, "notifyKeyDown: keyCode = $keyCode")
        // Unlike a back press, a key event starts from false and each observer receives only the
        // key code. The result is true if any observer returned true, and all observers are still
        // called.
        var newHandleResult = false
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            if (it.onKeyDown(keyCode)) {
                newHandleResult = true
            }
        }

        return newHandleResult
    }

    override fun notifyKeyLongPress(keyCode: Int): Boolean {
        GLog.d(TAG, "notifyKeyLongPress: keyCode = $keyCode")
        var newHandleResult = false
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            if (it.onKeyLongPress(keyCode)) {
                newHandleResult = true
            }
        }

        return newHandleResult
    }

    override fun notifyKeyMultiple(keyCode: Int, count: Int): Boolean {
        GLog.d(TAG, "notifyKeyMultiple: keyCode = $keyCode")
        var newHandleResult = false
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            if (it.onKeyMultiple(keyCode, count)) {
                newHandleResult = true
            }
        }

        return newHandleResult
    }

    override fun notifyKeyUp(keyCode: Int): Boolean {
        GLog.d(TAG, "notifyKeyUp: keyCode = $keyCode")
        var newHandleResult = false
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            if (it.onKeyUp(keyCode)) {
                newHandleResult = true
            }
        }

        return newHandleResult
    }

    override fun notifyWindowFocusChanged(hasFocus: Boolean) {
        GLog.d(TAG, "notifyWindowFocusChanged: hasFocus = $hasFocus")
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            it.onWindowFocusChanged(hasFocus)
        }
    }

    override fun notifyWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        GLog.d(TAG, "notifyWindowInsetsChanged: windowInsets = $windowInsets")
        attachedObserverList.map {
            it.lifecycleObserver
        }.forEach {
            it.onWindowInsetsChanged(windowInsets)
        }
    }

    companion object {
        const val TAG = "SectionLifecycleDispatcher"
    }
}
