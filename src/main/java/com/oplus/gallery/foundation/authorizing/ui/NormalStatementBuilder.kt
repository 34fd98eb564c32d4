/*
 * Builds a bottom dialog that holds a description and an optional link line, and taps on links
 * inside either one respond. create attaches the inflated layout, stores the dialog, stops touches
 * outside from cancelling it and clears its window animations once it shows. dismiss acts only on
 * the dialog that create stored. show and dismiss do nothing while the host Activity is finishing
 * or destroyed, and show then returns null.
 */
package com.oplus.gallery.foundation.authorizing.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.statement.COUILinkMovementMethod
import com.support.appcompat.R

/**
 * 正常版本的条款声明对话框构造器，基于 [COUIAlertDialogBuilder] 扩展定义了本弹窗的通用初始化函数。
 *
 * @constructor 构造函数。
 * @param context [NormalStatementBuilder] 的上下文，要求不得为 `null`。
 * @param theme 主题，默认为 [R.style.COUIAlertDialog_BottomWarning]。
 */
open class NormalStatementBuilder @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.COUIAlertDialog_BottomWarning
) : COUIAlertDialogBuilder(context, theme) {

    /**
     * Set only in create; until then dismiss has nothing to close.
     */
    private var dialog: AlertDialog? = null
    private var describeMessageView: TextView?
    private var detailsLinkView: TextView?
    private var contentView: View?

    init {
        val layout = LayoutInflater.from(this.context)
            .inflate(com.oplus.gallery.foundation.authorizing.R.layout.dialog_normal_statement_view, null)
        describeMessageView = layout.findViewById<TextView>(
            com.oplus.gallery.foundation.authorizing.R.id.security_describe_message
        ).apply {
            movementMethod = COUILinkMovementMethod
        }
        // setDetailsLink is what makes this view visible.
        detailsLinkView = layout.findViewById<TextView>(
            com.oplus.gallery.foundation.authorizing.R.id.security_details_link
        ).apply {
            movementMethod = COUILinkMovementMethod
        }
        contentView = layout
    }

    /**
     * 宿主 Activity 是否正在结束或已销毁。
     */
    fun isActivityFinishing(): Boolean {
        val activity = context as? Activity
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }

    override fun create(): AlertDialog {
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        // Removing the layout from any earlier parent first lets create run more than once without
        // the view already having a parent.
        setView(contentView)
        setBlurBackgroundDrawable(false)
        this.dialog = super.create()
        dialog?.run {
            setCanceledOnTouchOutside(false)
            setOnShowListener {
                // Zero clears the window animation style at the moment the dialog appears.
                window?.setWindowAnimations(0)
            }
        }
        // super.create just returned a dialog, so this cast holds.
        return dialog as AlertDialog
    }

    /**
     * 关闭弹窗.
     */
    fun dismiss() {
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
    fun setDescribeMessage(describeMessage: CharSequence?): NormalStatementBuilder {
        describeMessageView?.text = describeMessage
        return this
    }

    fun setDetailsLink(detailsLink: CharSequence?): NormalStatementBuilder {
        // Makes the link line visible on every call, even when the text is null.
        detailsLinkView?.run {
            visibility = View.VISIBLE
            text = detailsLink
        }
        return this
    }

    /**
     * 显示弹窗.
     */
    override fun show(): AlertDialog? {
        if (isActivityFinishing()) {
            return null
        }
        // Reached only while the host Activity is still active.
        return super.show()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
