/*
 * Hosts custom cast content on a secondary display. onCreate builds the view from the window's
 * decor view and keeps a reference to it. onStop removes that view from its parent. Each lifecycle
 * step is reported to the callback only after the framework's own handling has run.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastCustomContent

/**
 * Shows the content supplied by customContent on the given display, and detaches it again when
 * stopped; onLifecycleEvent hears its create, start and stop.
 */
internal class CastPresentation(
    activityContext: Context,
    display: Display,
    private val customContent: ICastCustomContent,
    private val onLifecycleEvent: (Lifecycle.Event) -> Unit = {}
) : Presentation(activityContext, display) {

    // Kept so onStop can detach the same view that onCreate set. It stays null if the window was
    // null at create time.
    private var contentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(TAG, "onCreate")
        // With no window, no content is set, but ON_CREATE is still reported. contentView then
        // stays null, so onStop has nothing to detach.
        window?.decorView?.let {
            val view = customContent.getContent(it)
            setContentView(view)
            contentView = view
        }
        onLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        onLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        GLog.d(TAG, "onStop")
        // Removing the view clears its parent, which Android requires before the same View object
        // can be added to another hierarchy.
        val parent = contentView?.parent as? ViewGroup
        contentView?.let { contentV ->
            parent?.removeView(contentV)
        }
        onLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    companion object {
        private const val TAG = "CastPresentation"
    }
}
