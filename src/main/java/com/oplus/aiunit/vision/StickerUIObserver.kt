/*
 * Routes observed values to one of three sticker panel handlers, chosen by kind. Category lists go
 * to the category adapter, and page maps go to the view pager adapter. A tapped item either opens
 * a management dialog or starts adding a sticker. Each dialog is created on first use and cached
 * on the controller, so later taps reuse it.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerCustomManagementDialog
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerRecentManagementDialog
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerUIObserver(
    private val controller: EditorStickerUIController,
    private val kind: Int,
) : Observer<Any?> {
    private fun stickerDataObserver(data: List<*>) {
        // 数据变化时，始终更新适配器数据
        @Suppress("UNCHECKED_CAST")
        controller.categoryAdapter.submitList(data.toMutableList() as MutableList<StickerCategory>)
    }

    private fun viewpagerAdapterObserver(data: Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
        data.entries.forEach { controller.viewpagerAdapter!!.updateData((it.key as Number).toInt(), it.value as List<StickerItem>) }
    }

    private fun enterStickerManagement(data: StickerItem) {
        // 回收站功能(如果点击的是recycleBin，展示item列表)
        if (data.id == 1) {
            val context = controller.mContext
            // Building a dialog needs an Activity context. Any other context only logs a warning
            // and shows nothing.
            if (context is Activity) {
                val recentManagementDialog = controller.recentManagementDialog
                    ?: StickerRecentManagementDialog(context, controller.stickerViewModel).also {
                        controller.recentManagementDialog = it
                    }
                recentManagementDialog.updateStickerRecyclerViewConfig(controller.stickerRecyclerViewConfig)
                recentManagementDialog.show()
            } else {
                GLog.w(
                    "EditorStickerUIController",
                    "enterStickerRecycleBin can not show stickerRecycleDialog!",
                )
            }
        } else if (data.name == "sticker-enter-custom") {
            val context = controller.mContext
            if (context is Activity) {
                val customManagementDialog = controller.customManagementDialog
                    ?: StickerCustomManagementDialog(
                        context,
                        controller.stickerViewModel,
                        controller,
                    ).also {
                        controller.customManagementDialog = it
                    }
                customManagementDialog.updateStickerRecyclerViewConfig(controller.stickerRecyclerViewConfig)
                val windowAnimation = R.style.picture3d_ActivityDialogAnimation_UpDown
                // This reads the controller field, which also holds a dialog just created by the
                // also block above. So the animation applies on the first open as well as on later
                // ones.
                controller.customManagementDialog?.window?.setWindowAnimations(windowAnimation)
                controller.customManagementDialog?.show()
            } else {
                GLog.w(
                    "EditorStickerUIController",
                    "enterStickerRecycleBin can not show stickerCustomDialog!",
                )
            }
        } else {
            GLog.d("EditorStickerUIController") { "handleStickerAdding, stickerCount = ${controller.stickerView.drawableStack.size}" }
            // For example, with a limit of 30, a stack of 30 stickers shows the toast, while a
            // stack of 29 lets loading go ahead.
            val stickerCount = controller.stickerView.drawableStack.size
            val stickerQuantityLimit = EditorStickerUIController.stickerQuantityLimit
            // Reaching or passing the limit blocks adding. The limit is passed twice: once to
            // pick the plural form, once as the format argument.
            if (stickerCount >= stickerQuantityLimit) {
                ToastUtil.showShortToast(
                    controller.mContext.resources.getQuantityString(
                        R.plurals.picture_editor_add_sticker_num_limit_remind,
                        stickerQuantityLimit,
                        stickerQuantityLimit,
                    ),
                )
            } else {
                // Loading runs on the CPU dispatcher inside the controller's lifecycle scope. It
                // therefore stays off the main thread and is cancelled along with that scope.
                controller.lifecycleScope.launch(Dispatchers.CPU) {
                    StickerDrawableLoader.loadSync(data, controller)
                }
            }
        }
    }

    override fun onChanged(t: Any?) {
        // If a value's type does not match the kind, the cast fails before any handler runs.
        when (kind) {
            0 -> stickerDataObserver(t as List<*>)
            1 -> viewpagerAdapterObserver(t as Map<*, *>)
            else -> enterStickerManagement(t as StickerItem)
        }
    }
}
