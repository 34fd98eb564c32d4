/*
 * A progress-capsule status bar for AI graffiti. It supplies a cached completing title and shows a
 * cancel action. It offers two entry methods that put the capsule into image-recognizing text or
 * into an optimizing loading animation. Whenever the cancel button is shown or hidden, the title
 * is kept in button-loading mode, and attaching to a window triggers that path once with the
 * button shown.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.content.Context
import android.util.AttributeSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

/**
 * ai涂抹的状态栏.
 */
class AIGraffitiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressCapsuleStateView(context, attrs) {

    /**
     * 完成时展示的文本.
     */
    private val completingTitleLazy = lazy {
        resources.getString(R.string.picture3d_editor_text_ai_graffiti_generate)
    }

    /**
     * Delegates to the lazy holder, so the string resource is read on the first
     * loadCompletingTitle call and reused afterwards.
     */
    private val completingTitle: String by completingTitleLazy

    override fun loadCompletingTitle(): String = completingTitle

    override fun setCancelBntShowOrHide(isShow: Boolean) {
        super.setCancelBntShowOrHide(isShow)
        // Runs after the superclass toggle for either value of isShow, so the title always ends up
        // in button-loading mode.
        tvTitle.useButtonLoading(true)
    }

    /**
     * 进入识别图片内容状态文案设置与展示.
     */
    fun enterLayerRecognizingState() {
        showLoadingText(
            resources.getString(R.string.picture3d_editor_text_eliminate_interactive_recognizing_image_content)
        )
        // Both entry methods set the next action to the shared cancel text and make it visible.
        tvActionNext.setText(com.oplus.gallery.basebiz.R.string.common_cancel)
        tvActionNext.visibility = VISIBLE
    }

    /**
     * 进入优化状态文案显示.
     */
    fun enterOptimizingState() {
        GLog.d(TAG, 3) { "[enterOptimizingState]" }
        tvActionNext.visibility = VISIBLE
        tvActionNext.setText(com.oplus.gallery.basebiz.R.string.common_cancel)
        tvTitle.layoutParams.width = 0  // 重置标题宽度
        tvTitle.useButtonLoading(true)
        tvTitle.resetButtonState()
        tvTitle.visibility = VISIBLE
        // Animates the threshold from 0 to 100 over 2 * 1000 = 2000 ms.
        startThresholdAnimation(0, 100, 2 * 1000L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Going through the override here also switches the title into button-loading mode as soon
        // as the view is attached.
        setCancelBntShowOrHide(true)
    }


    companion object {
        private const val TAG = "AIGraffitiStateView"
    }
}
