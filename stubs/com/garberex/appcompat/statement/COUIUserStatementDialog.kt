// Stand-in for the outside UI library's user-statement sheet: a COUIBottomSheetDialog laid out in
// code with the app's logo and name, a title, the statement, a protocol text and two buttons
// (agree at the bottom, exit below it).
package com.garberex.appcompat.statement

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.panel.COUIBottomSheetDialog

open class COUIUserStatementDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    cornerRadius: Float = 0f,
    cornerSize: Float = 0f,
) : COUIBottomSheetDialog(context, themeResId, cornerRadius, cornerSize) {
    private val logoView = ImageView(context)
    private val appNameView = TextView(context)
    private val titleView = TextView(context)
    private val statementView = TextView(context).apply { movementMethod = COUILinkMovementMethod }
    private val protocolView = TextView(context).apply { movementMethod = COUILinkMovementMethod }
    private val bottomButton = Button(context)
    private val exitButton = Button(context)
    private var buttonListener: OnButtonClickListener? = null
    private var canPullUp = true

    interface OnButtonClickListener {
        fun onBottomButtonClick()
        fun onExitButtonClick()
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /** A row of the statement's item list. */
    open class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            /** Row tap: tells [listener] the row's position. */
            @JvmStatic
            fun a(listener: OnItemClickListener, holder: ListItemViewHolder, view: View?) =
                listener.onItemClick(holder.layoutPosition)
        }
    }

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(logoView)
            addView(appNameView)
            addView(titleView)
            addView(statementView)
            addView(protocolView)
            addView(bottomButton)
            addView(exitButton)
        }
        bottomButton.setOnClickListener { onViewClicked(it) }
        exitButton.setOnClickListener { onViewClicked(it) }
        setContentView(root)
    }

    fun setLogoDrawable(drawable: Drawable?) = logoView.setImageDrawable(drawable)
    fun setAppName(name: CharSequence?) { appNameView.text = name }
    fun setTitleText(title: CharSequence?) { titleView.text = title }
    fun setTitleText(titleRes: Int) { titleView.setText(titleRes) }
    fun setStatement(statement: CharSequence?) { statementView.text = statement }
    fun setProtocolText(text: CharSequence?) {
        protocolView.text = text
        protocolView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    fun setBottomButtonText(text: CharSequence?) { bottomButton.text = text }
    fun setExitButtonText(text: CharSequence?) { exitButton.text = text }
    fun setOnButtonClickListener(listener: OnButtonClickListener?) { buttonListener = listener }

    /** Whether the sheet may be dragged up past its height. */
    fun setCanPullUp(can: Boolean) {
        canPullUp = can
    }

    /** A click on one of the sheet's views: the buttons report to the listener. */
    fun onViewClicked(view: View?) {
        when (view) {
            bottomButton -> buttonListener?.onBottomButtonClick()
            exitButton -> buttonListener?.onExitButtonClick()
        }
    }

    companion object {
        @JvmStatic fun c(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun d(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun e(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun f(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun h(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun i(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun j(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun k(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun m(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
        @JvmStatic fun n(dialog: COUIUserStatementDialog, view: View?) = dialog.onViewClicked(view)
    }
}
