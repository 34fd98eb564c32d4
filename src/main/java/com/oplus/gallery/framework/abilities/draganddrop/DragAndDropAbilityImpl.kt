/*
 * Starts a system drag on a view: it turns an adapter's data list into ClipData and builds a drag
 * shadow. The three public entry points all call startDragInternal. They differ only in the global
 * flag and in whether a custom shadow builder and drop callback are passed; startDragAndDrop is
 * local, the other two are global. startDragInternal chooses a converter from the type of the
 * first element and asks the adapter for up to three preview bitmaps. It then installs a
 * DragEventProxy holding the callbacks as the view's drag listener and posts the drag to the main
 * thread. The ability holds no state.
 */
package com.oplus.gallery.framework.abilities.draganddrop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.View.DragShadowBuilder
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.draganddrop.convert.PathClipDataConvertor
import com.oplus.gallery.framework.abilities.draganddrop.convert.UriClipDataConvertor
import com.oplus.gallery.framework.abilities.draganddrop.dragadapter.DragDataAdapter
import com.oplus.gallery.framework.abilities.draganddrop.dragevent.DragEventProxy
import com.oplus.gallery.framework.abilities.draganddrop.shadowbuilder.LayersShadowBuilder
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DragAndDropAbilityImpl : AbsAppAbility(), IDragAndDropAbility {
    companion object {
        private const val TAG = "DragAndDropAbilityImpl"
    }

    /**
     * The whole list is cast to List<Path> or List<Uri> based on its first element alone. For
     * empty data or any other element type, clipData is null and no drag starts.
     */
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("LongParameterList")
    fun <DragData> startDragInternal(
        view: View,
        isGlobal: Boolean,
        builder: DragShadowBuilder? = null,
        layerCount: Int,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit,
        onDrop: () -> Unit = {},
        onEnded: (Boolean) -> Unit
    ): Unit = with(dragDataAdapter) {
        val dragData = this.dragData
        val clipData = if (dragData.isEmpty()) {
            null
        } else {
            when (dragData.first()) {
                is Path -> PathClipDataConvertor().convert(data = dragData as List<Path>)
                is Uri -> UriClipDataConvertor(context = view.context).convert(data = dragData as List<Uri>)
                else -> {
                    GLog.e(TAG, "DragData only support Path or Uri")
                    null
                }
            }
        }

        // count is the adapter's count. For example, count 5 with two data items gives clamp 3,
        // then 2, so subList never exceeds the list; a negative count gives 0 previews.
        val previewCount = MathUtil.clamp(count, 0, 3).coerceAtMost(dragData.size)
        val draggingPictures = getDraggingPictures(
            dragData.subList(0, previewCount)
        )

        // If either is missing, only a warning is logged: no listener is set, no drag starts and
        // no callback runs.
        if (clipData == null || draggingPictures.isEmpty()) {
            GLog.w(TAG, "clipData or draggingPictures is empty.")
        } else {
            // A caller-supplied builder takes priority. Otherwise a LayersShadowBuilder stacks the
            // preview bitmaps using the adapter's count and the requested layerCount.
            val dragShadowBuilder: DragShadowBuilder = when (builder) {
                null -> createDefaultLayersShadowBuilder(
                    draggingPictures = draggingPictures,
                    dragDataAdapter = dragDataAdapter,
                    context = view.context,
                    layerCount = layerCount
                )

                else -> builder
            }
            // Set before the main-thread launch so the proxy is ready for this drag's events; it
            // replaces any drag listener already on the view.
            view.setOnDragListener(DragEventProxy(onStarted, onDrop, onEnded))
            // The entry points are worker-thread methods, so bitmaps are prepared on the caller's
            // thread and only the view call is posted to the main dispatcher; its result is
            // ignored.
            AppScope.launch(context = Dispatchers.Main) {
                // System drag and drop
                view.startDragAndDrop(
                    clipData, dragShadowBuilder, null,
                    if (isGlobal) {
                        // Global drags let other apps receive the drop and read the URIs in the
                        // clip. Local drags pass no flags and stay within this app.
                        View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or
                            View.DRAG_FLAG_OPAQUE
                    } else {
                        0
                    }
                )
            }
        }
    }

    /**
     * Creates the default layered drag shadow from the dragging pictures.
     */
    @VisibleForTesting
    internal fun <DragData> createDefaultLayersShadowBuilder(
        draggingPictures: List<Bitmap>,
        dragDataAdapter: DragDataAdapter<DragData>,
        context: Context,
        layerCount: Int
    ) = LayersShadowBuilder(
        draggingPictures,
        dragDataAdapter.count,
        layerCount,
        context
    )

    override val domainInstance: AutoCloseable = this

    override fun <DragData> startCustomDragAndDrop(
        view: View,
        layerCount: Int,
        builder: DragShadowBuilder?,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit,
        onDrop: () -> Unit,
        onEnded: (Boolean) -> Unit
    ) {
        // Always global; forwards the optional builder and the onDrop callback.
        startDragInternal(view, true, builder, layerCount, dragDataAdapter, onStarted, onDrop, onEnded)
    }

    @WorkerThread
    override fun <DragData> startDragAndDrop(
        view: View,
        layerCount: Int,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit,
        onEnded: (Boolean) -> Unit
    ) {
        // Local drag with the default shadow; onDrop keeps its empty default.
        startDragInternal(view, false, null, layerCount, dragDataAdapter, onStarted, onEnded = onEnded)
    }

    @WorkerThread
    override fun <DragData> startGlobalDragAndDrop(
        view: View,
        layerCount: Int,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit,
        onEnded: (Boolean) -> Unit
    ) {
        startDragInternal(view, true, null, layerCount, dragDataAdapter, onStarted, onEnded = onEnded)
    }

    /**
     * Nothing to release, since no resources are held.
     */
    override fun close() {}
}
