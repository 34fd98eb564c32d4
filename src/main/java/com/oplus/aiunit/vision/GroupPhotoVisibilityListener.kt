/*
 * Sets the group photo state view's visibility once an editor animation ends: mode 0 hides it and
 * any other value shows it.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.pictureeditorpage.app.groupphoto.view.GroupPhotoStateView
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils

/**
 * 组图状态视图动画结束后的显示和隐藏监听器（0 隐藏，其他值显示）
 */
internal class GroupPhotoVisibilityListener(
    private val stateView: GroupPhotoStateView,
    private val visibilityMode: Int
) : EditorAnimationUtils.OnEditorAnimationListener {
    override fun onAnimationEnd() {
        when (visibilityMode) {
            0 -> {
                // INVISIBLE keeps the view's layout space, unlike GONE.
                stateView.visibility = View.INVISIBLE
            }

            else -> {
                stateView.visibility = View.VISIBLE
            }
        }
    }
}
