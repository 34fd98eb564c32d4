// Stand-in for the outside UI library's snack bar: a small bar with a message and an optional
// action, laid over the bottom of the view's root for a given time.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

open class COUISnackBar(context: Context) : LinearLayout(context) {
    private val messageView = TextView(context).apply { setTextColor(Color.WHITE) }
    private val actionView = TextView(context).apply { setTextColor(Color.CYAN); visibility = GONE }
    private var duration = 0
    private var bottomMargin = 0
    private var parentView: ViewGroup? = null
    private var statusListener: OnStatusChangeListener? = null
    private val dismissRunnable = Runnable { dismiss() }

    interface OnStatusChangeListener {
        fun onShown(snackBar: COUISnackBar?)
        fun onDismissed(snackBar: COUISnackBar?)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            setColor(Color.DKGRAY)
            cornerRadius = padding.toFloat()
        }
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun setContentText(text: CharSequence?) {
        messageView.text = text
    }

    fun setOnAction(text: String?, listener: OnClickListener?) {
        if (text == null) {
            actionView.visibility = GONE
            actionView.setOnClickListener(null)
            return
        }
        actionView.text = text
        actionView.visibility = VISIBLE
        actionView.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }

    fun setOnAction(textRes: Int, listener: OnClickListener?) = setOnAction(context.getString(textRes), listener)

    fun setOnStatusChangeListener(listener: OnStatusChangeListener?) {
        statusListener = listener
    }

    fun show() {
        val parent = parentView ?: return
        if (this.parent == null) {
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            lp.bottomMargin = bottomMargin
            parent.addView(this, lp)
            statusListener?.onShown(this)
        }
        removeCallbacks(dismissRunnable)
        if (duration > 0) postDelayed(dismissRunnable, duration.toLong())
    }

    fun dismiss() {
        removeCallbacks(dismissRunnable)
        val parent = this.parent as? ViewGroup ?: return
        parent.removeView(this)
        statusListener?.onDismissed(this)
    }

    companion object {
        /** A snack bar for the root that holds [view], showing [text] for [durationMs]. */
        @JvmStatic
        @JvmOverloads
        fun make(view: View, text: CharSequence?, durationMs: Int, bottomMargin: Int = 0): COUISnackBar {
            val bar = COUISnackBar(view.context)
            bar.parentView = findParent(view)
            bar.setContentText(text)
            bar.duration = durationMs
            bar.bottomMargin = bottomMargin
            return bar
        }

        private fun findParent(view: View): ViewGroup? {
            var current: View? = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback ?: view as? ViewGroup
        }
    }
}
