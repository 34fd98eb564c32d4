/*
 * Drives the editor's enter and exit image transitions from bus topics. onCreate subscribes to the
 * trigger topic and prepares the scenes in transitionScenes from the input thumbnail, visible rect
 * and optional HDR drawable. An ENTER_TRANSITION_ON trigger builds an EditorImageTransition over
 * the preview display rect and runs it. A later EXIT_TRANSITION_ON trigger reuses that same
 * transition with exit colors and drawables. waitUntilAnimStop runs callbacks once an end state
 * arrives, and onDestroy drops every subscription and releases each scene.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition

import android.animation.ArgbEvaluator
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.Size
import com.oplus.aiunit.vision.ArgbTransitionUpdate
import com.oplus.aiunit.vision.ExitEndNotifier
import com.oplus.aiunit.vision.ExitTransitionAction
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.TransitionEnterStartNotifier
import com.oplus.aiunit.vision.TransitionSceneHideLambda
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.EditingTransitionParams
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.transition.scene.HdrTransitionScene
import com.oplus.gallery.photoeditor.editingvvm.transition.scene.ITransitionScene
import com.oplus.gallery.photoeditor.editingvvm.transition.scene.ImageTransitionScene
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

class TransitionSection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>
) : BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "TransitionSection"
        val SPEC = SectionSpec(TransitionSection::class.java)
    }

    // 是否正处于转场动画中
    override fun isAnimating(): Boolean =
        transition?.isTransitioning() ?: false

    /**
     * Created only in beginEnterTransition. Until then isAnimating reports false and every
     * transition?. call in beginExitTransition is skipped.
     */
    private var transition: EditorImageTransition? = null
    /**
     * Kept in a field so onDestroy unsubscribes the same lambda instance that onCreate subscribed.
     */
    private val triggerHandler: (TransitionTrigger) -> Unit = {
        onTransitionTriggerChanged(it)
    }
    /**
     * Pending waitUntilAnimStop subscriptions; each removes itself when it fires, and onDestroy
     * unsubscribes whatever remains.
     */
    private val animStopHandlers = mutableListOf<(TransitionState) -> Unit>()

    /**
     * Holds "image" from construction. onCreate adds "hdr" only when an HDR drawable is supplied
     * and local_hdr_switch is true, so every "hdr" lookup uses as? and may find nothing.
     */
    internal var transitionScenes: MutableMap<String, ITransitionScene> = mutableMapOf(
        "image" to ImageTransitionScene()
    )


    /**
     * Runs for each TransitionTrigger published on TransitionVM/TransitionTrigger; values other
     * than the two ON triggers are only logged.
     */
    private fun onTransitionTriggerChanged(transitionTrigger: TransitionTrigger) {
        GLog.d(TAG, "[onTransitionTypeChanged] transitionType=$transitionTrigger")
        when (transitionTrigger) {
            TransitionTrigger.ENTER_TRANSITION_ON -> {
                beginEnterTransition()
            }

            TransitionTrigger.EXIT_TRANSITION_ON -> {
                beginExitTransition()
            }

            else -> {
                GLog.w(TAG, "onTransitionTriggerChanged transitionType = $transitionTrigger")
            }
        }
    }

    private fun beginEnterTransition() {
        val enterAnimationParams = vBus.get<EditingTransitionParams>(
            "TransitionVM/EnterAnimationParams"
        )
        if (enterAnimationParams == null) {
            GLog.e(TAG, "enterAnimationParams is null, return")
            return
        }
        val displayRectWrapper: DisplayRectWrapper? = vBus.get("PreviewVM/DisplayRectWrapper")

        if (displayRectWrapper == null) {
            GLog.e(TAG, "[beginEnterTransition] displayRectWrapper is null")
            return
        }
        // Built before the color check, so with missing colors no enter animation runs but a later
        // exit can still use this transition.
        transition = EditorImageTransition(
            MiscUtils2.toRoundOutRect(displayRectWrapper.displayRect)
        )
        // Needs a start and end color: with animations = [c0, c1] the background goes from c0 to
        // c1. A list of size 0 or 1 stops here, and entries past index 1 are ignored.
        if (enterAnimationParams.background.color.animations.size < 2) {
            return
        }
        val enterInitColor: Int = enterAnimationParams.background.color.animations[0]
        val enterFinalColor: Int = enterAnimationParams.background.color.animations[1]
        transition?.apply {
            // Passes 0 as the last argument where beginExitTransition passes 1.
            animatorupdate = ArgbTransitionUpdate(
                ArgbEvaluator(), enterInitColor, enterFinalColor,
                transitionScenes["image"] as? ImageTransitionScene, this@TransitionSection,
                0
            )
        }
        // Animates from the thumbnail bounds in the enter params; both helper objects receive this
        // section.
        transition?.doTransition(enterAnimationParams.thumbnail.bounds,
            TransitionEnterStartNotifier(this), TransitionSceneHideLambda(this))
    }

    private fun beginExitTransition() {
        // 转场参数
        val exitAnimationParams = vBus.get<EditingTransitionParams>("TransitionVM/ExitAnimationParams")
        if (exitAnimationParams == null) {
            GLog.e(TAG, "exitAnimationParams is null, return")
            return
        }
        // The HDR rotation and drawable below are applied before the color and drawable checks, so
        // they take effect even when the method returns early.
        val hdrDrawable = exitAnimationParams.hdrDrawable
        // 仅 version 为 -1 的 HDR 图保留旋转角度
        if (!(hdrDrawable != null && hdrDrawable.version == -1L)) {
            (transitionScenes["hdr"] as? HdrTransitionScene)?.setRotation(0)
        }
        (transitionScenes["hdr"] as? HdrTransitionScene)?.setDrawable(
            hdrDrawable
        )
        if (exitAnimationParams.background.color.animations.size < 2) {
            return
        }
        // Colors are checked first; without a plain drawable the image scene has nothing to show
        // and no exit runs.
        val drawable = exitAnimationParams.drawable ?: return
        val exitInitColor: Int = exitAnimationParams.background.color.animations[0]
        val exitFinalColor: Int = exitAnimationParams.background.color.animations[1]
        val sceneWrapper = transitionScenes["image"] as? ImageTransitionScene
        transition?.apply {
            animatorupdate = ArgbTransitionUpdate(
                ArgbEvaluator(), exitInitColor, exitFinalColor,
                sceneWrapper, this@TransitionSection,
                1
            )
        }
        // The image scene gets the exit drawable after the animator is assigned and before
        // doTransition starts.
        sceneWrapper?.setDrawable(drawable)
        (transitionScenes["hdr"] as? HdrTransitionScene)?.updateHdrTransitionParams()
        transition?.doTransition(
            exitAnimationParams.thumbnail.bounds,
            ExitTransitionAction(this), ExitEndNotifier(this)
        )
    }

    /**
     * Subscribes before reading inputs, so the trigger subscription stays even when the early
     * return below skips scene setup.
     */
    override fun onCreate() {
        super.onCreate()
        vBus.subscribeT("TransitionVM/TransitionTrigger", triggerHandler)
        val dataSource: DataSource? = vBus.get("InputArgumentsVM/DataSource")
        val contentVisibleRect = vBus.get<Rect>("InputArgumentsVM/VisibleRect")
        val resources = activity.resources
        // The thumbnail is read only when activity resources exist, since BitmapDrawable is built
        // with them.
        val bitmap = if (resources != null) vBus.get<Bitmap>("InputArgumentsVM/Thumbnail") else null
        val bitmapDrawable = if (bitmap != null) BitmapDrawable(resources, bitmap) else null
        val hdrDrawable = vBus.get<HdrImageDrawable>("InputArgumentsVM/HdrDrawable")
        // Without a thumbnail drawable or visible rect no scene is initialized, HDR included.
        if (bitmapDrawable == null || contentVisibleRect == null) {
            GLog.w(TAG, "bitmap or contentVisibleRect is null,return. contentVisibleRect = $contentVisibleRect")
            return
        }
        if (hdrDrawable != null && ConfigAbilityWrapper.getBoolean("local_hdr_switch",
                false, false)
        ) {
            transitionScenes["hdr"] = HdrTransitionScene()
        }
        (transitionScenes["image"] as? ImageTransitionScene)?.let {
            it.initIt(sectionBus.rootView)
            it.setDrawable(bitmapDrawable)
            it.setDestinationBound(contentVisibleRect)
        }
        (transitionScenes["hdr"] as? HdrTransitionScene)?.let {
            // Rotation comes from the data source when present; beginExitTransition may later
            // reset it to 0.
            dataSource?.let { source ->
                it.setRotation(source.rotation)
            }
            (transitionScenes["image"] as? ImageTransitionScene)?.transitionView?.let { view ->
                it.initIt(view)
            }
            it.setDrawable(hdrDrawable)
            it.setDestinationBound(contentVisibleRect)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vBus.unsubscribe("TransitionVM/TransitionTrigger", triggerHandler)
        // Iterates a copy of the handler list, then clears it; scenes are released afterwards,
        // including "hdr" if it was added.
        for (handler in animStopHandlers.toList()) {
            vBus.unsubscribe("TransitionVM/TransitionState", handler)
        }
        animStopHandlers.clear()
        for (scene in transitionScenes.values) {
            scene.release()
        }
    }

    override fun onPageDisassembled() {
        super.onPageDisassembled()
        // Throws if the host is not an EditingFragment. Window values are cast to Number and
        // truncated, so 1080.0 becomes 1080 in the Size sent to request exit parameters.
        val binding = (this.sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        vBus.notifyOnce<Any>("InputArgumentsVM/CollectExitAnimationParams",
            Size((binding.windowWidth.current as Number).toInt(), (binding.windowHeight.current as Number).toInt()))

    }

    override fun waitUntilAnimStop(func: () -> Unit) {
        // Each call adds its own subscription. func runs on the first later ENTER_END or
        // EXIT_END, after which the subscription is removed.
        lateinit var handler: (TransitionState) -> Unit
        // Declared lateinit first so the lambda can refer to itself to unsubscribe and remove
        // itself.
        handler = { state ->
            if (state == TransitionState.ENTER_END || state == TransitionState.EXIT_END) {
                vBus.unsubscribe("TransitionVM/TransitionState", handler)
                animStopHandlers.remove(handler)
                func()
            }
        }
        // Recorded so onDestroy can unsubscribe it if no end state ever arrives.
        animStopHandlers.add(handler)
        vBus.subscribeT<TransitionState>("TransitionVM/TransitionState", handler)
    }
}
