/*
 * Finishes an editor animation for an ID-photo UI controller, and the fixed actionIndex picks the
 * follow-up. Index 0 restores the split menu and action bar and turns off the screen-nail preview.
 * It then clears the controller's isAnimating flag, hides the system bar and refreshes the display
 * rect. Index 1 hides the animation views and stops the frame animation, and any other index hands
 * off to the controller's endExitAnim.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoUIController
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils

/**
 * actionIndex is set once at construction, so a given instance runs the same branch every time its
 * animation ends.
 */
class AiIdPhotoAnimationListener(private val controller: EditorAiIDPhotoUIController, private val actionIndex: Int) :
    EditorAnimationUtils.OnEditorAnimationListener {

    override fun onAnimationEnd() {
        when (actionIndex) {
            0 -> {
                // 动画结束：设置分屏菜单与操作栏可见性，关闭缩略图预览，隐藏系统栏并刷新显示区域
                with(controller) {
                    mPictureContext?.getSplitMenuManager()?.setSplitMenuVisibility(1)
                    mPictureContext?.getGLActionBarHelper()?.setVisibility(1)
                    val editorView = mEditorState.editorView
                    editorView.showScreenNailAsPreview(false)
                    editorView.setDisablePreviewNailAnim(false)
                    isAnimating.set(false)
                    (mEditorState as? EditorAiIDPhotoState)?.getPhotoPage()?.hideSystemBar()
                    mEditorState.updateDisplayRect(false)
                }
            }

            1 -> {
                // 隐藏动画视图并停止帧动画
                controller.run {
                    animationView?.visibility = View.INVISIBLE
                    animationContainer?.visibility = View.GONE
                    frameAnimation?.stop()
                }
            }

            else -> {
                controller.endExitAnim()
            }
        }
    }
}
