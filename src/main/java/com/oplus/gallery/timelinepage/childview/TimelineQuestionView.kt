/*
 * Decides whether the timeline fragment should show a questionnaire floating tip, and injects the
 * questionnaire into the fragment the first time it may be shown. A refresh runs in the fragment's
 * lifecycle coroutine scope. Off the main thread it checks that the questionnaire module can show
 * a card, waits, then evaluates config, network and privacy consent. Back on the main thread it
 * requests data, sets the tip's visibility and aligns the stub's bottom margin. The view lookups
 * and the requested flag are kept between refreshes.
 */
package com.oplus.gallery.timelinepage.childview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.IQuestionnaireDM
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.timelinepage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Milliseconds to wait after the module check before evaluating whether the tip may show.
 */
private const val DELAY_TIME = 500L

class TimelineQuestionView(
    val fragment: Fragment,
    val config: QuestionViewConfig
) {
    /**
     * Looked up lazily from the fragment's view and cached once found.
     */
    private var questionnaireStub: ViewStub? = null
    private var floatingTipsView: FloatingTipsView? = null
    /**
     * Set after the first injection and never cleared here, so each instance injects at most once.
     */
    private var questionnaireRequested = false

    companion object {
        private const val TAG = "TimelineQuestionViewProxy"
    }

    fun refreshQuestionnaireFloatingView() {
        fragment.lifecycleScope.launch(Dispatchers.CPU) {
            // A fragment that is not attached to an activity makes the refresh do nothing.
            val activity = fragment.activity ?: return@launch
            if (!ApiDmManager.getQuestionnaireDM().canShowQuestionnaireCard(activity)) {
                GLog.e(TAG, 5) { "questionnaire module doesn't exit, cancel refreshQuestionnaireFloatingView" }
                return@launch
            }
            delay(DELAY_TIME)
            val canShow = shouldShowQuestionnaireFloatingView()
            // The request and all view changes run on the main thread.
            withContext(Dispatchers.Main) {
                GTrace.trace("requestQuestionnaireData") {
                    requestQuestionnaireData(activity, canShow)
                }
                // The lookup is retried on each refresh while the field is still null, such as
                // before the fragment view exists.
                if (floatingTipsView == null) {
                    floatingTipsView = fragment.view?.findViewById(com.oplus.gallery.basebiz.R.id.timeline_questionnaire)
                }
                floatingTipsView?.visibility = if (canShow) View.VISIBLE else View.GONE
                if (questionnaireStub == null) {
                    questionnaireStub = fragment.view?.findViewById(R.id.timeline_questionnaire_stub)
                }
                // Keep the stub's bottom margin in sync with the configured value
                val fl = questionnaireStub?.layoutParams
                (fl as? ViewGroup.MarginLayoutParams)?.let {
                    // The layout params are reassigned only when the margin differs, so a refresh
                    // with an unchanged config does not touch the layout.
                    if (config.floatingTipsViewMarginBottom != it.bottomMargin) {
                        it.bottomMargin = config.floatingTipsViewMarginBottom
                        questionnaireStub?.layoutParams = it
                    }
                }
            }
        }
    }

    private fun requestQuestionnaireData(activity: Activity, canShowQuestionnaireFloatingView: Boolean) {
        // When canShow is false the flag stays unset, so a later refresh with canShow true can
        // still inject.
        if (canShowQuestionnaireFloatingView && !questionnaireRequested) {
            val questionnaireDM = ApiDmManager.getQuestionnaireDM()
            val idsBean =
                IQuestionnaireDM.QuestionnaireIdsBean(
                    com.oplus.gallery.basebiz.R.layout.main_timeline_questionnaire_floating_tip_view,
                    com.oplus.gallery.basebiz.R.id.timeline_questionnaire
                )
            PrivacyPersonalInfoTableHelper.insertQuestionnaireRequestHeaderData()
            questionnaireDM.injectQuestionnaire(
                activity,
                fragment,
                R.id.timeline_questionnaire_stub,
                idsBean,
                true
            )
            questionnaireRequested = true
        }
    }

    private fun shouldShowQuestionnaireFloatingView(): Boolean {
        // Missing application or ability yields false. `use` closes the ability after the single
        // consent check.
        return config.isCanShow && NetworkPermissionManager.isUseOpenNetwork && (fragment.activity?.applicationContext as? GalleryApplication)?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java
        )?.use {
            it.isPrivacyAuthorized("authorize_request_server_update_and_download") == true
        } ?: false
    }
}
