/*
 * Builds a bottom dialog that shows a description and one checkbox row for each ListItemInfo, then
 * reports which rows the user ticked. setItemInfoList turns each item into a row inside
 * layoutScroll. show attaches the inflated layout, stores the dialog and disables the positive
 * button. Each row's state listener re-enables that button once getCheckedPrivacyItems finds a
 * ticked row. The positive handler copies the ticked state back into itemInfoList by title and
 * passes the list on, so the setters should run before show.
 */
package com.oplus.gallery.foundation.authorizing.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView
import com.garberex.appcompat.statement.COUICheckBoxItemView
import com.garberex.appcompat.statement.COUILinkMovementMethod
import com.garberex.appcompat.statement.PrivacyItem
import com.support.appcompat.R

/**
 * 列表版本的条款声明对话框构造器，基于 [COUIAlertDialogBuilder] 扩展定义了本弹窗的通用初始化函数。
 *
 * @constructor 构造函数。
 * @param context [ListStatementBuilder] 的上下文，要求不得为 `null`。
 * @param theme 主题，默认为 [R.style.COUIAlertDialog_BottomWarning]。
 */
open class ListStatementBuilder @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.COUIAlertDialog_BottomWarning
) : COUIAlertDialogBuilder(context, theme) {

    /**
     * Null until show succeeds; dismiss and the row listeners act on it only after that.
     */
    var dialog: AlertDialog? = null
        private set

    /**
     * These views are found once in init from the inflated layout; contentView is its root, handed
     * to setView in show.
     */
    private var scrollView: COUIMaxHeightNestedScrollView?
    internal var layoutScroll: LinearLayout?
    private var describeMessageView: TextView?
    private var contentView: View?
    var itemInfoList: ArrayList<ListItemInfo> = arrayListOf()
        private set

    init {
        // Inflated with no parent so that show can attach it as the dialog's custom view.
        val layout = LayoutInflater.from(this.context)
            .inflate(com.oplus.gallery.foundation.authorizing.R.layout.dialog_list_statement_view, null)
        scrollView = layout.findViewById(com.oplus.gallery.foundation.authorizing.R.id.scroll_view)
        layoutScroll = layout.findViewById(com.oplus.gallery.foundation.authorizing.R.id.layout_scroll)
        describeMessageView = layout.findViewById<TextView>(
            com.oplus.gallery.foundation.authorizing.R.id.security_describe_message
        ).apply {
            // Lets links inside the description text respond to taps.
            movementMethod = COUILinkMovementMethod
        }
        contentView = layout
    }

    /**
     * 获取选中的条目隐私信息
     */
    fun getCheckedPrivacyItems(): ArrayList<PrivacyItem> {
        val permList: ArrayList<PrivacyItem> = arrayListOf()
        val layout = layoutScroll ?: return permList
        // Rows are read from index 1 on, so one child or fewer means there are no checkbox rows.
        if (layout.childCount <= 1) {
            return permList
        }
        // Child 0 is skipped, and each later child is cast to COUICheckBoxItemView, so only
        // checkbox rows may follow it. Example: children [x, A, B] with only B ticked give a list
        // holding just B's PrivacyItem.
        for (i in 1 until layout.childCount) {
            val item: COUICheckBoxItemView = layout.getChildAt(i) as COUICheckBoxItemView
            if (item.isChecked) {
                permList.add(item.privacyItem)
            }
        }
        return permList
    }

    /**
     * 宿主 Activity 是否正在结束或已销毁。
     */
    fun isActivityFinishing(): Boolean {
        // A context that is not an Activity yields false, so dismiss and show then go ahead.
        val activity = context as? Activity
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }

    /**
     * 关闭弹窗.
     */
    fun dismiss() {
        // Skips the dismissal while the host Activity is finishing or destroyed.
        if (isActivityFinishing()) {
            return
        }
        dialog?.dismiss()
    }

    /**
     * 设置描述信息.
     *
     * @param describeMessage 描述文字.
     */
    fun setDescribeMessage(describeMessage: CharSequence?): ListStatementBuilder {
        describeMessageView?.text = describeMessage
        return this
    }

    /**
     * 设置显示的条目信息.
     *
     * @param itemList 要显示的条目信息.
     */
    fun setItemInfoList(itemList: ArrayList<ListItemInfo>): ListStatementBuilder {
        // Kept so the positive button handler can write the ticked state back into these same
        // objects.
        this.itemInfoList = itemList
        val privacyItemConfig = mutableListOf<PrivacyItem>()
        itemList.forEach {
            privacyItemConfig.add(PrivacyItem(it.title, it.description))
        }
        // Each PrivacyItem gets its own row, added to layoutScroll in list order at full width and
        // wrapped height.
        for ((index, value) in privacyItemConfig.withIndex()) {
            val checkBoxItemView = COUICheckBoxItemView(context, value)
            // 有条目选中时才允许点击确认按钮
            checkBoxItemView.setOnStateChangeListener { _, _ ->
                dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled =
                    getCheckedPrivacyItems().isNotEmpty()
            }
            layoutScroll?.addView(
                checkBoxItemView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The last row hides its divider line. With three items, only index 2 matches size - 1
            // = 2.
            if (index == privacyItemConfig.size - 1) {
                checkBoxItemView.findViewById<View>(com.support.component.R.id.checkbox_line)
                    .visibility = View.GONE
            }
        }
        // An empty list takes the plain top padding and any rows take the checkbox variant; the
        // description below picks its bottom padding by the same rule.
        scrollView?.run {
            val paddingTop: Int = if (privacyItemConfig.isEmpty()) {
                resources.getDimensionPixelOffset(com.support.component.R.dimen.coui_component_individual_padding_top)
            } else {
                resources.getDimensionPixelOffset(com.support.component.R.dimen.coui_component_individual_padding_top_with_checkbox)
            }
            setPadding(this.paddingLeft, paddingTop, this.paddingRight, this.paddingBottom)
        }
        describeMessageView?.run {
            val paddingBot: Int = if (privacyItemConfig.isEmpty()) {
                resources.getDimensionPixelOffset(com.support.component.R.dimen.coui_component_individual_padding_bottom)
            } else {
                resources.getDimensionPixelOffset(com.support.component.R.dimen.coui_component_individual_padding_bottom_with_checkbox)
            }
            setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, paddingBot)
        }

        return this
    }

    /**
     * 设置标题.
     *
     * @param title 标题文字.
     */
    override fun setTitle(title: CharSequence?): ListStatementBuilder {
        super.setTitle(title)
        return this
    }

    /**
     * 设置标题.
     *
     * @param titleId 标题资源id.
     */
    override fun setTitle(titleId: Int): ListStatementBuilder {
        super.setTitle(titleId)
        return this
    }

    fun setPositiveStatementListener(
        text: CharSequence,
        listener: OnPositiveStatementClick
    ): ListStatementBuilder {
        // On confirm, each ticked row is matched to the first ListItemInfo with the same title,
        // which is marked checked. Entries are only set to true here, never cleared, and the whole
        // list goes to the listener.
        setPositiveButton(text) { _, _ ->
            getCheckedPrivacyItems().forEach {
                itemInfoList.find { item ->
                    it.title == item.title
                }?.isChecked = true
            }
            listener.onPositiveClick(itemInfoList)
        }
        return this
    }

    fun setPositiveStatementListener(
        resurceId: Int,
        listener: OnPositiveStatementClick
    ): ListStatementBuilder {
        // Works like the text overload, with the button label taken from a resource id.
        setPositiveButton(resurceId) { _, _ ->
            getCheckedPrivacyItems().forEach {
                itemInfoList.find { item ->
                    it.title == item.title
                }?.isChecked = true
            }
            listener.onPositiveClick(itemInfoList)
        }
        return this
    }

    /**
     * 显示弹窗.
     */
    override fun show(): AlertDialog? {
        // Returns null without building a dialog while the host Activity is finishing or
        // destroyed.
        if (isActivityFinishing()) {
            return null
        }
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        // The layout is first removed from any earlier parent, so show can run again without the
        // view already having one.
        setView(contentView)
        setBlurBackgroundDrawable(false)
        this.dialog = super.show()
        dialog?.run {
            // Starts disabled; the row listeners set in setItemInfoList enable it once any row is
            // ticked.
            this.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
            setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    /**
     * Receives the whole itemInfoList, with isChecked set on the ticked entries.
     */
    fun interface OnPositiveStatementClick {
        fun onPositiveClick(checkBoxList: List<ListItemInfo>)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
