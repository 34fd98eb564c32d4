/*
 * Drives a subject-selection visual effect. It creates a VFX texture view, builds one sprite per
 * detected subject, and runs ValueAnimators that scale, fade, light and scan those sprites as
 * gestures arrive. The expected order is createView, then show, then gesture callbacks such as
 * onLongPress, preDrag, onHandUp, onDragCancel, clickItem and selectAll, then hide and onDestroy.
 * show waits on a background coroutine for the engine's init signal when needed, then switches to
 * the UI dispatcher to run startShow. effectState gates most entry points, while gestureState
 * records the last gesture and is read inside animator end callbacks to choose the next animation.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.collection.arraySetOf
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.aiunit.vision.AnimatorUpdateDispatcher
import com.oplus.aiunit.vision.LnSAlphaAnimatorListener
import com.oplus.aiunit.vision.LnSAnimationUpdateListener
import com.oplus.aiunit.vision.LnSBrightnessAnimatorListener
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.aiunit.vision.MultiAnimatorUpdateListener
import com.oplus.aiunit.vision.ScanStructureAnimatorListener
import com.oplus.aiunit.vision.DragState
import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.cutoutEffect.Sprite
import com.oplus.cutoutEffect.SpritesTextureData
import com.oplus.cutoutEffect.VFXTextureView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import com.oplus.aiunit.vision.LogTextBuilderUtils
import kotlin.jvm.internal.Ref

/**
 * 主体选中特效的实现
 */
class LnSEffectImpl : ILnSEffect {
    /**
     * Created by createView and replaced on each successful call; show also uses its view-tree
     * lifecycle owner to get a coroutine scope.
     */
    internal var vfxView: VFXTextureView? = null
    /**
     * One sprite per entry of resultItems, in the same order, so an index in selectedIndexes
     * addresses both lists; null until initSprites succeeds.
     */
    internal var sprites: ArrayList<Sprite>? = null
    /**
     * Screen-space rectangles of the items, rebuilt by initSprites and cleared by createView and
     * hide.
     */
    private var itemRects: ArrayList<RectF>? = null
    /**
     * indexOf on this list turns a hit item into its sprite index; -1 means the item is not part
     * of the current result.
     */
    private var resultItems: List<LnSResultItem>? = null

    /**
     * Scan animation over the selected sprites; its end callback may start the edge light.
     */
    private var structureAnimator: ValueAnimator? = null
    /**
     * Scan animation over the unselected sprites; startStructureAnimator starts it with a 200 ms
     * delay.
     */
    internal var unselectedStructureAnimator: ValueAnimator? = null
    private var preDragFadeAnimator: ValueAnimator? = null
    /**
     * largerAnimator and shrinkAnimator animate the same 0..1 scale in opposite directions, so
     * each one can begin from the other's current value.
     */
    private var largerAnimator: ValueAnimator? = null
    private var shrinkAnimator: ValueAnimator? = null
    private var showAnimator: ValueAnimator? = null
    private var longPressAnimator: ValueAnimator? = null
    private var selectAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null

    /**
     * Set by preDrag to a dispatcher that holds the pending pre-drag end action; onDragCancel and
     * hide drop it so the action is not run after those calls.
     */
    internal var dragEndListener: AnimatorEndListener? = null
    /**
     * Receives the result of show exactly once per path through show/startShow; hide clears it.
     */
    private var responseCallback: ShowResponseCallback? = null
    /**
     * Keeps startEdgeLightAnimator from restarting the edge light until resetSpriteEffects clears
     * the flag.
     */
    private var edgeLightRunning = false
    private var subjectSelectListener: SubjectSelectStateChangeListener? = null
    /**
     * Edge-light run speed per sprite index, derived in initSprites from the number of outline
     * points.
     */
    private val edgeLightSpeeds = mutableMapOf<Int, Float>()
    /**
     * mutableSetOf gives a LinkedHashSet, so selection order is insertion order, which
     * getAllSelectItems and getAllSelectedSubIndexes preserve.
     */
    internal val selectedIndexes = mutableSetOf<Int>()

    /**
     * Moves UNINIT or HIDE to INITIALIZING in createView, to INIT_FINISHED in the engine callback,
     * to SHOW in startShow, and back to HIDE in hide.
     */
    internal var effectState = EffectState.UNINIT
    internal var gestureState = DragState.LONG_PRESS

    /**
     * 初始化完成相关锁
     */
    private val lock = ReentrantLock()
    /**
     * Signalled under lock by the engine init callback; the coroutine in show waits on it with a
     * timeout.
     */
    private val initCondition = lock.newCondition()

    /**
     * Only allowed from HIDE or UNINIT; in any other state it returns null and leaves the current
     * view in place.
     */
    override fun createView(context: Context): View? {
        GLog.d(TAG) { "[createView] effectState=$effectState" }
        if (effectState != EffectState.HIDE && effectState != EffectState.UNINIT) {
            GLog.w(TAG) { "[createView] effectState is not hide or uninit" }
            return null
        }
        // Must run while vfxView still points to the old view, because releaseAnimators detaches
        // that view's engine listener and render thread before a new view is assigned.
        releaseAnimators()

        gestureState = DragState.LONG_PRESS
        effectState = EffectState.INITIALIZING

        itemRects?.clear()
        val vfxView = VFXTextureView(context)
        vfxView.init(context.assets, object : VFXTextureView.IZZEngineListener {
            // The state change and the signal happen under the lock so the waiting show coroutine
            // sees them together. Only INITIALIZING is promoted, so a hide that happened during
            // init keeps HIDE, and waiters still wake and re-check the state.
            override fun onInitFinish() {
                GLog.d(TAG) { "init finished" }
                lock.withLock {
                    if (effectState == EffectState.INITIALIZING) {
                        effectState = EffectState.INIT_FINISHED
                    }
                    initCondition.signalAll()
                }
            }
        })
        // The feature flag picks effect type 1 when enabled and 0 otherwise.
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_lns_dot_matrix_effect")) {
            vfxView.setEffectType(1)
        } else {
            vfxView.setEffectType(0)
        }
        this.vfxView = vfxView
        return vfxView
    }

    /**
     * Records PRE_DRAG even when the effect is not shown, so a later onHandUp still routes into
     * onDragCancel. When neither the larger nor the long-press animator is running, the end action
     * runs at once. Otherwise those animations are sped up, the unselected scan fades out, and the
     * action is parked in dragEndListener.
     */
    override fun preDrag(endListener: DragAnimatorEndListener) {
        GLog.d(TAG) { "[preDrag]" }
        gestureState = DragState.PRE_DRAG
        if (effectState != EffectState.SHOW) {
            return
        }
        // When invoked, the action passes runPreDragEnd to endListener.onEnd.
        val postDragAction = PreDragEndAction(endListener, this)
        // 放大与长按动画都未在执行时直接执行
        if (largerAnimator?.isRunning != true && longPressAnimator?.isRunning != true) {
            postDragAction()
            return
        }

        // The running animations are cut to end within 10 ms. For example, a 330 ms larger
        // animation with 100 ms already played becomes 110 ms long.
        shortenAnimatorDuration(largerAnimator, 10)
        shortenAnimatorDuration(structureAnimator, 10)

        val unselectedChildren = mutableSetOf<Sprite>()
        sprites?.forEachIndexed { index, sprite ->
            if (!selectedIndexes.contains(index)) {
                unselectedChildren.add(sprite)
            }
        }
        // Only applies when something is selected and the selected scan is still running. In that
        // case the unselected scan is restarted if needed, then faded from 1 to 0 over 350 ms.
        if (selectedIndexes.isNotEmpty() && structureAnimator?.isRunning == true) {
            // isRunning is false while an animator still sits in its start delay, so a delayed
            // unselected scan is cancelled here and recreated with no delay, because
            // showSelectedChild is false.
            if (unselectedStructureAnimator?.isRunning != true) {
                unselectedStructureAnimator?.cancel()
                unselectedStructureAnimator = createStructureAnimator(false, unselectedChildren, null)
            }
            preDragFadeAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = PRE_DRAG_UNSELECTED_FADEOUT_DURATION
                interpolator = LinearInterpolator()
                addListener(StructureFadeOutStartListener())
                addUpdateListener(ScanStructureAnimatorListener(unselectedChildren, 1))
                addListener(StructureFadeOutEndListener(this@LnSEffectImpl))
                start()
            }
        }
        // Drops any earlier pending action; the new one is consumed outside this class's shown
        // methods.
        dragEndListener = ListenerDispatcher(this, postDragAction, 17)
    }

    /**
     * If the hit item is already selected, only the larger animation runs, with an extra update
     * listener. Otherwise the selection becomes just the hit item and a 200 ms brightness
     * transition runs. When that transition ends, effects are reset and then either the edge light
     * starts, if the finger is already up or the drag was cancelled, or a quicker larger animation
     * starts.
     */
    override fun onLongPress(hitItem: LnSResultItem) {
        GLog.d(TAG) { "[onLongPress] start, effectState=$effectState" }
        gestureState = DragState.LONG_PRESS
        if (effectState != EffectState.SHOW) {
            return
        }
        val hitIndex = resultItems?.indexOf(hitItem) ?: -1
        if (hitIndex == -1) {
            GLog.w(TAG) { "hitIndex == -1" }
            return
        }
        if (selectedIndexes.contains(hitIndex)) {
            startLargerAnimator(listener = LnSAnimationUpdateListener(this, 2))
        } else {
            // The old indexes are copied before clearing because the brightness and fade-out
            // listeners need the previous selection after selectedIndexes has changed.
            val oldIndexes = arrayListOf<Int>()
            oldIndexes.addAll(selectedIndexes)
            selectedIndexes.clear()
            selectedIndexes.add(hitIndex)
            longPressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = UNSELECTED_ANIMATOR_DURATION
                interpolator = COUIEaseInterpolator()
                addUpdateListener(LnSBrightnessAnimatorListener(oldIndexes, this@LnSEffectImpl, hitIndex))
                addListener(FadeoutStartListener(oldIndexes, this@LnSEffectImpl))
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        GLog.d(TAG) { "onLongPress fadeout end, effectState=$effectState" }
                        resetSpriteEffects()
                        if (gestureState == DragState.HAND_UP || gestureState == DragState.DRAG_CANCEL) {
                            startEdgeLightAnimator()
                        } else {
                            // With a 130 ms full range, a start from 0 lasts 130 ms. If a shrink
                            // was at 0.4, the larger animation restarts from 0.4 and lasts 0.6 ×
                            // 130 = 78 ms.
                            startLargerAnimator(LARGER_ANIMATOR_SHORTEN_DURATION)
                        }
                    }
                })
                start()
            }
        }
    }

    /**
     * Does not check effectState. It toggles the single hit item through clickItems.
     */
    override fun clickItem(hitItem: LnSResultItem) {
        val index = resultItems?.indexOf(hitItem) ?: -1
        GLog.d(TAG) { "[clickItem] index=$index" }
        if (index == -1) {
            GLog.w(TAG) { "clickItem not hit" }
            return
        }
        clickItems(arraySetOf(index))
    }

    /**
     * 根据集合中的索引执行选中与未选中动画。 所有批量选择操作应统一调用此方法。
     *
     * @param indexes 目标主体索引集
     */
    private fun clickItems(indexes: Set<Int>) {
        // The direction depends on the first element only. If indexes.elementAt(0) is selected,
        // the whole set is deselected; otherwise the whole set is added. For example, with {1}
        // selected, clicking {1} removes it, and clicking {2} adds it.
        if (indexes.isEmpty()) {
            GLog.w(TAG) { "clickItems empty" }
            return
        }

        // Cancelling triggers the old animator's cancel handler, which snaps its sprites to final
        // values before the new transition starts.
        selectAnimator?.takeIf { it.isRunning }?.cancel()

        val containsSelected = selectedIndexes.contains(indexes.elementAt(0))

        // 更新选中集合
        if (containsSelected) {
            selectedIndexes.removeAll(indexes)
        } else {
            selectedIndexes.addAll(indexes)
        }

        // 创建并开始动画
        selectAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SELECT_ANIMATOR_DURATION
            interpolator = COUIEaseInterpolator()
            addUpdateListener(
                AnimatorUpdateDispatcher(
                    this@LnSEffectImpl,
                    indexes,
                    containsSelected,
                ),
            )

            addListener(
                object : AnimatorListenerAdapter() {
                    // At start, expansion is collapsed. Sprites being deselected show the ants
                    // line during the transition, and sprites being selected show the edge light.
                    override fun onAnimationStart(animation: Animator) {
                        val targetSprites = sprites?.filterIndexed { index, _ ->
                            indexes.contains(index)
                        }
                        targetSprites?.forEach { sprite ->
                            sprite.expandAnimation = 0f
                            if (containsSelected) {
                                sprite.setAntsLineEnable(true)
                            } else {
                                sprite.setEdgeLightEnable(true)
                            }
                        }
                    }

                    // Leaves each target sprite with a single effect, pushed through
                    // updateProperty: the ants line when deselected, the edge light when selected.
                    override fun onAnimationEnd(animation: Animator) {
                        val targetSprites = sprites?.filterIndexed { index, _ ->
                            indexes.contains(index)
                        }
                        targetSprites?.forEach { sprite ->
                            if (containsSelected) {
                                sprite.setEdgeLightEnable(false)
                                sprite.setAntsLineEnable(true)
                            } else {
                                sprite.setEdgeLightEnable(true)
                                sprite.setAntsLineEnable(false)
                            }
                            sprite.updateProperty()
                        }
                    }

                    // Jumps values to the transition endpoints. Deselected sprites get ants alpha
                    // 0.7, edge alpha 0 and brightness 0.5, while selected ones get edge alpha 1
                    // and brightness 1. Android then calls onAnimationEnd, which sets the enable
                    // flags.
                    override fun onAnimationCancel(animation: Animator) {
                        GLog.d(TAG) { "[onClick] click response cancel:$indexes" }
                        val targetSprites = sprites?.filterIndexed { index, _ ->
                            indexes.contains(index)
                        }
                        targetSprites?.forEach { sprite ->
                            if (containsSelected) {
                                sprite.antsLineAlpha = 1f - UNSELECTED_ALPHA_RATIO
                                sprite.edgeLightAlpha = 0f
                                sprite.brightness = 1f - UNSELECTED_BRIGHTNESS_DECREASE_RATIO
                            } else {
                                sprite.antsLineAlpha = 0f
                                sprite.edgeLightAlpha = 1f
                                sprite.brightness = 1f
                            }
                        }
                    }
                },
            )
            start()
        }
        // Fires right after the transition starts, with selectedIndexes already updated.
        subjectSelectListener?.onSubSelectStateChanged()
    }

    override fun showStructureAnimator() {
        startStructureAnimator(null)
    }

    /**
     * lastState is captured before being overwritten, so a hand-up straight after preDrag becomes
     * a drag cancel, and onDragCancel then sets DRAG_CANCEL. Otherwise the scale shrinks to 0 and
     * the edge light follows, unless a new long press has begun.
     */
    override fun onHandUp() {
        GLog.d(TAG) { "[onHandUp] gestureState=$gestureState effectState=$effectState" }
        val lastState = gestureState
        gestureState = DragState.HAND_UP
        if (effectState != EffectState.SHOW) {
            return
        }
        if (lastState == DragState.PRE_DRAG) {
            onDragCancel()
            return
        }
        // startShrinkAnimator does nothing while the long-press transition runs, so this listener
        // never fires then. The long-press end handler starts the edge light instead, because
        // gestureState is HAND_UP.
        startShrinkAnimator(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                GLog.d(TAG) { "[onHandUp] shrink end, effectState=$effectState gestureState=$gestureState" }
                if (effectState == EffectState.SHOW && gestureState != DragState.LONG_PRESS) {
                    startEdgeLightAnimator()
                }
            }
        })
        subjectSelectListener?.onSubSelectStateChanged()
    }

    /**
     * Re-enables sprites that runPreDragEnd disabled. If a sprite is still expanded or the larger
     * animation is running, the scale shrinks first and the edge light follows. Otherwise the edge
     * light starts directly, unless the long-press transition is still running; that transition's
     * end handler starts the light instead, because gestureState is DRAG_CANCEL.
     */
    override fun onDragCancel() {
        GLog.d(TAG) { "[onDragCancel]" }
        gestureState = DragState.DRAG_CANCEL
        // Drops the pending pre-drag action so it cannot disable sprites after the cancel.
        dragEndListener = null
        var hasExpandWhenLongPress = false
        sprites?.forEach { sprite ->
            if (!sprite.isEnable) {
                sprite.isEnable = true
                sprite.updateProperty()
            }
            if (sprite.expandAnimation > 0f) {
                hasExpandWhenLongPress = true
            }
        }
        if (largerAnimator?.isRunning == true || hasExpandWhenLongPress) {
            startShrinkAnimator(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    GLog.d(TAG) { "[onDragCancel] shrink end, effectState=$effectState" }
                    if (effectState != EffectState.SHOW || gestureState == DragState.LONG_PRESS) {
                        return
                    }
                    startEdgeLightAnimator()
                }
            })
        } else {
            if (longPressAnimator?.isRunning != true) {
                startEdgeLightAnimator()
            }
        }
    }

    /**
     * Passes only indexes that are not yet selected. When everything is already selected, the set
     * is empty and clickItems returns with a warning, so selectAll never deselects.
     */
    override fun selectAll() {
        val newlySelectedIndexes = ArraySet<Int>()
        resultItems?.forEachIndexed { index, _ ->
            if (!selectedIndexes.contains(index)) {
                newlySelectedIndexes.add(index)
            }
        }
        clickItems(newlySelectedIndexes)
    }

    /**
     * Refused in HIDE or UNINIT. INIT_FINISHED starts at once on the caller's thread. Any other
     * state, including SHOW, goes through the wait path. A call made in SHOW waits up to 100 ms
     * and then reports false, because the state never becomes INIT_FINISHED.
     */
    override fun show(
        launchParams: LaunchParams,
        needStructureAnimator: Boolean,
        responseCallback: ShowResponseCallback,
    ) {
        GLog.d(TAG) { "[show] effectState=$effectState" }
        if (effectState == EffectState.HIDE || effectState == EffectState.UNINIT) {
            GLog.w(TAG) { "showStickerWithPreload not accept working" }
            responseCallback.onResponseResult(false)
            return
        }
        this.responseCallback = responseCallback
        when (effectState) {
            EffectState.INIT_FINISHED -> {
                startShow(launchParams, needStructureAnimator)
            }
            else -> {
                // Null when the view is not attached to a lifecycle owner, in which case the
                // caller gets false right away.
                val lifecycleScope = vfxView?.findViewTreeLifecycleOwner()?.lifecycleScope
                if (lifecycleScope != null) {
                    lifecycleScope.launch(Dispatchers.CPU) {
                        // The check and the await sit under the same lock as the signal, so a
                        // signal arriving between them cannot be missed.
                        lock.withLock {
                            if (effectState != EffectState.INIT_FINISHED) {
                                try {
                                    // await releases the lock while waiting and returns after a
                                    // signal or 100 ms; an interrupt or other throwable reports
                                    // failure.
                                    initCondition.await(INIT_FINISH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                                } catch (e: Throwable) {
                                    GLog.w(TAG, "[show] error: ", e)
                                    responseCallback.onResponseResult(false)
                                    return@launch
                                }
                            }
                            // This re-check covers a timeout and also a hide that happened
                            // meanwhile, since HIDE blocks promotion to INIT_FINISHED.
                            if (effectState != EffectState.INIT_FINISHED) {
                                GLog.w(TAG, "[show] has not init finished,wait too long,return")
                                responseCallback.onResponseResult(false)
                                return@launch
                            }
                            // startShow touches the view and animators, so it is posted to the UI
                            // dispatcher and runs later, outside the lock.
                            lifecycleScope.launch(Dispatchers.UI) {
                                try {
                                    GTrace.traceBegin("liftObject")
                                    startShow(launchParams, needStructureAnimator)
                                } finally {
                                    GTrace.traceEnd()
                                }
                            }
                        }
                    }
                } else {
                    GLog.w(TAG, "[show] lnsVFXView is null or detached")
                    responseCallback.onResponseResult(false)
                }
            }
        }
    }

    /**
     * Clears the selection and the callbacks at once. In SHOW, the view fades from its current
     * alpha over 400 ms and endListener fires at the end; otherwise effects are reset and
     * endListener fires synchronously. effectState becomes HIDE before the fade runs, so gestures
     * during the fade return early and structure end blocks skip the edge light.
     */
    @MainThread
    override fun hide(endListener: AnimatorEndListener) {
        GLog.d(TAG) { "[hide] effectState=$effectState" }
        itemRects?.clear()
        selectedIndexes.clear()
        dragEndListener = null
        responseCallback = null
        if (effectState == EffectState.SHOW) {
            val alpha = vfxView?.alpha ?: 0f
            // Truncates the scans so they finish within the 400 ms fade.
            shortenAnimatorDuration(structureAnimator, HIDE_ANIMATION_DURATION.toLong())
            shortenAnimatorDuration(unselectedStructureAnimator, HIDE_ANIMATION_DURATION.toLong())
            hideAnimator = ValueAnimator
                .ofFloat(1f, 0f)
                .apply {
                    duration = HIDE_ANIMATION_DURATION.toLong()
                    interpolator = COUIEaseInterpolator()
                    addUpdateListener(LnSAlphaAnimatorListener(this@LnSEffectImpl, alpha))
                    addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                GLog.d(TAG) { "[doOnEnd] hide animator" }
                                resetSpriteEffects()
                                endListener.onEnd()
                            }

                            // Android still calls onAnimationEnd after a cancel, so endListener
                            // runs then too. It does not run when cancelAnimator removes the
                            // listeners first.
                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationRepeat(animation: Animator) {}
                        },
                    )
                    start()
                }
        } else {
            resetSpriteEffects()
            endListener.onEnd()
        }
        effectState = EffectState.HIDE
    }

    /**
     * Cancels animators and detaches the engine but keeps sprites and state values.
     */
    override fun onDestroy() {
        releaseAnimators()
    }

    /**
     * 初始化完成后创建精灵并开始显示特效
     */
    private fun startShow(launchParams: LaunchParams, needStructureAnimator: Boolean) {
        GLog.d(TAG) { "## showStickerInternal" }
        try {
            GTrace.traceBegin("initSprite")
            // On failure, false is reported and effectState stays INIT_FINISHED, so a later show
            // can try again.
            if (!initSprites(launchParams)) {
                GLog.w(TAG) { "## init sprite or trimap failed" }
                responseCallback?.onResponseResult(false)
                return
            }
        } finally {
            GTrace.traceEnd()
        }
        // The state is set to SHOW before any animator starts, so their callbacks already see
        // SHOW.
        effectState = EffectState.SHOW
        vfxView?.vfxEngine?.startAnimator()
        showAnimator = ValueAnimator.ofFloat(0f, 0.5f).apply {
            duration = ANIMATION_ALPHA_DURATION.toLong()
            interpolator = PathInterpolator(
                ANIMATION_IN_X1,
                ANIMATION_IN_Y1,
                ANIMATION_IN_X2,
                ANIMATION_IN_Y2,
            )
            addUpdateListener(LnSAnimationUpdateListener(this@LnSEffectImpl, 0))
            start()
        }
        // Starts the edge light only if the finger is already up; otherwise the shrink started by
        // onHandUp leads to it later.
        val callback = {
            if (gestureState == DragState.HAND_UP) {
                startEdgeLightAnimator()
            }
        }
        if (needStructureAnimator) {
            startStructureAnimator(callback)
        } else {
            callback()
        }
        // While the finger is still down, the subject grows; after hand-up, only the edge light
        // path runs.
        if (gestureState != DragState.HAND_UP) {
            startLargerAnimator()
        }
        responseCallback?.onResponseResult(true)
    }

    /**
     * Maps each item rectangle from image coordinates to the screen using only the matrix scale
     * plus the on-screen bounding box offset. It builds sprite textures and outlines, checks that
     * the engine made one sprite per item, sets run speeds, and pre-selects the hit subject.
     */
    private fun initSprites(launchParams: LaunchParams): Boolean {
        val initStartTime = System.currentTimeMillis()
        resultItems = launchParams.lnSDetectResult.lnSDetectResultData?.lnSResultData
        if (resultItems.isNullOrEmpty()) {
            GLog.e(TAG, "[initSprite] lnSResultList size:${resultItems?.size} return")
            return false
        }
        val matrix = FloatArray(9)
        launchParams.imageMatrix.getValues(matrix)
        val xScale = matrix[Matrix.MSCALE_X]
        val yScale = matrix[Matrix.MSCALE_Y]
        GLog.d(TAG) { "[initSprite] xScale:$xScale,yScale:$yScale" }
        val spriteDataList = arrayListOf<SpritesTextureData>()
        val spriteOutlinePoints = arrayListOf<IntArray>()
        itemRects = arrayListOf()
        resultItems?.forEach { item ->
            val left = launchParams.imageBoundingBoxOnScreen.left + (item.itemRectF.left * xScale)
            val right = launchParams.imageBoundingBoxOnScreen.top + (item.itemRectF.top * yScale)
            val right1 = left + (item.itemRectF.width() * xScale)
            val bottom = right + (item.itemRectF.height() * yScale)
            val itemRect = RectF(left, right, right1, bottom)
            spriteDataList.add(SpritesTextureData(item.bitmap, itemRect.toRoundOutRect()))
            itemRects?.add(itemRect)
            // 外轮廓点集
            val points = IntArray(item.contourPointList.size * 2)
            var i = 0
            item.contourPointList.forEach { point ->
                // 这里相对于物体中心点，所以需要减去中心点坐标
                points[i * 2] = (point.x * xScale - itemRect.width() / 2).toInt()
                points[i * 2 + 1] = (point.y * yScale - itemRect.height() / 2).toInt()
                i++
            }
            spriteOutlinePoints.add(points)
        }
        // The engine must return exactly one sprite per texture; a null result or a size mismatch
        // fails the show.
        sprites = vfxView?.createSprite(spriteDataList)
        if (sprites == null || spriteDataList.size != sprites?.size) {
            GLog.e(TAG, "size error:list=${spriteDataList.size} sprites=${sprites?.size}")
            return false
        }
        spriteOutlinePoints.forEachIndexed { i, points ->
            sprites?.get(i)?.setOutLinePosArray(points)
            // Speed grows with outline size. 2000 points gives (2000 − 1500) × 0.2 + 300 = 400,
            // 1000 points gives 200, and 0 points gives 0.
            val spriteSpeed = (points.size / 2 - 1500) * 0.2f + 300f
            edgeLightSpeeds[i] = spriteSpeed
        }
        sprites?.forEachIndexed { index, sprite ->
            sprite.setAntsLineRunSpeed(10f)
            val spriteSpeed = edgeLightSpeeds[index]
            sprite.setEdgeLightRunSpeed(spriteSpeed ?: 300f)
        }

        // Dividing the box size by the scale gives the image size in item coordinates, so the
        // normalized tap becomes a point comparable with itemRectF.
        val imgMappedWidth = launchParams.imageBoundingBoxOnScreen.width() / xScale
        val imgMappedHeight = launchParams.imageBoundingBoxOnScreen.height() / yScale
        val tapX = imgMappedWidth * launchParams.lnsTapLocation.normalizedXCoordinate
        val tapY = imgMappedHeight * launchParams.lnsTapLocation.normalizedYCoordinate
        setHitSpriteCenterXY(launchParams.hitSubjectItem, tapX, tapY)
        GLog.d(TAG) { "[initSprite] initSprite cost time = ${System.currentTimeMillis() - initStartTime} mainThread:${Thread.currentThread().name}" }
        return true
    }

    /**
     * 这里默认长按需要进入强调特效，需要设置中心点
     */
    private fun setHitSpriteCenterXY(hitItem: LnSResultItem?, tapX: Float, tapY: Float) {
        // The hit item is pre-selected even when the tap lies outside its rectangle. The sprite
        // centre is set only when the tap is inside, as a fraction of the rectangle. For example,
        // left 100, width 200 and tapX 150 give 0.25.
        if (hitItem == null) {
            GLog.w(TAG, "[setHitSpriteCenterXY] hitSubjectItem is null")
            return
        }
        val hitIndex = resultItems?.indexOf(hitItem) ?: -1
        if (hitIndex == -1) {
            GLog.w(TAG, "[setHitSpriteCenterXY] hitIndex is -1")
            return
        }
        // 首次主动预选择
        selectedIndexes.add(hitIndex)
        if (hitItem.itemRectF.contains(tapX, tapY)) {
            // 计算点击位置在精灵中的相对位置
            val hitSpriteRelativeX = (tapX - hitItem.itemRectF.left) / hitItem.itemRectF.width()
            val hitSpriteRelativeY = (tapY - hitItem.itemRectF.top) / hitItem.itemRectF.height()
            sprites?.get(hitIndex)?.setCenterX(hitSpriteRelativeX)
            sprites?.get(hitIndex)?.setCenterY(hitSpriteRelativeY)
            GLog.d(TAG) { "[setHitSpriteCenterXY] setHitSpriteCenterXY: hitSpriteRelativeX=$hitSpriteRelativeX hitSpriteRelativeY=$hitSpriteRelativeY" }
        }
    }

    override fun hasSelectItem(): Boolean {
        return selectedIndexes.isNotEmpty()
    }

    /**
     * Returns items in selection order and an empty list when resultItems is null.
     */
    override fun getAllSelectItems(): List<LnSResultItem> {
        val selectedItems = mutableListOf<LnSResultItem>()
        selectedIndexes.forEach { index ->
            resultItems?.let { selectedItems.add(it[index]) }
        }
        return selectedItems
    }

    override fun getAllSelectedSubIndexes(): List<Int> {
        return selectedIndexes.toList()
    }

    /**
     * Turns off both effects on every sprite and clears edgeLightRunning so the next
     * startEdgeLightAnimator can run.
     */
    internal fun resetSpriteEffects() {
        edgeLightRunning = false
        sprites?.forEach { sprite ->
            sprite.setEdgeLightEnable(false)
            sprite.setAntsLineEnable(false)
            sprite.updateProperty()
        }
    }

    override fun registerClickSubjectListener(subjectSelectStateChangeListener: SubjectSelectStateChangeListener) {
        subjectSelectListener = subjectSelectStateChangeListener
    }

    override fun unregisterClickSubjectListener() {
        subjectSelectListener = null
    }

    override fun getCurrentState(): EffectState {
        return effectState
    }

    /** 设置Sprite的Alpha */
    internal fun setSpriteAlpha(alpha: Float, sprite: Sprite) {
        sprite.edgeLightAlpha = alpha
        sprite.antsLineAlpha = alpha * 0.7f
    }

    /**
     * Starts immediately and returns the running animator. showSelectedChild only adds a 200 ms
     * start delay, and viewCapture runs when the animation ends.
     */
    private fun createStructureAnimator(
        showSelectedChild: Boolean,
        children: Set<Sprite>,
        viewCapture: (() -> Unit)?,
    ): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = CREATE_STRUCTURE_ANIMATION_DURATION.toLong()
            interpolator = PathInterpolator(
                CREATE_STRUCTURE_IN_X1,
                CREATE_STRUCTURE_IN_Y1,
                CREATE_STRUCTURE_IN_X2,
                CREATE_STRUCTURE_IN_Y2,
            )
            addUpdateListener(ScanStructureAnimatorListener(children, 0))
            if (showSelectedChild) {
                startDelay = ANIMATION_DELAY_TIME.toLong()
            }
            addListener(OnEndListener(viewCapture))
            start()
        }
    }

    /**
     * Skipped while the long-press transition runs. Starting from the larger animation's current
     * value keeps the scale continuous. The duration scales with the distance: from 0.6 it takes
     * 0.6 × 330 = 198 ms, and from 1 it takes 330 ms.
     */
    private fun startShrinkAnimator(endListener: Animator.AnimatorListener) {
        if (longPressAnimator?.isRunning == true) {
            GLog.d(TAG) { "## longPressAnimator running, cancel seleteIn" }
            return
        }
        var fromScale = 1f
        if (largerAnimator != null && largerAnimator?.isRunning == true) {
            largerAnimator?.cancel()
            // The value is read after cancel; a cancelled ValueAnimator keeps its last computed
            // animatedValue.
            fromScale = largerAnimator?.animatedValue as Float
        }
        GLog.d(TAG) { "## startShrinkAnimator: $fromScale" }
        shrinkAnimator = ValueAnimator.ofFloat(fromScale, 0f).apply {
            duration = ((fromScale - 0f) * LARGER_ANIMATOR_DURATION).toLong()
            interpolator = COUIMoveEaseInterpolator()
            addUpdateListener(LnSAnimationUpdateListener(this@LnSEffectImpl, 3))
            addListener(endListener)
            start()
        }
    }

    /**
     * toValue is used as the full-range duration. For example, a shrink cancelled at 0.4 restarts
     * growth from 0.4 and lasts 0.6 × 330 = 198 ms by default.
     */
    private fun startLargerAnimator(toValue: Long = LARGER_ANIMATOR_DURATION, listener: ValueAnimator.AnimatorUpdateListener? = null) {
        // 获取动画当前值
        var fromScale = 0f
        if (shrinkAnimator != null && shrinkAnimator?.isRunning == true) {
            shrinkAnimator?.cancel()
            fromScale = shrinkAnimator?.animatedValue as Float
        }
        GLog.d(TAG) { "startLargerAnimator from anim value = $fromScale" }
        largerAnimator = ValueAnimator.ofFloat(fromScale, 1f).apply {
            duration = ((1f - fromScale) * toValue).toLong()
            interpolator = COUIMoveEaseInterpolator()
            addUpdateListener(MultiAnimatorUpdateListener(this@LnSEffectImpl, listener, 3))
            addListener(LargerAnimatorEndListener(this@LnSEffectImpl))
            start()
        }
    }

    /**
     * Splits the sprites by selection. The selected scan starts at once, and the unselected scan
     * starts 200 ms later, only if there are unselected sprites. The block runs when the selected
     * scan ends, and only while still in SHOW.
     */
    private fun startStructureAnimator(edgeLightAnimatorBlock: (() -> Unit)?) {
        GLog.d(TAG) { "[startStructureAnimator]" }
        val selectedChildren = mutableSetOf<Sprite>()
        val unselectedChildren = mutableSetOf<Sprite>()
        sprites?.forEachIndexed { index, sprite ->
            if (selectedIndexes.contains(index)) {
                selectedChildren.add(sprite)
            } else {
                unselectedChildren.add(sprite)
            }
        }
        structureAnimator = createStructureAnimator(false, selectedChildren) {
            GLog.d(TAG) { "[startStructureAnimator] structure animatior onAnimationEnd:effectState == ${this.effectState}" }
            if (this.effectState != EffectState.SHOW) {
                return@createStructureAnimator
            }

            // 执行边缘光动画
            edgeLightAnimatorBlock?.invoke()
        }
        if (unselectedChildren.isNotEmpty()) {
            unselectedStructureAnimator = createStructureAnimator(true, unselectedChildren, null)
        }
    }

    /**
     * Does nothing in HIDE or while already running. Selected sprites get the edge light and the
     * others get the ants line, all starting at alpha 0, followed by a 400 ms fade-in driven by
     * the update listener.
     */
    private fun startEdgeLightAnimator() {
        GLog.d(TAG) { "[startEdgeLightAnimator] effectState=$effectState" }
        if (effectState == EffectState.HIDE) {
            GLog.w(TAG) { "startEdgeLightAnimator: state is hide" }
            return
        }

        if (edgeLightRunning) {
            GLog.d(TAG) { "startEdgeLightAnimator: edgeLightTask is running" }
            return
        }
        sprites?.forEachIndexed { index, sprite ->
            setSpriteAlpha(0f, sprite)
            if (selectedIndexes.contains(index)) {
                sprite.setEdgeLightEnable(true)
                sprite.setAntsLineEnable(false)
            } else {
                sprite.setEdgeLightEnable(false)
                sprite.setAntsLineEnable(true)
            }
            sprite.updateProperty()
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = EDGE_LIGHT_ANIMATOR_DURATION
            interpolator = COUIEaseInterpolator()
            addUpdateListener(LnSAnimationUpdateListener(this@LnSEffectImpl, 1))
            start()
        }
        edgeLightRunning = true
    }

    private fun shortenAnimatorDuration(animator: ValueAnimator?, durationLimit: Long) {
        if (animator != null && animator.isRunning) {
            // Elapsed time is the current play time, not counting any start delay. Example:
            // 1000 ms with 400 ms played leaves 600 ms; with a 10 ms limit the duration
            // becomes 410 ms. Remaining time at or under the limit is left unchanged.
            val animDuration = animator.duration
            val elapseTime = animator.currentPlayTime.coerceIn(0L, animDuration)
            val remainTime = (animDuration - elapseTime)

            if (remainTime > durationLimit) {
                animator.duration = elapseTime + durationLimit
            }
        }
    }

    /**
     * 统一的 ValueAnimator 释放逻辑
     * 用于 createView 和 onDestroy，确保动画资源被正确清理
     */
    private fun releaseAnimators() {
        // Detaches the engine listener and stops the render thread first. Each tracked animator is
        // then cancelled with its listeners removed and the field nulled, so later calls start
        // from a clean set.
        vfxView?.let { view ->
            view.moveZZEngineListener()
            view.exitRenderThread()
        }

        // 统一释放执行中的动画
        structureAnimator?.let { cancelAnimator(it) }
        structureAnimator = null

        largerAnimator?.let { cancelAnimator(it) }
        largerAnimator = null

        longPressAnimator?.let { cancelAnimator(it) }
        longPressAnimator = null

        selectAnimator?.let { cancelAnimator(it) }
        selectAnimator = null

        hideAnimator?.let { cancelAnimator(it) }
        hideAnimator = null

        showAnimator?.let { cancelAnimator(it) }
        showAnimator = null

        shrinkAnimator?.let { cancelAnimator(it) }
        shrinkAnimator = null

        unselectedStructureAnimator?.let { cancelAnimator(it) }
        unselectedStructureAnimator = null

        preDragFadeAnimator?.let { cancelAnimator(it) }
        preDragFadeAnimator = null
    }

    /**
     * Listeners are removed before cancel because Android dispatches onAnimationCancel and
     * onAnimationEnd during cancel. Removing them first stops follow-up work such as hide's
     * endListener or the long-press chain.
     */
    private fun cancelAnimator(animator: ValueAnimator) {
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    private companion object {
        private const val TAG = "LnSEffectImpl_Domestic"

        /**
         * The full 0→1 duration for larger and shrink; the actual duration is scaled by the
         * remaining distance.
         */
        private const val LARGER_ANIMATOR_DURATION = 330L
        private const val LARGER_ANIMATOR_SHORTEN_DURATION = 130L
        private const val UNSELECTED_ANIMATOR_DURATION = 200L
        private const val SELECT_ANIMATOR_DURATION = 400L
        private const val PRE_DRAG_UNSELECTED_FADEOUT_DURATION = 350L
        private const val EDGE_LIGHT_ANIMATOR_DURATION = 400L
        /**
         * show waits at most this long for engine init before reporting false.
         */
        private const val INIT_FINISH_TIMEOUT_MS = 100L

        /**
         * These are Int values and are converted with toLong where they are used as durations.
         */
        private const val HIDE_ANIMATION_DURATION = 400
        private const val ANIMATION_ALPHA_DURATION = 300
        private const val CREATE_STRUCTURE_ANIMATION_DURATION = 1000
        private const val ANIMATION_DELAY_TIME = 200

        /**
         * In select cancel, these give an ants alpha of 1 − 0.3 = 0.7 and a brightness of 1 − 0.5
         * = 0.5.
         */
        private const val UNSELECTED_ALPHA_RATIO = 0.3f
        private const val UNSELECTED_BRIGHTNESS_DECREASE_RATIO = 0.5f

        /**
         * Cubic Bézier control points for the show alpha animation.
         */
        private const val ANIMATION_IN_X1 = 0.17f
        private const val ANIMATION_IN_Y1 = 0f
        private const val ANIMATION_IN_X2 = 0.83f
        private const val ANIMATION_IN_Y2 = 1f

        private const val CREATE_STRUCTURE_IN_X1 = 0.08f
        private const val CREATE_STRUCTURE_IN_Y1 = 0.52f
        private const val CREATE_STRUCTURE_IN_X2 = 0.92f
        private const val CREATE_STRUCTURE_IN_Y2 = 0.5f
    }

    /**
     * Implements the lazy log supplier type () -> String?, so the message is built only when
     * invoked.
     */
    private class ClickItemLog(val hitIndex: Int) : () -> String? {
        override fun invoke() = "[clickItem] hitIndex=${hitIndex}"
    }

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

    private class StructureAnimatorEndLog(private val impl: LnSEffectImpl) : () -> String? {
        override fun invoke() = "[startStructureAnimator] doOnEnd effectState=${impl.effectState}  gestureState=${impl.gestureState}"
    }

    private class ClickItemsCancelLog(val itemIndexSet: Set<Int>) : () -> String? {
        override fun invoke() = "[clickItems] onAnimationCancel=${itemIndexSet}"
    }

    /**
     * Runs the action when the animation ends. Because Android calls end after cancel as well, the
     * action also runs on cancel unless the listeners were removed first.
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

    /**
     * Appends the elapsed time since start, then the edge-speed map.
     */
    private class InitSpriteCostLog(val start: Long, val impl: LnSEffectImpl) : () -> String? {
        override fun invoke(): String {
            val builder = StringBuilder("[initSprite] cost time = ")
            LogTextBuilderUtils.appendCostTime(start, builder, " edgeSpeedMap=")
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
     * At start, it collapses the expansion of each previously selected sprite and pushes the
     * change.
     */
    private class FadeoutStartListener(
        private val indexes: ArrayList<Int>,
        private val impl: LnSEffectImpl
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            GLog.d("LnSEffectImpl_Domestic", "[onLongPress] start fadeoutAnimator")
            indexes.forEach { hitIndex ->
                impl.sprites?.get(hitIndex)?.apply {
                    expandAnimation = 0F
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

    /**
     * When invoked, it passes runPreDragEnd to endListener.onEnd; the callback lives in the
     * companion and captures only impl.
     */
    internal class PreDragEndAction(private val endListener: DragAnimatorEndListener, private val impl: LnSEffectImpl) : () -> Unit {
        companion object {
            /**
             * Collapses and disables the selected sprites, unless the gesture has left the pre-drag state.
             */
            fun runPreDragEnd(impl: LnSEffectImpl) {
                // The gesture state is checked when the callback runs, since the gesture may
                // already be HAND_UP or DRAG_CANCEL. In that case the sprites are left as they
                // are, and onDragCancel re-enables any that were disabled.
                if (impl.gestureState == DragState.PRE_DRAG) {
                    impl.sprites?.forEachIndexed { index, sprite ->
                        if (index in impl.selectedIndexes) {
                            sprite.expandAnimation = 0F
                            sprite.isEnable = false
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
            endListener.onEnd { runPreDragEnd(impl) }
        }
    }

    private object ShowStateErrorLog : () -> String? {
        override fun invoke() = "[show] effectState error, return"
    }

    /**
     * Calls startShow directly; it contains no suspension point.
     */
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
