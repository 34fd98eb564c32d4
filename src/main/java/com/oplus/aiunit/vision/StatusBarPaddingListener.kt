/*
 * On each insets callback, sets the layout's top padding to statusBarHeight(false) and left, right
 * and bottom to 0. Nothing happens when management has no systemBarController.
 */
package com.oplus.aiunit.vision

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement

/**
 * @description 窗口 Insets 变化时，按状态栏高度设置布局的顶部内边距。
 */
class StatusBarPaddingListener(private val management: StickerManagement, private val layout: View) : Function2<View?, WindowInsetsCompat?, Unit> {
    override fun invoke(view: View?, windowInsetsCompat: WindowInsetsCompat?) {
        management.systemBarController?.apply {
            val top = statusBarHeight(false)
            layout.setPadding(0, top, 0, 0)
        }
    }
}
