/*
 * Receives click and edit-mode events from the bound SidePaneFragment and turns them into
 * fragment-stack changes in the activity. Item clicks open an album inside a
 * SidePaneAlbumContainerFragment, and header clicks pop back to the tab fragment and refresh it.
 * bindSidePaneFragment and bindTabFragment must run before events arrive, because routing depends
 * on tabFragment and on currentFragment, which tracks the page this controller last opened.
 * lastItemPosition and lastHeaderPosition remember the previous click, so a repeated click can be
 * told apart from a new one. needExitSidePaneEditMode, needMoveTaskToBack and needShowTabFragment
 * let back handling decide what to do with the top page.
 */
package com.coloros.gallery3d.app.sidepane

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.ui.SidePaneAlbumContainerFragment
import com.coloros.gallery3d.app.sidepane.ui.SidePaneFragment
import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout
import com.coloros.gallery3d.app.tab.TabFragment
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.IFragmentCallback
import com.oplus.gallery.basebiz.uikit.fragment.ISelectionModeCallback
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * Routes side pane events to the tab page and to the pages opened from the side pane
 */
class SidePaneController(
    private val sidePaneLayout: SidePaneLayout,
    ivExpand: ImageView,
    private val activity: BaseActivity,
    private val sidePaneAccessor: ISidePaneAccessor
): ISidePaneEventListener, ISelectedPositionSetter {

    companion object {
        private const val TAG = "SidePaneController"
    }

    /**
     * This is also the default pop target of popToTag, whose tag parameter defaults to this
     * fragment's tag; when it is null, popToTag clears animations but pops nothing.
     */
    var tabFragment: TabFragment? = null
    var sidePaneFragment: SidePaneFragment? = null

    // 当前子页面（侧边栏中的二级页面）
    private var currentFragment: BaseFragment? = null

    private val expandButton: ImageView = ivExpand
    /**
     * A value of -1 means no previous click. Item and header clicks each reset the other's value
     * to -1, so after any click at most one of the two is set.
     */
    private var lastHeaderPosition = -1
    private var lastItemPosition = -1

    /**
     * @param animate 移除时是否显示动画
     * @param tag 移除目标fragment的tag，若不设定移除tab
     */
    fun popToTag(animate: Boolean = true, tag: String? = tabFragment?.tag) {
        // Walks the fragment stack until the entry whose tag equals the target. Each entry passed
        // on the way has its running animation cleared and animations disabled, except the top
        // entry when animate is true. The loop stops early when peek returns null.
        val stackSize = activity.fragmentStackSize()
        for (index in 0 until stackSize) {
            val entry = activity.peek(index) ?: break
            if (tag == entry.tag) break
            entry.getFragment(activity.supportFragmentManager)?.view?.clearAnimation()
            if (!animate || index > 0) {
                entry.getFragment(activity.supportFragmentManager)?.setAnimationEnable(false)
            }
        }
        // A null tag skips the pop, for example when no tab fragment is bound and the default tag
        // is used.
        tag?.let {
            activity.pop(it, 0)
        }
    }

    /**
     * Action for bounding sidePane with [sidePaneFragment]
     *
     * @param sidePaneFragment [SidePaneFragment]
     */
    fun bindSidePaneFragment(sidePaneFragment: SidePaneFragment?) {
        sidePaneFragment?.sidePaneEventListener = this
        sidePaneFragment?.setSidePaneLayout(sidePaneLayout)
        sidePaneFragment?.setExpandButton(expandButton)
        // Passing null clears the field, and the null-safe calls above then do nothing.
        this.sidePaneFragment = sidePaneFragment
    }

    /**
     * Action for bounding tab with [tabFragment]
     *
     * @param tabFragment [TabFragment]
     */
    fun bindTabFragment(tabFragment: TabFragment?) {
        this.tabFragment = tabFragment
        tabFragment?.selectedPositionSetter = this
        // The tab page counts as current until the side pane opens another page, so
        // needMoveTaskToBack and needShowTabFragment both return false right after binding.
        currentFragment = this.tabFragment
    }

    /**
     *  Return the fragment shown in the base fragment container of the caller activity
     *
     *  @return current visible Fragment
     */
    fun getCurrentFragment(): Fragment? {
        // This reads the fragment manager directly, so it can differ from currentFragment, which
        // only tracks pages this controller opened; the back checks compare the two.
        return activity.supportFragmentManager.findFragmentById(R.id.base_fragment_container)
    }

    /**
     * Use [SidePaneAlbumContainerFragment] to start album
     *
     *  1. If current is a [SidePaneAlbumContainerFragment] with a host, start the album inside it
     *  2. Otherwise start a new [SidePaneAlbumContainerFragment] with the album data
     */
    fun startAlbumFragment(data: AlbumViewData) {
        (currentFragment as? IFragmentCallback)?.onExitBySidePane()
        // When the current page is anything else, such as the tab page, the stack is first popped
        // back to the tab fragment without animation, so the new container lands on top of the tab
        // page.
        val isAlbumContainerFragment =  currentFragment is SidePaneAlbumContainerFragment
        if (!isAlbumContainerFragment) {
            popToTag(animate = false)
        }
        (currentFragment as? SidePaneAlbumContainerFragment)?.let { albumContainerFragment ->
            GLog.d(TAG, "${"startAlbumFragment: start Album directly if current isResumed=" + albumContainerFragment.isResumed} $data")
            // A container that is not resumed is covered by other pages, and popping to its own
            // tag brings it back to the top before it is reused.
            if (!albumContainerFragment.isResumed) {
                popToTag(animate = true, currentFragment?.tag)
            }
            if (albumContainerFragment.host != null) {
                albumContainerFragment.startAlbumFragment(data)
                // Returning Unit stops the elvis branch from running, while falling through to
                // null makes the run block start a fresh container instead.
                return@let Unit
            }
            // 容器页面没有宿主时，重新启动容器页面
            null
        } ?: run {
            GLog.d(TAG, "startAlbumFragment: start Album indirectly $data")
            // This opens a new container in the base fragment container, adds it to the back stack
            // and passes the album under "viewData". The result becomes currentFragment only if it
            // is a BaseFragment; otherwise currentFragment becomes null.
            val result = activity.supportFragmentManager.start(
                resId = R.id.base_fragment_container,
                postCard = PostCard("router://main/side_pane_album_container_fragment"),
                data = Bundle().apply {
                    putParcelable("viewData", data)
                    putInt("from_page", 4)
                },
                fragmentStack = activity,
                addToBackStack = true,
                anim = BaseFragment.DEFAULT_ANIM_ARRAY
            )
            currentFragment = result as? BaseFragment
        }
        (currentFragment as? IFragmentCallback)?.onEnterBySidePane()
    }

    /**
     * Returns true when the side pane list was in selection mode and has just been told to leave
     * it, so a back press can be consumed. Returns false when the side pane is unbound or not
     * selecting.
     */
    fun needExitSidePaneEditMode(): Boolean {
        return if (sidePaneFragment?.isInSelectionMode() == true) {
            sidePaneFragment?.exitSelectionMode()
            true
        } else {
            false
        }
    }

    /**
     *  侧边栏可见，且顶层页面为侧边栏打开的二级页面时，需要move task to back。
     *
     *  @return 需要move task to back
     */
    fun needMoveTaskToBack(): Boolean {
        // Returns false when the base container is empty or when the tab page is shown.
        val currentFragment = getCurrentFragment() ?: return false
        return if (currentFragment == tabFragment) {
            false
        } else {
            val tag = this.currentFragment?.tag ?: return false
            // True only if the side pane is visible, the shown fragment is the page this
            // controller opened, and that page is the top stack entry.
            sidePaneAccessor.isVisible() &&
                    currentFragment == this.currentFragment &&
                    activity.isTopStackFragment(tag)
        }
    }

    /**
     * 判断条件：
     *    顶层stackFragment为侧边栏打开的二级页面，
     *    sidePane现在是gone的
     */
    fun needShowTabFragment(): Boolean {
        // This is the counterpart of needMoveTaskToBack for a hidden side pane. The opened page is
        // popped, the tab fragment becomes current, and the side pane selection is set to -2, the
        // same value syncTabSelectedPosition produces for position 1.
        val currentFragment = getCurrentFragment() ?: return false
        var rst = false
        val tag = this.currentFragment?.tag
        if (currentFragment != tabFragment &&
            tag != null &&
            !sidePaneAccessor.isVisible() &&
            currentFragment == this.currentFragment &&
            activity.isTopStackFragment(tag)
        ) {
            activity.pop()
            this.currentFragment = tabFragment
            sidePaneFragment?.selectItem(-2)
            rst = true
        }
        return rst
    }

    override fun onSidePaneEvent(action: SidePaneEventType, bundle: Bundle?) {
        when (action) {
            SidePaneEventType.ITEM_CLICK -> {
                // A null bundle, or a bundle without a viewData parcelable, ends the event without
                // any change.
                val albumViewData = bundle?.getParcelable<AlbumViewData>("viewData") ?: return
                val position = albumViewData.position
                (currentFragment as? SidePaneAlbumContainerFragment)?.run {
                    // Clicking the item already open in the container calls
                    // onClickSelectedTabAgain instead of starting the album again. A different
                    // position starts the album inside the existing container.
                    if (position == lastItemPosition) {
                        this.onClickSelectedTabAgain()
                    } else {
                        this@SidePaneController.startAlbumFragment(albumViewData)
                    }
                } ?: run {
                    startAlbumFragment(albumViewData)
                }
                // For example, clicking item 3 and then header 1 leaves lastItemPosition at -1 and
                // lastHeaderPosition at 1.
                lastItemPosition = position
                lastHeaderPosition = -1
            }
            SidePaneEventType.HEADER_CLICK -> {
                val position = bundle?.getInt("position") ?: return
                // The stack is popped only when a non-tab page is shown and the header differs
                // from the last one clicked. A repeated click on the same header keeps the stack,
                // but currentFragment still becomes the tab fragment.
                val needFillHeader = getCurrentFragment() != tabFragment &&
                            position != lastHeaderPosition
                if (needFillHeader) {
                    popToTag()
                }
                currentFragment = tabFragment
                // The second argument is true when the previous click was an item: item 2 then
                // header 0 gives refresh(0, true), while header 0 then header 1 gives refresh(1,
                // false).
                tabFragment?.refresh(position, lastItemPosition != -1)

                lastItemPosition = -1
                lastHeaderPosition = position
            }
            SidePaneEventType.EXIT_EDIT_MODE -> {
                val currentFragment = this.getCurrentFragment()
                // Only pages that implement ISelectionModeCallback can leave selection mode; any
                // other page is logged and skipped.
                if (currentFragment !is ISelectionModeCallback) {
                    GLog.d(TAG, "onSidePaneEvent EXIT_EDIT_MODE: unSupport")
                    return
                }
                if (currentFragment.isInSelectionMode()) {
                    currentFragment.exitSelectionMode()
                }
            }
            else -> {}
        }
    }

    fun selectItem(position: Int) {
        sidePaneFragment?.selectItem(position)
    }

    /**
     * Maps tab positions 0, 1 and 2 to side pane selections -1, -2 and -3. Any other position is
     * logged and mapped to -1, the same as position 0.
     */
    override fun syncTabSelectedPosition(position: Int) {
        val transPosition = when (position) {
            0 -> -1
            1 -> -2
            2 -> -3
            else -> {
                GLog.d(TAG, "setSelectedPosition, pos unknown")
                -1
            }
        }
        selectItem(transPosition)
    }
}
