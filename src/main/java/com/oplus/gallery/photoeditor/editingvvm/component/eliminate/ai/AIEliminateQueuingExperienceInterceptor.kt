/*
 * Holds back the AI eliminate flow when the detect state from config is 8, 9 or 10, and offers a
 * confirm dialog instead; any other value passes the check. The state is read once per instance
 * through a lazy, and that same value also picks the dialog texts. Agreeing marks the chain param
 * with KEY_USE_COMMON_ELIMINATE and fails the chain. AIEliminateSupportCheckStrategy treats that
 * as a request to run normal eliminate.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

/**
 * The interceptor of queuing experience for ai eliminate.
 */
class AIEliminateQueuingExperienceInterceptor(private val context: Context, updateUI: (NotificationAction) -> Unit) :
    ConfirmInterceptor(updateUI) {
    companion object {
        const val TAG = "AIEliminateQueuingExperienceInterceptor"

        /**
         * The key that whether use common eliminate.
         */
        const val KEY_USE_COMMON_ELIMINATE = "use_common_eliminate"
    }

    /**
     * The lazy state of detect.
     */
    private val stateLazy = lazy {
        // Read on the first access of state and then cached, so a later config change is not seen
        // by this instance, and the check and the dialog texts always use the same value.
        ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
    }

    /**
     * The state of detect
     */
    val state
        get() = stateLazy.value

    override fun onCheckCondition(): Boolean {
        val needQueue = state == 8 ||
                state == 9 ||
                state == 10
        GLog.d(TAG, "[onCheckCondition] needQueue:$needQueue")
        // Inverted so that only the three listed states fail the check: state 9 gives needQueue
        // true and returns false, while state 0 returns true.
        return !needQueue
    }

    // State 9 means the user is already queuing, so the "already" texts are shown.
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback) =
        NotificationAction.ConfirmDialogAction(
            titleResId = if (state == 9) {
                R.string.picture3d_editor_text_eliminate_queuing_tips_title_already
            } else {
                R.string.picture3d_editor_text_eliminate_queuing_tips_title
            },
            messageResId = if (state == 9) {
                R.string.picture3d_editor_text_eliminate_queuing_tips_desc_already
            } else {
                R.string.picture3d_editor_text_eliminate_queuing_tips_desc
            },
            neutralButtonTextResId = R.string.picture3d_editor_text_eliminate_queuing_tips_btn_use_current_version,
            negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
            positiveButtonTextResId = if (state == 9) {
                R.string.picture3d_editor_text_eliminate_queuing_tips_btn_look_progress
            } else {
                R.string.picture3d_editor_text_eliminate_queuing_tips_btn_queue_to_experience
            },
            confirmCallback = confirmCallback,
        )

    override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        val param = chain.param
        // Failing instead of proceeding ends the chain here, and this flag is how the strategy's
        // fail callback tells this exit apart from every other failure.
        param.putBoolean(KEY_USE_COMMON_ELIMINATE, true)
        chain.fail(param)
    }

    override fun onNeutral() {
        // The neutral button, labelled to use the current version, only opens the AISettings guide
        // page and touches neither the param nor the chain here.
        AISettings.startLLMGuidePage(context)
    }
}
