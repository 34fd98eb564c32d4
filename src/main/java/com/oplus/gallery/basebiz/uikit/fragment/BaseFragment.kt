/*
 * Provides the base page in an activity's fragment stack. onCreateView inflates getLayoutId(), and
 * onViewCreated registers the page for app UI changes before handing over to doViewCreated.
 * Subclasses customise the page through the open hooks for layout, keys, back, tracking and
 * permissions. startByStack merges the arguments and pushes the next page onto the activity's
 * IFragmentStack. onDestroy releases this page's link to the one below. setAnimationEnable makes
 * later transitions end at once.
 */
package com.oplus.gallery.basebiz.uikit.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.oplus.gallery.basebiz.helper.NO_ANIM_ARRAY
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentStartType
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.foundation.ui.BaseUiFragment
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.foundation.ui.R as FoundationR

/**
 * 所有Fragment的基类：由布局id创建视图，跟随Activity的布局变化，并在Activity的Fragment栈中打开下一页。
 */
open class BaseFragment : BaseUiFragment(), IAppUiObserver {
    companion object {
        private const val TAG = "BaseFragment"

        /**
         * 默认的进入、退出、返回进入、返回退出动画
         */
        @JvmField
        val DEFAULT_ANIM_ARRAY: IntArray = intArrayOf(
            com.support.appcompat.R.anim.coui_open_slide_enter,
            com.support.appcompat.R.anim.coui_open_slide_exit,
            0,
            com.support.appcompat.R.anim.coui_close_slide_exit
        )

        /**
         * 由底部弹出的动画
         */
        @JvmField
        val FROM_BOTTOM_ANIM_ARRAY: IntArray = intArrayOf(
            com.support.appcompat.R.anim.coui_push_up_enter_activitydialog,
            0,
            0,
            com.support.appcompat.R.anim.coui_push_down_exit
        )

        /**
         * The slide-in enter animation on its own, for callers that need only the enter resource.
         */
        @JvmField
        val SLIDE_RIGHT_ENTER_ANIMATION: Int = com.support.appcompat.R.anim.coui_open_slide_enter
    }

    /**
     * 当前页面在Fragment栈中的状态
     */
    var fragmentState: FragmentState? = null

    /**
     * The class name is read once. It also names the scheduling session.
     */
    val clazzSimpleName: String by lazy {
        this::class.java.simpleName
    }

    /**
     * 页面任务的调度会话
     */
    val session: PrioritySession by lazy {
        // The session is created on first access and named after the concrete page class.
        DefaultScheduler.scheduler.createPrioritySession(name = clazzSimpleName)
    }

    /**
     * 退出动画时是否给页面加圆角背景
     */
    open var needRoundBackgroundOnAnimation: Boolean = false

    /**
     * Whether the page's view models are cleared when it is destroyed (pages that hand theirs on say false).
     */
    open val needClearViewModelStoreOnDestroy: Boolean = true

    /**
     * Whether the page takes drops dragged onto it itself.
     */
    open fun needIterceptDrop(): Boolean = false

    /**
     * 页面是否还未完成首次绘制
     */
    var isFirstDraw: Boolean = true

    /**
     * Null while the fragment is not attached.
     */
    val componentActivity: ComponentActivity?
        get() = activity

    /**
     * 当前应用的抽象布局信息
     */
    val currentAppUiConfig: AppUiResponder.AppUiConfig
        get() = (requireActivity() as IAppUiResponder).getCurrentAppUiConfig()

    /**
     * The JvmName makes the Java getter getFloatingWindowMode, so it does not clash with the
     * isFloatingWindowMode() function below. The value is false when the page is detached or its
     * activity is not a BaseActivity.
     */
    @get:JvmName("getFloatingWindowMode")
    val isFloatingWindowMode: Boolean
        get() = (activity as? BaseActivity)?.isFloatingWindowMode ?: false

    fun isFloatingWindowMode(): Boolean = isFloatingWindowMode

    /**
     * Throws when the page is detached or the activity is not a BaseActivity.
     */
    open fun requireZoomWindowManager(): ZoomWindowManager = (requireActivity() as BaseActivity).zoomWindowManager

    /**
     * 0 means there is no layout of its own, and onCreateView then defers to the superclass.
     */
    @LayoutRes
    open fun getLayoutId(): Int = 0

    /**
     * 0: add，1: replace, see [FragmentStartType]
     */
    open fun startType(): Int = FragmentStartType.ADD

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        return if (layoutId != 0) {
            inflater.inflate(layoutId, container, false)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * Registration is tied to the view's lifecycle owner, not the fragment's. It happens before
     * doViewCreated, so subclass setup already runs as an observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? IAppUiResponder)?.registerAppUiObserver(viewLifecycleOwner, this)
        doViewCreated(view, savedInstanceState)
    }

    /**
     * 视图创建后由子类初始化
     */
    open fun doViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * No-op by default. Pages that react to layout changes override it.
     */
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {}

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the stack lifts the STARTED cap put on the page below when this one was pushed.
        if (activity?.isDestroyed != true) {
            fragmentState?.removeParent()
        }
    }

    /**
     * Null before onCreateView and after the view is destroyed.
     */
    fun getContentView(): View? = view

    /**
     * 返回键：true表示页面同意关闭（由Activity出栈），false表示页面已自行处理而留下
     */
    open fun onBackPressed(): Boolean = true

    /**
     * The key hooks all default to false, reporting the key as not handled.
     */
    open fun onKeyDown(keyCode: Int): Boolean = false

    open fun onKeyUp(keyCode: Int): Boolean = false

    open fun onKeyLongPress(keyCode: Int): Boolean = false

    open fun onKeyMultiple(keyCode: Int, repeatCount: Int): Boolean = false

    /**
     * 埋点用的当前页面名
     */
    open fun getTrackPage(): String? = null

    /**
     * An explicit page wins. Otherwise the tracking page is used, and the result is null when both
     * are null.
     */
    open fun getUserActionCurPage(page: String? = null): String? = page ?: getTrackPage()

    /**
     * 用户对CTA声明的操作（同意、拒绝等），由Activity分发给页面及其子页面
     */
    open fun onUserOPStatementDialog(op: CTAHelper.CTAUserOp) {}

    /**
     * 必要的存储权限已打开，由Activity分发给页面及其子页面
     */
    open fun onNecessaryPermissionOK() {}

    /** Called by pages from onStart to bring their cached page data up to date; the base caches nothing. */
    open fun updateCache() {}

    /**
     * Pages opt in to status bar taps. onStatusBarClicked is only meaningful when this returns
     * true.
     */
    open fun supportClickStatusBar(): Boolean = false

    open fun onStatusBarClicked() {}

    open fun isPageClickPenetrableEnabled(): Boolean = false

    /**
     * True by default, so transitions play until setAnimationEnable(false).
     */
    private var isAnimationEnable: Boolean = true

    /**
     * 关闭后页面进出栈的转场动画不再播放（以零时长动画代替），如回退到某页时经过的中间页面
     */
    fun setAnimationEnable(enable: Boolean) {
        isAnimationEnable = enable
    }

    /**
     * When disabled, a zero-length animator takes the place of nextAnim, so the transition
     * finishes immediately.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (isAnimationEnable) {
            super.onCreateAnimator(transit, enter, nextAnim)
        } else {
            ValueAnimator.ofInt(0, 0).apply { duration = 0 }
        }
    }

    /**
     * 在Activity的Fragment栈中打开[postCard]对应的页面，并压入栈
     */
    @Suppress("LongParameterList")
    fun startByStack(
        startType: Int? = null,
        @IdRes resId: Int = FoundationR.id.base_fragment_container2,
        postCard: PostCard,
        tag: String = "default_tag",
        requestCode: Int? = null,
        bundle: Bundle? = null,
        anim: IntArray = NO_ANIM_ARRAY,
        @IdRes containerId: Int = resId,
        data: Bundle? = bundle,
        extras: Bundle? = null
    ): Fragment? {
        // A detached page starts nothing and returns null.
        val activity = activity ?: return null
        // If the activity keeps no fragment stack, nothing is started and null is returned.
        val stack = activity as? IFragmentStack ?: run {
            GLog.w(TAG, "startByStack, $activity has no fragment stack")
            return null
        }
        // Extras win on duplicate keys, and data is copied so the caller's bundle is untouched.
        // Example: data {a=1, b=2} with extras {b=3} gives {a=1, b=3}. Both null gives null.
        val arguments = when {
            data == null -> extras
            extras == null -> data
            else -> Bundle(data).apply { putAll(extras) }
        }
        // containerId, which defaults to resId, picks the container. bundle only feeds the default
        // of data. The page is always added to the back stack.
        return activity.supportFragmentManager.start(
            startType = startType,
            resId = containerId,
            postCard = postCard,
            tag = tag,
            requestCode = requestCode,
            data = arguments,
            fragmentStack = stack,
            addToBackStack = true,
            anim = anim
        )
    }
}
