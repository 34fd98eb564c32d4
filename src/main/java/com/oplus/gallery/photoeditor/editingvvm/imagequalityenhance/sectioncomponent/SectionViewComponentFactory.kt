/*
 * Picks the concrete section view components for the quality-enhance editing screen from a
 * strategy resource id: the image-quality-enhance strategy, the transform strategy, or anything
 * else including null. selectComponent is the shared switch. Callers pass two builder lambdas, and
 * only the one that matches runs, so the other strategy's component is never built. The guide and
 * watermark generators go through it. The effect generator repeats the same branching inline
 * because it must return BaseEffectComponent. An unrecognised or null id is logged as an error and
 * falls back to the enhancer variant.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent

import android.view.LayoutInflater
import android.view.View
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseEffectComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseGuideInteractiveComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.EnhancerGuideInteractiveComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.EnhancerWatermarkComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.TransformEffectComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.TransformWatermarkComponent

/**
 * 根据策略ID选择 优化画质和变换模式下不同的section组件
 */
object SectionViewComponentFactory {

    /**
     * Takes builders instead of built components, so construction and any side effects of it
     * happen only for the chosen strategy.
     */
    @Suppress("LongParameterList")
    fun selectComponent(
        strategyId: Int?,
        enhancer: () -> ISectionViewComponent,
        transform: () -> ISectionViewComponent,
    ): ISectionViewComponent {
        // The subjectless when checks the branches in order and the first equal id wins. A null id
        // matches neither branch.
        return when {
            (strategyId == R.id.strategy_image_quality_enhance) -> enhancer()
            (strategyId == R.id.strategy_transform) -> transform()
            else -> {
                // The message says the id is null, but this branch also handles any non-null id
                // that matches neither strategy.
                GLog.e("SectionComponentFactory") {
                    "<generateComponent> strategyID is null, use the enhancer component."
                }
                enhancer()
            }
        }
    }

    @Suppress("LongParameterList")
    fun generateEffectComponent(
        strategyId: Int?,
        sectionBus: ISectionBus<EditingFragment, EditingVM>,
        layoutInflater: LayoutInflater,
        attachView: (View) -> Unit,
        detachView: (View) -> Unit,
    ): BaseEffectComponent {
        // TransformEffectComponent can be returned here only because it is a subtype of
        // BaseEffectComponent.
        return when {
            (strategyId == R.id.strategy_image_quality_enhance) -> BaseEffectComponent(
                sectionBus,
                layoutInflater,
                attachView,
                detachView
            )

            (strategyId == R.id.strategy_transform) -> TransformEffectComponent(
                sectionBus,
                layoutInflater,
                attachView,
                detachView
            )

            else -> {
                GLog.e("SectionComponentFactory") {
                    "<generateEffectComponent> strategyID is null, use the enhancer component."
                }
                // Same fallback as selectComponent: unknown ids get the enhancer's
                // BaseEffectComponent.
                BaseEffectComponent(sectionBus, layoutInflater, attachView, detachView)
            }
        }
    }

    /**
     * Only the enhancer variant receives onTipsClick and the view wiring. The transform branch
     * builds a BaseGuideInteractiveComponent with no arguments.
     */
    @Suppress("LongParameterList")
    fun generateGuideInteractiveComponent(
        strategyId: Int?,
        sectionBus: ISectionBus<EditingFragment, EditingVM>,
        layoutInflater: LayoutInflater,
        attachView: (View) -> Unit,
        detachView: (View) -> Unit,
        onTipsClick: ((View) -> Unit)? = null,
    ): ISectionViewComponent =
        selectComponent(
            strategyId,
            {
                EnhancerGuideInteractiveComponent(
                    sectionBus, layoutInflater, attachView, detachView, onTipsClick
                )
            },
            { BaseGuideInteractiveComponent() }
        )

    /**
     * Both variants get the same four arguments.
     */
    fun generateWatermarkComponent(
        strategyId: Int?,
        sectionBus: ISectionBus<EditingFragment, EditingVM>,
        layoutInflater: LayoutInflater,
        attachView: (View) -> Unit,
        detachView: (View) -> Unit,
    ): ISectionViewComponent =
        selectComponent(
            strategyId,
            { EnhancerWatermarkComponent(sectionBus, layoutInflater, attachView, detachView) },
            { TransformWatermarkComponent(sectionBus, layoutInflater, attachView, detachView) }
        )

}
