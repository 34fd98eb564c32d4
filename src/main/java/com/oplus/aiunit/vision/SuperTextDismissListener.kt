/*
 * Dismiss listener that sets the layout's guideTips to null when the guide popup closes, so the
 * layout no longer holds it.
 */
package com.oplus.aiunit.vision

import android.widget.PopupWindow

import com.oplus.supertext.core.view.SuperTextLayout

/**
 * 超级文本引导弹窗关闭监听
 *
 */
class SuperTextDismissListener(private val layout: SuperTextLayout, private val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        layout.guideTips = null
    }
}
