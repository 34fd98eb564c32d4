/*
 * Runs the recently deleted page: a media list with two bottom bars that this class manages
 * itself. The delete-all bar is built in doViewCreated and shown outside selection mode. The base
 * class's bar, with restore and delete, is shown while selecting. onEnterSelection and
 * onExitSelection swap the two bars with an animation and rebind bottomMenuHelper to whichever bar
 * is active. onTotalCountChanged shows or fades the bars when the list fills or empties, and
 * refreshes specifiedCountBundle, which every recycle action receives. selectAllActionState
 * carries whether an action covered the whole list from the click handler through
 * onRemoveActionCallback to onExitSelection.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.aiunit.vision.NotificationPermissionRequest
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.RecycleAlbumViewModel
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationReplaceAnimator
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.AlbumViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData

/**
 * [RecycleAlbumFragment] 最近删除页面
 */
@RouterNormal(path = "router://main/recycle_fragment")
class RecycleAlbumFragment : BaseAlbumFragment() {
    override fun getTrackPage(): String = "recycle_album_fragment"

    override val supportOneTouchShare: Boolean
        get() = false

    /**
     * Kotlin's lazy keeps its first result, including null, so this must not be read before
     * bottomMenuBar has its menu; updateMenuItemsEnabled checks the menu first for that reason.
     */
    private val restoreMenuItem: MenuItem? by lazy { bottomMenuBar?.menu?.findItem(R.id.action_restore_recycled) }
    private val deleteMenuItem: MenuItem? by lazy { bottomMenuBar?.menu?.findItem(R.id.action_delete_recycled) }
    /**
     * One Bundle object is kept and refilled in place, never reassigned, so every
     * doSelectionRecycleAction call gets the same instance with the latest counts.
     */
    private val specifiedCountBundle = Bundle()

    /**
     * A negative adapter count is clamped, so an unloaded adapter reports 0 rather than a negative
     * position.
     */
    override fun getMaxScrollPosition(): Int = recyclerAdapter.totalCount.coerceAtLeast(0)

    override var supportSynergy: Boolean = false

    private companion object {
        // 隐藏动画的插值器
        private val hideInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    override fun getBottomBarMenuId() = R.menu.main_selection_recycle_album_delete_and_restore

    /**
     * Created once in doViewCreated and added straight to the fragment's root view, so it overlays
     * the list rather than taking layout space.
     */
    private var deleteAllMenuBar: BottomNavigationView? = null
    override val needExitWhenEmpty: Boolean get() = false

    override fun getSystemBarStyle(): FragmentSystemBarStyle
        {
            // The navigation bar is made transparent, and the mock bar behind it takes the
            // bottom-bar color while either bar is visible, so the gesture area matches the bar
            // above it.
            return object : BaseListFragment<MediaItem, ItemViewData, AlbumViewDataBinding>.BaseListSystemBarStyle() {
                override fun onUpdate(windowInsets: WindowInsetsCompat, hasListInited: Boolean) {
                    super.onUpdate(windowInsets, hasListInited)
                    windowInsets.naviBarInsets()
                    // 导航栏置为透明
                    setNaviBarColor(Color.TRANSPARENT)
                    // 有底部操作栏，需要更新颜色
                    if (bottomMenuBar?.isVisible() == true || deleteAllMenuBar?.isVisible() == true) {
                        setMockNaviBarColor(context?.getColor(com.support.appcompat.R.color.coui_color_bottom_bar) ?: 0)
                    }
                }
            }
        }

    override fun showSearchMenu(): Boolean = false

    override fun onCreateViewModel() = ViewModelProvider(this)[RecycleAlbumViewModel::class.java]

    override fun showSlotFooter(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (isResumed) {
        }
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        slotFooterViewDataBinding.isRecycle = true
        if (deleteAllMenuBar == null) {
            createBottomMenuIfNeed()
            // The bar starts GONE; it becomes visible only when onTotalCountChanged sees the count
            // rise from zero or less to above zero.
            deleteAllMenuBar = BottomNavigationView(context).apply {
                visibility = View.GONE // 默认不可见
                (this@RecycleAlbumFragment.view as ViewGroup).addView(this)
                inflateMenu(R.menu.main_selection_recycle_album_delete_all)
                setOnNavigationItemSelectedListener {
                    // Clicks from this bar go through the same handler as the selection bar, with
                    // the delete-all item id.
                    onBottomNavBarItemClicked(
                        it.itemId,
                        selectedItemCount ?: 0,
                        selectedItemCountNeedParse
                    )
                    true
                }
                addOnLayoutChangeListener(deleteAllLayoutListener)
                // The helper starts bound to this bar because the page opens outside selection
                // mode.
                bottomMenuHelper.bindMenuView(this)
            }
        }
        recyclerView?.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(20)
        }
    }

    /**
     * selectAllActionState is reset to -1 on every click and set to 0 when the action covers the
     * whole list; onRemoveActionCallback may then promote it to 1, which makes onExitSelection
     * skip the bar swap.
     */
    override fun onBottomNavBarItemClicked(menuId: Int, selectCount: Int, currentTotalCount: Int) {
        val totalCount = baseListViewModel?.totalSize ?: 0
        selectAllActionState = DEFAULT_SELECT_ALL_ACTION_STATE
        when (menuId) {
            R.id.action_delete_recycled -> {
                // For example, with totalCount 5, selectCount 0 and currentTotalCount 0, no dialog
                // is opened.
                if (totalCount == 0 || (selectCount == 0 && currentTotalCount == 0)) {
                    return
                }
                if (baseListViewModel?.isSelectAll() == true) {
                    selectAllActionState = 0
                }
                bottomMenuHelper.doSelectionRecycleAction(
                    "action_delete_recycled",
                    totalCount,
                    specialCount = specifiedCountBundle,
                    trackEntry = trackCallerEntry,
                    actionCallback = ::onRemoveActionCallback
                )
            }
            // Restore has no empty-list guard, and it also passes a themed color for the dialog's
            // neutral button.
            R.id.action_restore_recycled -> {
                if (baseListViewModel?.isSelectAll() == true) {
                    selectAllActionState = 0
                }
                bottomMenuHelper.doSelectionRecycleAction(
                    "action_restore",
                    totalCount,
                    specialCount = specifiedCountBundle,
                    trackEntry = trackCallerEntry,
                    neutralButtonTextColor = COUIContextUtil.getAttrColor(
                        context,
                        com.support.appcompat.R.attr.couiColorPrimaryTextOnPopup
                    ),
                    actionCallback = ::onRemoveActionCallback
                )
            }
            R.id.action_delete_all_recycled -> {
                if (totalCount == 0) {
                    return
                }
                // Delete-all always covers the whole list, so the state is set to 0
                // unconditionally.
                selectAllActionState = 0
                bottomMenuHelper.doSelectionRecycleAction(
                    "action_delete_all",
                    totalCount,
                    specialCount = specifiedCountBundle,
                    trackEntry = trackCallerEntry,
                    actionCallback = ::onRemoveActionCallback
                )
            }
        }
    }

    override fun onBottomMenuHeightChanged(bottomMenuHeight: Int) {
        super.onBottomMenuHeightChanged(bottomMenuHeight)
        updateRecyclerPadding()
    }

    private val deleteAllLayoutListener =
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Padding and footer are refreshed on every layout pass, but the open dialog is
                // updated only when the bar's bounds actually changed.
                updateRecyclerPadding()
                refreshFootShow()
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    bottomMenuHelper.updateDialogIfNeed()
                }
            }
        }

    override fun onExitSelection() {
        super.onExitSelection()
        // A value of 1 means a whole-list action just finished, so the bars are not swapped.
        if (selectAllActionState != 1) {
            // 需要动画切换底部栏
            animateBottomBarReplace()
        }
        selectAllActionState = DEFAULT_SELECT_ALL_ACTION_STATE
        // Binding must follow the animation so later helper updates target the delete-all bar.
        bottomMenuHelper.bindMenuView(deleteAllMenuBar)
    }

    override fun onEnterSelection() {
        super.onEnterSelection()
        animateBottomBarReplace()
        bottomMenuHelper.bindMenuView(bottomMenuBar)
    }

    private fun animateBottomBarReplace() {
        val selectMenu = bottomMenuBar ?: return
        val allMenu = deleteAllMenuBar ?: return
        // Both alphas are reset because hideViewWithAlphaAnim may have left a bar at 0.
        allMenu.alpha = 1.0f
        selectMenu.alpha = 1.0f
        val helper = BottomNavigationReplaceAnimator(allMenu, selectMenu)
        // This runs after super has switched modes, so entering selection takes the hideTab branch
        // and leaving takes showTab.
        if (isInSelectionMode()) {
            // Refreshed before the swap so restore and delete show the right enabled state as they
            // appear.
            updateMenuItemsEnabled()// 切换前刷新菜单状态
            helper.hideTab()
        } else {
            helper.showTab()
        }
    }

    /**
     * 根据是否有选中项，更新恢复和删除菜单的可用状态
     */
    private fun updateMenuItemsEnabled() {
        if (bottomMenuBar?.menu == null) return
        // Both items are enabled only when at least one item is selected; the setters run only
        // when the state differs.
        val enabled = (baseListViewModel?.getSelectedItemCount() ?: 0) != 0
        if (restoreMenuItem?.isEnabled != enabled) {
            restoreMenuItem?.isEnabled = enabled
        }
        if (deleteMenuItem?.isEnabled != enabled) {
            deleteMenuItem?.isEnabled = enabled
        }
    }

    override fun onSelectionStateChange() {
        super.onSelectionStateChange()
        updateMenuItemsEnabled()
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // Both bars sit above the gesture bar, and their margins are recomputed whenever the
        // insets change.
        deleteAllMenuBar?.updateMargin(bottom = getCurrentGestureBarHeight())
        bottomMenuBar?.updateMargin(bottom = getCurrentGestureBarHeight())
    }

    private fun updateRecyclerPadding() {
        deleteAllMenuBar ?: return
        recyclerView?.apply {
            val bottomMenuHeight = deleteAllMenuBar!!.height
            // For example, a 168 px bar over a 48 px gesture bar gives 216 px, so the last rows
            // can scroll clear of the bar. The delete-all bar's height is used even during
            // selection.
            val bottomPadding = bottomMenuHeight + getCurrentGestureBarHeight()
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
    }

    /**
     * Starting at -1 makes the first callback count as coming from empty: a first count of 12
     * shows the delete-all bar. A first count of 0 matches neither branch, so the bar stays GONE
     * from creation.
     */
    private var lastTotalCount = -1
    /**
     * -1 means default, 0 means the action covered the whole list, and 1 means that action's
     * callback has run.
     */
    private var selectAllActionState = -1
    private val DEFAULT_SELECT_ALL_ACTION_STATE = -1

    override fun onTotalCountChanged(totalCount: Int) {
        super.onTotalCountChanged(totalCount)
        activity?.invalidateOptionsMenu()
        // 获取最新的 specifiedCount 值
        lifecycleScope.launch(Dispatchers.IO) {
            val newSpecifiedCount = baseListViewModel?.getSpecifiedCount()
            // 切回主线程更新 UI
            withContext(Dispatchers.UI) {
                specifiedCountBundle.clear()
                specifiedCountBundle.putAll(newSpecifiedCount)
            }
        }
        if (lastTotalCount == totalCount) {
            return
        }
        val lastCount = lastTotalCount
        // A drop from a positive count to 0 fades both bars and paints the mock navigation bar
        // with the page background. A rise from zero or less to above zero shows the delete-all
        // bar again.
        if (lastCount > 0 && totalCount == 0) {
            hideViewWithAlphaAnim(deleteAllMenuBar)
            hideViewWithAlphaAnim(bottomMenuBar)
            setMockNaviBarColor(
                COUIThemeUtils.getThemeAttrColor(
                    context,
                    com.oplus.gallery.foundation.ui.R.attr.gColorBackgroundWithCard
                )
            )// 空白状态使用背景色navibar
        } else if (lastCount <= 0 && totalCount > 0) {
            deleteAllMenuBar?.apply {
                alpha = 1.0f
                visibility = View.VISIBLE
            }
            setMockNaviBarColor(context?.getColor(com.support.appcompat.R.color.coui_color_bottom_bar) ?: 0)// 有底部栏时使用底部栏颜色
        }
        lastTotalCount = totalCount
    }

    /**
     * UX: 带Alpha渐隐的隐藏动画
     */
    private fun hideViewWithAlphaAnim(view: View?) {
        // Null or already transparent views are skipped. After the 200 ms fade the view is set
        // GONE, so it no longer takes touches or reports a visible state.
        if (view == null || view.alpha == 0f) return
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(hideInterpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
            .start()
    }

    override fun onResume() {
        super.onResume()
        // The recycler is refreshed on every resume, so the list reflects items changed elsewhere
        // while the page was in the background.
        ApiDmManager.getRecycleBinDM().refreshRecycler()
        val context = context ?: return
        // The request is built on an application-wide scope with the IO dispatcher, so it is not
        // cancelled with this fragment's lifecycle.
        AppScope.launch(Dispatchers.IO) {
            NotificationPermissionRequest(context)
        }
    }

    override fun onRemoveActionCallback(
        deleteItems: List<Path>?,
        callFrom: Int
    ) {
        super.onRemoveActionCallback(deleteItems, callFrom)
        // A whole-list action is marked finished unless the callback comes from source 3 or 4.
        if (selectAllActionState == 0 && callFrom != 4 && callFrom != 3) {
            selectAllActionState = 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        deleteAllMenuBar?.apply {
            // The listener is detached so the bar no longer calls back into this fragment after
            // destruction.
            removeOnLayoutChangeListener(deleteAllLayoutListener)
        }
    }

    /**
     * Left empty on purpose: the base class must not change bar visibility here, because
     * onTotalCountChanged and animateBottomBarReplace own it.
     */
    override fun hideBottomMenuBar() {
        // 回收页自行管理底部栏，忽略
    }

    override fun showBottomMenuBar() {
        // 回收页自行管理底部栏，忽略
    }

    /**
     * Only the one page code shown is mapped to a name.
     */
    override fun getUserActionCurPage(page: String?): String? =
        if (page == "2006002") "recycle_page" else ""
}
