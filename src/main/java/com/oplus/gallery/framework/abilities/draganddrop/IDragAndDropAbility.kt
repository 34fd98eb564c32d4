package com.oplus.gallery.framework.abilities.draganddrop

import android.view.View
import android.view.View.DragShadowBuilder
import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.abilities.draganddrop.dragadapter.DragDataAdapter

/**
 * Every drag entry point is marked WorkerThread. DragAndDropAbilityImpl posts the system drag call
 * to the main thread itself.
 */
interface IDragAndDropAbility : AutoCloseable {
    /**
     * The function of this method is similar to the [startCustomDragAndDrop] method,
     * except that you do not need to customize the method parameters.
     */
    @WorkerThread
    fun <DragData> startDragAndDrop(
        view: View,
        layerCount: Int,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit = {},
        onEnded: (Boolean) -> Unit = {}
    )

    /**
     * Custom drag-and-drop effect
     */
    @WorkerThread
    fun <DragData> startCustomDragAndDrop(
        view: View,
        layerCount: Int,
        builder: DragShadowBuilder? = null,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit,
        onDrop: () -> Unit,
        onEnded: (Boolean) -> Unit
    )

    /**
     * 跨应用拖拽
     */
    @WorkerThread
    fun <DragData> startGlobalDragAndDrop(
        view: View,
        layerCount: Int,
        dragDataAdapter: DragDataAdapter<DragData>,
        onStarted: () -> Unit = {},
        onEnded: (Boolean) -> Unit = {}
    )
}
