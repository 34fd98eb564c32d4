package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator
import com.oplus.aiunit.vision.DragState
import com.oplus.aiunit.vision.VisionUtils2
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref

class LnSEffectImpl {

    /**
     * Each log message is a () -> String? object that builds its text only when invoked, so any
     * state it prints is read at that moment rather than when the object is created.
     */
    private class ClickItemLog(val hitIndex: Int) : () -> String? {
        override fun invoke() = "[clickItem] hitIndex=${hitIndex}"
    }

    /**
     * Holds the FloatRef itself rather than its float, so the logged begin value is whatever
     * element holds when the message is built.
     */
    private class SmallerAnimatorBeginLog(val beginValue: Ref.FloatRef) : () -> String? {
        override fun invoke() = "[startSmallerAnimator] beginValue=${beginValue.element}"
    }

    private object ClickItemMissLog : () -> String? {
        override fun invoke() = "[clickItem] hitIndex is -1,return"
    }

    private object StructureAnimatorLog : () -> String? {
        override fun invoke() = "[startStructureAnimator]"
    }

    private object ClickItemsEmptyLog : () -> String? {
        override fun invoke() = "[clickItems] set is empty,return"
    }

    /**
     * Reads effectState and gestureState from impl on every invoke, so it logs the states as they
     * are after the animation ends.
     */
    private class StructureAnimatorEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[startStructureAnimator] doOnEnd effectState=${impl.effectState}  gestureState=${impl.gestureState}"
    }

    private class ClickItemsCancelLog(val itemIndexSet: Set<Int>) : () -> String? {
        override fun invoke() = "[clickItems] onAnimationCancel=${itemIndexSet}"
    }

    /**
     * Only onAnimationEnd runs the action. Android Animator also calls onAnimationEnd after
     * cancel(), so a cancelled animation still runs it.
     */
    private class OnEndListener(
        private val action: (() -> Any?)?
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            action?.invoke()
        }

        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    private object InitFinishLog : () -> String? {
        override fun invoke() = "[onInitFinish]"
    }

    private object CreateViewInitializedLog : () -> String? {
        override fun invoke() = "[createView] has Initialized return"
    }

    private object HideDoOnEndLog : () -> String? {
        override fun invoke() = "[hide] doOnEnd "
    }

    private class InitSpriteRatioLog(val widthRatio: Float, val heightRatio: Float) : () -> String? {
        override fun invoke() = "[initSprite] widthRatio=${widthRatio} heightRatio=${heightRatio}"
    }

    private class InitSpriteCostLog(val start: Long, val impl: LnSEffectImpl) : () -> String? {
        override fun invoke(): String {
            val builder = StringBuilder("[initSprite] cost time = ")
            VisionUtils2.appendCostTime(start, builder, " edgeSpeedMap=")
            // Reads edgeLightSpeeds from impl when the message is built, not when this object is
            // created.
            return builder.append(impl.edgeLightSpeeds).toString()
        }
    }

    private object DragCancelLog : () -> String? {
        override fun invoke() = "[onDragCancel] "
    }

    private object LongPressMissLog : () -> String? {
        override fun invoke() = "[onLongPress] hitIndex is -1,return"
    }

    private object PreDragLog : () -> String? {
        override fun invoke() = "[preDrag] "
    }

    private class PreDragAnimationEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[preDrag] onAnimationEnd effectState=${impl.effectState} gestureState=${impl.gestureState}"
    }

    private class DragCancelAnimationEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[onDragCancel] onAnimationEnd gestureState=${impl.gestureState} effectState=${impl.effectState}"
    }

    private class HandUpAnimationEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[onHandUp] onAnimationEnd gestureState=${impl.gestureState} effectState=${impl.effectState}"
    }

    private class LongPressFadeoutEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[onLongPress] fadeoutAnimator is end, gestureState=${impl.gestureState}"
    }

    /**
     * Collapses the hit sprites as soon as the fade-out starts, not when it ends. If sprites is
     * null, nothing happens.
     */
    private class FadeoutStartListener(
        private val indexes: ArrayList<Int>,
        private val impl: LnSEffectImpl
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            GLog.d("LnSEffectImpl_Domestic", "[onLongPress] start fadeoutAnimator")
            indexes.forEach { hitIndex ->
                impl.sprites?.get(hitIndex)?.apply {
                    setExpandAnimation(0F)
                    updateProperty()
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) = Unit
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    private class PreDragEndReturnLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[preDrag] onEnd return gestureState=${impl.gestureState}"
    }

    private object PreDragEndLog : () -> String? {
        override fun invoke() = "[preDrag] onEnd"
    }

    private class PreDragEndAction(private val endListener: DragAnimatorEndListener, private val impl: LnSEffectImpl) : () -> Unit {
        companion object {
            /**
             * Collapses and disables the selected sprites, unless the gesture has left the pre-drag state.
             */
            fun runPreDragEnd(impl: LnSEffectImpl) {
                // The gesture may have moved on while the animation ran, so the state is checked
                // again here and the sprites are left untouched unless it is still PRE_DRAG.
                if (impl.gestureState == DragState.PRE_DRAG) {
                    impl.sprites?.forEachIndexed { index, sprite ->
                        if (index in impl.selectedIndexes) {
                            sprite.setExpandAnimation(0F)
                            sprite.setEnable(false)
                            sprite.updateProperty()
                        }
                    }
                    GLog.d("LnSEffectImpl_Domestic", null, PreDragEndLog)
                } else {
                    GLog.w("LnSEffectImpl_Domestic", null, PreDragEndReturnLog(impl))
                }
            }
        }

        override fun invoke() {
            // Registers the collapse to run when endListener reports the end, rather than running
            // it immediately.
            endListener.onEnd { runPreDragEnd(impl) }
        }
    }

    private object ShowStateErrorLog : () -> String? {
        override fun invoke() = "[show] effectState error, return"
    }

    private suspend fun LaunchStructureCoroutine(
        launchParams: LaunchParams,
        needStructureAnimator: Boolean
    ) {
        startShow(launchParams, needStructureAnimator)
    }

    private object LargerAnimatorEndLog : () -> String? {
        override fun invoke() = "[startLargeAnimator] onAnimationEnd"
    }
}
