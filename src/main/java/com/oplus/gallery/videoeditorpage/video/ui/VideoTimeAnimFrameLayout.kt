/*
 * Gives the play/time child a press-feedback effect by animating its background alpha. A
 * FeedbackAnimatorHelper bound to this layout reports animation values.
 * EditorUIConfig.getAnimAlpha turns each value into an alpha, using the mask color's alpha as the
 * base. That alpha is then written to the child's background drawable. On each attach, the child's
 * touches are routed here and its background is reset to the resting mask alpha.
 */
package com.oplus.gallery.videoeditorpage.video.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.videoeditorpage.R

class VideoTimeAnimFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The child is looked up on first access and then cached, including a null result. If it is
     * read before the child exists, it stays null for the life of this view.
     */
    private val playAndTimeView: View? by lazy {
        findViewById(R.id.editor_btn_play_and_time)
    }

    /**
     * The alpha channel (0–255) of the menu mask color, used both as the resting alpha and as the
     * base for animated alphas.
     */
    private val maskAlpha =
        Color.alpha(context.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask))

    internal val feedbackHelper =
        FeedbackAnimatorHelper(this, 0).apply {
            animationUpdateListener = object : FeedbackAnimatorHelper.AnimationUpdateListener {
                override fun onAnimationUpdate(value: Float) {
                    val alpha = EditorUIConfig.getAnimAlpha(value, maskAlpha)
                    setBackgroundAlpha(alpha)
                }
            }
            alphaAnimEnable = false
        }

    private fun getView(): View? {
        return playAndTimeView
    }

    private fun setBackgroundAlpha(alpha: Int) {
        val view = getView()
        val drawable = view?.background
        // Nothing happens when the child or its background is missing.
        drawable?.alpha = alpha
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Touches on the play/time button are handed to this layout for the press feedback.
        getView()?.setOnTouchListener { _, event -> onTouchEvent(event) }
        // Restores the resting alpha every time the view is attached again.
        setBackgroundAlpha(maskAlpha)
    }

    companion object {
        const val initialValue = 0
    }
}
