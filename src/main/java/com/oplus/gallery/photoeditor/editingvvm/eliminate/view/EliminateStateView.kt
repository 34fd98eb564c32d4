/*
 * Drives a progress capsule through the eliminate flow's states by switching the title text, the
 * text and visibility of the side action button, and the threshold animation. Entering the
 * eliminating state starts a 0 to 100 animation over 2000 ms, while the no-passerby and
 * has-passerby states stop it and cancel the loading view. The action button's text also serves as
 * state: isShowingEliminatePasserby compares it with the one-key title that only
 * enterHasPasserbyState sets.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.content.Context
import android.util.AttributeSet
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

/**
 * 消除状态View
 */
class EliminateStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressCapsuleStateView(context, attrs) {
    /**
     * Read from resources on first use and handed to the base class through loadCompletingTitle.
     */
    private val completingTitleLazy = lazy {
        resources.getString(R.string.picture3d_editor_text_eliminate_interactive_eliminating)
    }
    private val completingTitle by completingTitleLazy

    /**
     * Also the text that isShowingEliminatePasserby uses to recognise the has-passerby state.
     */
    private val oneKeyEliminatePasserbyTitleLazy =
        lazy {
            resources.getString(R.string.picture3d_editor_text_eliminate_eliminate_all_passerby)
        }
    private val oneKeyEliminatePasserbyTitle by oneKeyEliminatePasserbyTitleLazy

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Shows the cancel control as soon as the view is attached.
        setCancelBntShowOrHide(true)
    }

    override fun setCancelBntShowOrHide(showOrHide: Boolean) {
        // Whatever value is passed, the title is always switched into button loading mode.
        super.setCancelBntShowOrHide(showOrHide)
        // 显示取消图片，隐藏标签
        tvTitle.useButtonLoading(true)
    }

    /**
     * 进入消除中状态
     */
    fun enterEliminatingState() {
        tvActionNext.visibility = VISIBLE
        tvActionNext.setText(com.oplus.gallery.basebiz.R.string.common_cancel)
        tvTitle.layoutParams.width = 0
        tvTitle.useButtonLoading(true)
        tvTitle.resetButtonState()
        // Progress runs from 0 to 100 over 2000 ms.
        startThresholdAnimation(0, 100, 2000L)
    }

    /**
     * 进入无人流模式状态
     */
    fun enterNoPasserbyState() {
        tvActionNext.visibility = INVISIBLE
        // Clearing the text also makes isShowingEliminatePasserby return false.
        tvActionNext.text = ""
        tvTitle.layoutParams.width = 0
        tvTitle.resetButtonState()
        tvTitle.text = context.getString(R.string.picture3d_editor_text_eliminate_recognize_no_passerby)
        stopThresholdAnimation()
        loadingView.cancelAnimation()
    }

    /**
     * 进入画面中有人状态
     */
    fun enterHasPasserbyState() {
        tvActionNext.visibility = VISIBLE
        tvTitle.layoutParams.width = 0
        tvTitle.resetButtonState()
        tvTitle.text = context.getString(R.string.picture3d_editor_text_eliminate_recognize_has_passerby)
        tvActionNext.text = oneKeyEliminatePasserbyTitle
        stopThresholdAnimation()
        loadingView.cancelAnimation()
    }

    /**
     * 进入画面识别中
     */
    fun enterLayerRecognizingState() {
        val title = resources.getString(R.string.picture3d_editor_text_eliminate_interactive_recognizing_image_content)
        // The button shows cancel so recognition can be aborted.
        showLoadingText(title)
        tvActionNext.setText(com.oplus.gallery.basebiz.R.string.common_cancel)
        tvActionNext.visibility = VISIBLE
    }

    /**
     * 进入人流识别中状态
     */
    fun enterPasserbyRecognizeState() {
        enterLayerRecognizingState()
        // Reuses the recognizing setup but removes the cancel button from layout with GONE rather
        // than hiding it.
        tvActionNext.visibility = GONE
    }

    /**
     * 是否显示"消除所有人流"
     */
    fun isShowingEliminatePasserby(): Boolean {
        // True only while the button text equals the one-key passerby title.
        return tvActionNext.text == oneKeyEliminatePasserbyTitle
    }

    override fun loadCompletingTitle(): String {
        return completingTitle
    }

    companion object
}
