/*
 * Base class for photo-editor UI sections. On creation it finds its container view in the bus root
 * view and inflates optional content into it. It then plays enter or exit animator sets when its
 * page is assembled or disassembled. An inner gesture listener forwards scroll and scale/rotate
 * events to the "PreviewVM" topics on the view bus. A null reply counts as allowed, so only an
 * explicit false blocks a gesture. onCreate must run before onPageAssembled, because assembly uses
 * the content view and the enter animators that onCreate registers.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.EditorUIExecutor
import com.oplus.gallery.business_lib.template.editor.ui.IEditorUIScheme
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.Section
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.EnterAlpha
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transform.TouchType

abstract class BaseEditingSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : Section(sectionBus),
    IEditorUIScheme {

    companion object {
        /**
         * Default delay that showLoadingDialog passes in its LoadingDialogAction.
         */
        const val LOADING_DIALOG_SHOW_DELAY_TIME = 500L
        /**
         * Default stay time that hideLoadingDialog passes in its LoadingDialogAction.
         */
        const val LOADING_DIALOG_HIDE_STAY_TIME = 500L
    }

    /**
     * requireActivity throws if the host fragment is not attached, and the cast fails unless the
     * activity is a BaseActivity, so a section must be built while the host is attached.
     */
    val activity: BaseActivity = sectionBus.hostInstance.requireActivity() as BaseActivity
    val context: Context? = sectionBus.hostInstance.context
    val resources: Resources? = context?.resources
    /**
     * Lazy, so the inflater is fetched from the activity only when first used, such as during
     * inflation in onCreate.
     */
    private val layoutInflaterLazy = lazy { activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    val layoutInflater: LayoutInflater
        get() = layoutInflaterLazy.value
    val vBus = sectionBus.viewBus
    val sectionBus = sectionBus
    val editorUIExecutor = EditorUIExecutor()

    var sectionContainerView: ViewGroup? = null
    var sectionContentView: View? = null
    /**
     * Looked up from the view bus on first use. The nullable cast means a missing entry yields
     * null, and showLoadingDialog then sends a null displayRect.
     */
    private val gestureAnimatorLazy = lazy { sectionBus.viewBus.get("PreviewVM/GestureAnimator") as GestureAnimator? }

    /**
     * Enter and exit animators stay registered across page assemblies until cleared, so each
     * assembly replays the same list.
     */
    private var enterAnimators: ArrayList<Animator> = arrayListOf()
    private var exitAnimators: ArrayList<Animator> = arrayListOf()
    /**
     * Holds the most recently started enter or exit set; isAnimating and waitUntilAnimStop read
     * it.
     */
    private var animationSet: AnimatorSet? = null

    /**
     * -1 means no orientation recorded yet, so the first isEditorOrientationChanged call reports a
     * change for any other value.
     */
    private var editorOrientation = -1

    /**
     * Created on the first onAppUiStateChanged, then updated in place on later calls.
     */
    private var appUiConfig: EditorAppUiConfig? = null

    /**
     * 0 means the section has no container: sectionContainerView stays null, and inflated content
     * is then never attached.
     */
    open fun getContainerViewID(): Int {
        return 0
    }

    /**
     * 0 leaves the container height unchanged in portrait in onUiConfigChanged.
     */
    open fun getContainerViewHeightResourceId(): Int {
        return 0
    }

    /**
     * 0 leaves the container width unchanged in landscape in onUiConfigChanged.
     */
    open fun getContainerViewWidthResourceId(): Int {
        return 0
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return 0
    }

    final override fun getRootView(): ViewGroup? {
        return sectionContainerView
    }

    override fun getReconfigureViewIds(): List<Int> {
        return emptyList()
    }

    /**
     * 设置入场动画
     * @param animator
     */
    fun addEnterAnimator(animator: ObjectAnimator) {
        enterAnimators.add(animator)
    }

    fun clearEnterAnimator() {
        enterAnimators.clear()
    }

    /**
     * 设置出场动画
     * @param animator
     */
    fun addExitAnimator(animator: ObjectAnimator) {
        exitAnimators.add(animator)
    }

    fun clearExitAnimator() {
        exitAnimators.clear()
    }

    /**
     * 跳转回调，需要在某个动画结束后执行的逻辑，可以使用动画结束的回调
     * @param func
     */
    override fun waitUntilAnimStop(func: () -> Unit) {
        // Attaches only to the set current at call time; if no set has been started, nothing is
        // registered. Android calls onAnimationEnd after a cancel too, so func also runs when the
        // set is cancelled.
        animationSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                func()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }

    fun addExtraViewToBaseUIView(view: View, beBaseView: View? = null) {
        // addView throws if the view already has a parent, so this case is logged and skipped.
        if (view.parent != null) {
            GLog.w("BaseEditingSection") { "[addExtraViewToBaseUIView] view already has parent, add failed" }
            return
        }
        val frameLayout = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        // If beBaseView is a child, the view is inserted at its index and drawn beneath it. If
        // beBaseView is null or not a direct child, the index is -1 and the view is appended on
        // top.
        val targetBaseViewIndex = beBaseView?.let { frameLayout.indexOfChild(it) } ?: -1
        if (targetBaseViewIndex >= 0) {
            frameLayout.addView(view, targetBaseViewIndex)
        } else {
            frameLayout.addView(view)
        }
    }

    fun removeExtraViewFromBaseUIView(view: View) {
        val frameLayout = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        frameLayout.removeView(view)
    }

    fun findExtraViewFromBaseUIView(view: View): Boolean {
        val frameLayout = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        // indexOfChild returns -1 for views that are not direct children of the framework layout.
        return frameLayout.indexOfChild(view) != -1
    }


    fun post(runnable: Runnable) {
        sectionBus.rootView.post(runnable)
    }

    /**
     * disposable is the delay in milliseconds handed to View.postDelayed.
     */
    fun postDelayed(runnable: Runnable, disposable: Long) {
        sectionBus.rootView.postDelayed(runnable, disposable)
    }

    fun addExtraViewToPreviewArea(view: View) {
        if (view.parent != null) {
            GLog.w("BaseEditingSection") { "[addExtraViewToBaseView] view already has parent, add failed" }
            return
        }
        // If the root has no default_preview_area, the safe call skips the add without logging.
        sectionBus.rootView.findViewById<ViewGroup>(R.id.default_preview_area)?.run {
            addView(view)
        }
    }

    fun removeExtraViewFromPreviewArea(view: View) {
        sectionBus.rootView.findViewById<ViewGroup>(R.id.default_preview_area)?.run {
            removeView(view)
        }
    }

    /**
     * Recomputed on every read: the strategy ID is read from the view bus and looked up in the
     * main VM's pageStrategies. The result is null when no ID is published.
     */
    val currentStrategy: IEditingStrategy?
        get() {
            val strategyId = vBus.get("PageManagementVM/StrategyID") as Int?
            return strategyId?.run { sectionBus.mainVM.pageStrategies.get(this) as IEditingStrategy? }
        }

    /**
     * Inner so it can reach vBus; open so subclasses can override single callbacks.
     */
    open inner class PreviewScaleRotateGestureListener : GestureRecognizerView.SimpleGestureListener {

        /**
         * Returning false leaves down, up and long-press events unconsumed.
         */
        override fun onDown(x: Float, y: Float): Boolean {
            return false
        }

        override fun onUp(x: Float, y: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent?): Boolean {
            return false
        }

        /**
         * A null reply (no handler) counts as scrollable; only an explicit false returns false.
         * Example: reply null gives true, reply false gives false.
         */
        override fun onScroll(dx: Float, dy: Float): Boolean {
            val isScrollable = vBus.notifyOnce(
                "PreviewVM/ReplyScrollDistance",
                ScrollDistance(dx, dy)
            ) as Boolean?
            return isScrollable != false
        }

        override fun scaleAndRotate(
            pivotX: Float,
            pivotY: Float,
            angle: Float,
            scale: Float,
            scaleRotateDetector: ScaleRotateDetector?,
        ): Boolean {
            // Only the DOING phase carries the detector, so a missing detector aborts that phase
            // with false.
            if (scaleRotateDetector == null) {
                GLog.e("BaseEditingSection", "[scaleAndRotate] scaleAndRotate is null")
                return false
            }
            val isScrollable = vBus.notifyOnce(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.DOING, pivotX, pivotY, angle, scale, scaleRotateDetector)
            ) as Boolean?
            return isScrollable != false
        }

        /**
         * BEGIN and END send a null detector, unlike DOING.
         */
        override fun scaleAndRotateBegin(pivotX: Float, pivotY: Float, angle: Float, scale: Float): Boolean {
            val isScrollable = vBus.notifyOnce(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.BEGIN, pivotX, pivotY, angle, scale, null)
            ) as Boolean?
            val isRet = isScrollable != false
            GLog.d(
                "BaseEditingSection",
                "[scaleAndRotateBegin] isScrollable: $isRet, pivotX: $pivotX, pivotY: $pivotY, angle: $angle, scale: $scale"
            )
            return isRet
        }

        override fun scaleAndRotateEnd(pivotX: Float, pivotY: Float, angle: Float, scale: Float): Boolean {
            GLog.d(
                "BaseEditingSection",
                "[scaleAndRotateEnd] pivotX: $pivotX, pivotY: $pivotY, angle: $angle, scale: $scale"
            )
            val isScrollable = vBus.notifyOnce(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.END, pivotX, pivotY, angle, scale, null)
            ) as Boolean?
            val isRet = isScrollable != false
            GLog.d(
                "BaseEditingSection",
                "[scaleAndRotateEnd] isScrollable: $isRet, pivotX: $pivotX, pivotY: $pivotY, angle: $angle, scale: $scale"
            )
            return isRet
        }
    }

    override fun onCreate() {
        super.onCreate()
        GLog.d("BaseEditingSection", "onCreate ${this::class.simpleName}")

        // The container is resolved before inflation so the inflated content can be attached to
        // it.
        val layoutId = getContainerViewID()
        if (layoutId != 0) {
            sectionContainerView = sectionBus.rootView.findViewById(layoutId)
        }
        editorUIExecutor.init(activity)

        getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig).run {
            if (this == 0) {
                return@run
            }
            // attachToRoot is false so that inflate returns the content view itself rather than
            // the container, letting sectionContentView hold the content.
            layoutInflater.inflate(this, sectionContainerView, false)?.run {
                sectionContentView = this
                sectionContainerView?.addView(this)
            }
        }
        // The scheme is set after content exists so the executor works with the finished view
        // tree.
        editorUIExecutor.setScheme(this, null)
        val page = currentStrategy
        // Only pages whose strategy reports pageLevel 1 get the enter alpha animation; other
        // levels appear without it.
        if (page?.pageLevel == 1) {
            sectionContentView?.run {
                // 设置入场动画
                addEnterAnimator(
                    EditorAnimationUtils.createAlphaAnimator(
                        this,
                        true,
                        180,
                        EnterAlpha.INTERPOLATOR,
                        180
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d("BaseEditingSection", "onDestroy ${this::class.simpleName}")
        // Only the inflated content is removed; the container belongs to the root layout and
        // stays.
        sectionContentView?.run {
            sectionContainerView?.removeView(this)
            sectionContentView = null
        }
    }

    override fun onStart() {
        super.onStart()
        GLog.d("BaseEditingSection", "onStart ${this::class.simpleName}")
    }

    override fun onStop() {
        super.onStop()
        GLog.d("BaseEditingSection", "onStop ${this::class.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        GLog.d("BaseEditingSection", "onPause ${this::class.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        GLog.d("BaseEditingSection", "onResume ${this::class.simpleName}")
    }

    override fun onPageAssembled() {
        super.onPageAssembled()
        GLog.d("BaseEditingSection", "onPageAssembled ${this::class.simpleName}")
        // A still-running set, such as an earlier exit, is cancelled so it cannot hide the content
        // after it has been made visible.
        if (animationSet?.isRunning == true) {
            animationSet?.cancel()
        }
        sectionContentView?.visibility = View.VISIBLE
        // Replays every registered enter animator, then applies the current app UI config so the
        // container is sized for the present layout.
        animationSet = EditorAnimationUtils.startAnimationSet(enterAnimators, null)
        onAppUiStateChanged(sectionBus.hostInstance.currentAppUiConfig)
    }

    override fun onPageDisassembled() {
        super.onPageDisassembled()
        GLog.d("BaseEditingSection", "onPageDisassembled ${this::class.simpleName}")
        if (animationSet?.isRunning == true) {
            animationSet?.cancel()
        }
        // The content is hidden only in the end callback, so exit animators can play on a visible
        // view first.
        animationSet = EditorAnimationUtils.startAnimationSet(
            exitAnimators,
            { sectionContentView?.visibility = View.INVISIBLE }
        )
        // When no set is returned, there is nothing to animate and the content is hidden at once.
        if (animationSet == null) {
            sectionContentView?.run {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Reports false when no set has been started.
     */
    override fun isAnimating() = animationSet?.isRunning ?: false

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        // Reuses the stored config, updating it in place; only the first call creates one and
        // stores it.
        val editorAppUiConfig = this.appUiConfig?.apply {
            updateConfig(config, false)
        } ?: EditorAppUiConfig(config, false).also {
            this.appUiConfig = it
        }
        editorUIExecutor.onAppUiConfigChanged(editorAppUiConfig)
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, orientation: Int, config: EditorAppUiConfig) {
        // In landscape only the width resource applies, in portrait only the height; the other
        // dimension keeps its current value. Reassigning layoutParams makes the view lay out
        // again.
        sectionContainerView?.run {
            val isLandscape = EditorUIConfig.isEditorLandscape(config.appUiConfig)
            val layoutParams = layoutParams
            if (isLandscape && getContainerViewWidthResourceId() != 0) {
                layoutParams.width = context.resources.getDimensionPixelOffset(getContainerViewWidthResourceId())
            } else if (!isLandscape && getContainerViewHeightResourceId() != 0) {
                layoutParams.height = context.resources.getDimensionPixelOffset(getContainerViewHeightResourceId())
            }
            this.layoutParams = layoutParams
        }
    }

    /**
     * Records the value on every call. Example: stored -1, call with 1 returns true and stores 1;
     * a second call with 1 returns false.
     */
    fun isEditorOrientationChanged(newOrientation: Int): Boolean {
        val changed = newOrientation != editorOrientation
        editorOrientation = newOrientation
        return changed
    }

    fun showLoadingDialog(delayed: Long = LOADING_DIALOG_SHOW_DELAY_TIME) {
        // The display rect from the gesture animator goes with the action and is null when that
        // animator is not on the bus.
        vBus.notifyOnce<Any>(
            "NotificationVM/NotificationAction",
            NotificationAction.LoadingDialogAction(
                isShowing = true, delayTime = delayed, displayRect = gestureAnimatorLazy.value?.displayRect
            )
        )
    }

    fun hideLoadingDialog(stayTime: Long = LOADING_DIALOG_HIDE_STAY_TIME) {
        // Sends the hide action with the given stay time and no display rect.
        vBus.notifyOnce<Any>(
            "NotificationVM/NotificationAction",
            NotificationAction.LoadingDialogAction(isShowing = false, stayTime = stayTime)
        )
    }
}
