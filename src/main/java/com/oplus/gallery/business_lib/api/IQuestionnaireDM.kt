/*
 * Declares a routed interface for a questionnaire card: one call decides whether the card may
 * show, another injects it into an activity container tied to a lifecycle owner.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import android.content.Context
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.router_lib.IRouter

interface IQuestionnaireDM: IRouter {

    /**
     * Pairs a layout resource with a view id inside it; both are passed together to
     * injectQuestionnaire.
     */
    data class QuestionnaireIdsBean(
        @LayoutRes val layout: Int,
        @IdRes val tipsView: Int
    )

    /**
     * 判断是否允许显示问卷卡片
     */
    fun canShowQuestionnaireCard(context: Context): Boolean

    /**
     * 注入问卷
     */
    fun injectQuestionnaire(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        @IdRes container: Int,
        ids: QuestionnaireIdsBean,
        isGridModePortrait: Boolean
    )

}
