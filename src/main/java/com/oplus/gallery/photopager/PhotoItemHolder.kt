package com.oplus.gallery.photopager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder with photo's decoration view.
 *
 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
 * @param decorItemView The decor item view that holds the container of the slot. The default is a new view.
 * @param motionEventCallback The event callback entry for motion events. Default is null.
 * @param showDebugInfo True to show a debug label with the slot, the holder name and the parent view, false to ignore.
 * Default is false.
 */
@SuppressLint("ClickableViewAccessibility")
internal class PhotoItemHolder(
    val context: Context,
    val decorItemView: ViewGroup = context.createPhotoItemHolderView(),
    val motionEventCallback: PhotoMotionCallback? = null,
    private val showDebugInfo: Boolean = false,
) : RecyclerView.ViewHolder(decorItemView), SlotHolder {

    /**
     * The slot of this holder.
     */
    override val slot: Int
        get() {
            // This is NO_POSITION (-1) while the holder is not bound to a position.
            return adapterPosition
        }

    /**
     * The slot inside this holder.
     */
    override var photoSlot: PhotoSlot? = null
        set(value) {
            // Assigning the same slot again skips the detach, re-add and relayout.
            if (field == value) {
                return
            }

            // The old slot is detached and its callback reset, so it stops sending motion events
            // to this holder once another holder may own it.
            val isRemovePreviousSlot = field?.also {
                decorItemView.removeView(it.container)
                it.containerParentView = null
                it.motionCallback = emptyMotionCallback()
            } != null

            field = value

            val isAddNewSlot = value?.also {
                // Clearing every child first leaves the new container as the only child, dropping
                // any earlier debug label or stray view before it is added.
                decorItemView.removeAllViews()
                decorItemView.addView(it.container, generateChildLayoutParams())
                it.containerParentView = decorItemView
                // With no callback given, an empty callback stands in, so the slot never holds
                // null.
                it.motionCallback = motionEventCallback ?: emptyMotionCallback()
            } != null

            // Layout is requested only when a container was removed or added.
            if (isAddNewSlot || isRemovePreviousSlot) {
                itemView.requestLayout()
            }

            if (showDebugInfo) {
                decorItemView.addView(
                    TextView(context).apply {

                        setBackgroundColor(Color.BLACK)
                        setTextColor(Color.WHITE)
                        textSize = 18F
                        alpha = 0.5F
                        setPadding(30, 15, 30, 15)
                        textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
                        gravity = Gravity.CENTER_VERTICAL
                        text = buildString {
                            append("\n\n\n")
                            append("\n")
                            append("slot: ")
                            append(slot)
                            append(" , holder: ")
                            append(value?.name)
                            append(",\nparent: ")
                            append("0x${decorItemView.hashCode().toString(16)}")
                        }
                    },
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    600
                )
            }
        }

    init {
        // Returning false consumes nothing, so touches still reach the normal dispatch.
        decorItemView.setOnTouchListener { _, _ ->
            false
        }
    }

    companion object {

        const val ITEM_TYPE = 0
    }
}
