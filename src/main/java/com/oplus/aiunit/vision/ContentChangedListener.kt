/*
 * Routes a data-model content change to one of several owners, chosen by an integer kind fixed at
 * construction. The owner is cast to the type its kind expects, so kind and owner must be paired
 * correctly or the cast throws a ClassCastException.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.timeline.viewmodel.onContentChangedTask
import com.oplus.gallery.framework.abilities.caching.xqip.XqipCacheKeyLoader
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.dataability.impl.DataModelGateway
import com.oplus.gallery.framework.dataability.impl.DataSessionImpl
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Content change listener shared by several owners, the handling is picked by [kind].
 */
class ContentChangedListener(
    private val owner: Any,
    private val kind: Int,
) : OnContentChangedListener {
    override fun onContentChanged(model: BaseModel<*>) {
        // Kind decides both the owner's expected type and the reaction, so 0 to 3 each expect a
        // specific owner and any other value falls through to the session branch.
        when (kind) {
            0 -> {
                // The album set view model reloads its MTP rows at its own priority.
                (owner as AllAlbumSetViewModel).loadMtpData()
            }
            1 -> {
                val viewModel: TimelineViewModel = owner as TimelineViewModel
                // The work runs on an IO coroutine owned by the timeline view model, so this
                // callback returns without waiting; the coroutine name joins the view model's tag
                // with a fixed suffix.
                viewModel.launch(Dispatchers.IO + CoroutineName(viewModel.tag + ".contentChangedListener")) {
                    viewModel.onContentChangedTask(model)
                }
            }
            2 -> {
                val loader: XqipCacheKeyLoader = owner as XqipCacheKeyLoader
                loader.start(true)
            }
            3 -> {
                // This local shadows the incoming model, so each gateway listener receives the
                // gateway's own model rather than the one passed to this callback.
                val model: DataModelGateway<*> = owner as DataModelGateway<*>
                val listeners: Iterator<OnContentChangedListener> = model.listeners.iterator()
                while (listeners.hasNext()) {
                    listeners.next().onContentChanged(model.model)
                }
            }
            else -> {
                // Every kind other than 0 to 3 lands here, so an owner of any other type fails the
                // cast.
                val session: DataSessionImpl<*> = owner as DataSessionImpl<*>
                // Only the first component of each entry is used, and each listener receives the
                // session's id.
                for ((listener, _) in session.listeners) {
                    listener.onContentChanged(session.id)
                }
            }
        }
    }
}
