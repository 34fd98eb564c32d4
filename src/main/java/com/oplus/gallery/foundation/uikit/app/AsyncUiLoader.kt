/*
 * Inflates a ViewStub's layout on the shared inflate thread. Back on the UI thread, it puts the
 * new view in the stub's place, with the same index and layout params, and then calls the caller's
 * callback. If the lifecycle has fallen below CREATED by then, the result is dropped.
 * initAsyncUiLoaderThread starts that shared thread early from a worker thread.
 */
package com.oplus.gallery.foundation.uikit.app

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.aiunit.vision.ReplaceViewSuccessLog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * 异步加载界面组件
 */
@UiThread
public fun ViewStub.asyncInflate(
    lifecycleOwner: LifecycleOwner,
    onInflatedCallback: (View) -> Unit,
) {
    // A local variable is enough to keep the inflater alive: the queued request holds a reference
    // to it until the callback handler clears it.
    val asyncLayoutInflater = AsyncLayoutInflaterUseHandler(context)
    val layoutResource = layoutResource
    // This is null once the stub has been detached. The view is then inflated without a parent and
    // only passed to onInflatedCallback.
    val parent = this.parent as? ViewGroup

    val inflateFinishedListener = object : AsyncLayoutInflaterUseHandler.OnInflateFinishedListener {
        override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
            // CREATED or later also covers STARTED and RESUMED. After DESTROYED, the view is
            // neither attached nor reported.
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                GTrace.traceBegin("asyncInflate:" + view.javaClass)
                view.let { inflatedView ->
                    // copy from ViewStub#replaceSelfWithView
                    parent?.run {
                        // The index is taken before removal, so a stub at index 2 is replaced by
                        // the view at index 2. If the stub is no longer a child, the index is -1
                        // and addView appends at the end.
                        val index = indexOfChild(this@asyncInflate)
                        removeViewInLayout(this@asyncInflate)
                        val layoutParams = this@asyncInflate.layoutParams
                        GLog.d(TAG, msgBlock = ReplaceViewSuccessLog)
                        // The stub's params keep the sizes set in XML; without them, addView uses
                        // the parent's default params.
                        if (layoutParams != null) {
                            addView(inflatedView, index, layoutParams)
                        } else {
                            addView(inflatedView, index)
                        }
                    }
                    onInflatedCallback(inflatedView)
                }
                GTrace.traceEnd()
            } else {
                GLog.w(TAG) {
                    "onInflateFinished:lifecycle is not created"
                }
            }
        }
    }
    asyncLayoutInflater.apply {
        inflate(layoutResource, parent, inflateFinishedListener)
    }
}

internal const val TAG = "AsyncUiLoader"

/**
 * 初始化异步加载线程
 */
@WorkerThread
public fun initAsyncUiLoaderThread() {
    // Reading the InflateThread instance runs its companion initializer, which starts the thread.
    AsyncLayoutInflaterUseHandler.initThread()
}
