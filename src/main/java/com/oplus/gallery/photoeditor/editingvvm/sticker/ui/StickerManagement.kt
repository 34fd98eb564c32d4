/*
 * A dialog that shows stickers in a grid RecyclerView and can switch its toolbar into a
 * multi-select edit mode. onCreate inflates the layout, wires the toolbar menu and the delete
 * text, and builds the first GridLayoutDetail and layout manager, sizing the grid from the list
 * width or, when that is not positive, from the configured screen width. A width change arrives
 * through onAppUiStateChanged, which rebuilds the grid at once and sets pendingLayoutUpdate.
 * dealOnPostLayout then recomputes the list config, posts another grid rebuild and scrolls back to
 * the first visible position recorded by the scroll listener. Select-all, delete, add and
 * selection-change actions are open hooks with empty bodies here; enterEditMode only changes menu
 * and view visibility.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GalleryGridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.StatusBarPaddingListener
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.systembar.SystemBarController
import com.oplus.gallery.foundation.ui.systembar.doOnSystemBarChanged
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.GridItemGapDecoration
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import kotlin.math.ceil

/**
 * 贴纸管理弹窗
 * @param stickerContext 上下文
 */
open class StickerManagement(private val stickerContext: Context) :
    Dialog(stickerContext, R.style.picture3d_StickerRecycleDialogStyle_UpDown_NoActionBar) {

    private var dividerView: View? = null
    internal var systemBarController: SystemBarController? = null
    // 网格布局参数（间距/边缘/条目宽度等）
    private var gridLayoutDetail: GridLayoutDetail? = null
    internal var layoutManager: GalleryGridLayoutManager? = null
    /**
     * Set by onAppUiStateChanged and cleared by dealOnPostLayout only when an adapter is attached,
     * so a post-layout pass without an adapter leaves it pending.
     */
    private var pendingLayoutUpdate = false
    /**
     * Overwritten on every scroll with the first visible item; dealOnPostLayout treats 0 as
     * nothing to restore and clamps larger values to itemCount - 1.
     */
    internal var lastAnchorPosition: Int = 0
    /**
     * Supplies the fallback screen width and the column, min/max item width and gap values; until
     * it is set, updateUIConfig leaves listUIConfig unchanged.
     */
    private var recyclerViewConfig: StickerRecyclerViewConfig? = null
    var toolbar: COUIToolbar? = null
    var addStickerMenuItem: MenuItem? = null
    var editStickerMenuItem: MenuItem? = null
    var selectAllMenuItem: MenuItem? = null
    var selectAllCheckImage: ImageView? = null
    var deleteDividerView: View? = null
    var deleteText: TextView? = null
    var recyclerView: COUIRecyclerView? = null
    var managementAdapter: StickerManagementAdapter? = null
    var deleteConfirmDialog: ConfirmDialog? = null
    /**
     * Only read here, to toggle: both the select-all action view and the select-all menu id call
     * enableSelectAll with its inverse.
     */
    var isEnableAll = false
    // true 表示处于编辑（多选）模式
    var isSelectMode = false
    private val listUIConfig: EditorUIConfig.ListUIConfig = EditorUIConfig.ListUIConfig()

    /**
     * 列表item的padding(半透明遮罩背景的padding)
     */
    private val selectPadding by lazy {
        context.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_select_padding)
    }
    /**
     * Rounds the dimension up to a whole pixel, e.g. 12.3 px becomes 13.0.
     */
    private val recycleBinPaddingTopLazy = lazy {
        ceil(stickerContext.resources.getDimension(R.dimen.picture3d_sticker_recycle_bin_grid_padding_top).toDouble()).toFloat()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        COUIThemeOverlay.getInstance().applyThemeOverlays(context)
        // Content lays out behind the status bar; the system-bar listener registered on the root
        // view below reacts to bar changes.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.setUiOptions(1)

        systemBarController = SystemBarController(window).apply {
            setStatusBarColor(context.getColor(R.color.picture3d_editor_background_editable))
            setNaviBarColor(context.getColor(R.color.picture3d_editor_background_editable))
        }

        // Runs before setContentView, so the layout is inflated after the resources' configuration
        // is updated.
        DensityUtils.updateConfiguration(context.resources)

        // 加载对话框布局
        setContentView(R.layout.picture3d_editor_sticker_recycle_bin_layout)

        val rootView = findViewById<View>(R.id.sticker_recycle_layout)
        rootView?.doOnSystemBarChanged(
            StatusBarPaddingListener(
                this@StickerManagement,
                rootView,
            ),
        )

        toolbar = findViewById<COUIToolbar?>(R.id.toolbar_sticker_manage)?.apply {
            inflateMenu(R.menu.picture3d_sticker_management_menu)
            setTitleTextColor(
                ContextCompat.getColor(
                    stickerContext,
                    R.color.picture3d_sticker_management_toolbar_title_color,
                ),
            )
            setSubtitleTextColor(
                ContextCompat.getColor(
                    stickerContext,
                    R.color.picture3d_sticker_management_toolbar_subtitle_color,
                ),
            )
            setOverflowIcon(
                ContextCompat.getDrawable(
                    stickerContext,
                    com.oplus.gallery.basebiz.R.drawable.base_menu_ic_more_sliding_up,
                ),
            )

            addStickerMenuItem = menu?.findItem(R.id.sticker_manage_add)
            editStickerMenuItem = menu?.findItem(R.id.sticker_manage_edit)
            selectAllMenuItem = menu?.findItem(R.id.sticker_manage_select_all)

            // Returning true marks every menu click as consumed, including ids that
            // handleMenuItemClick ignores.
            setOnMenuItemClickListener {
                handleMenuItemClick(it)
                true
            }
        }

        // If the action view is not an ImageView this stays null and select-all can still be
        // reached through the menu listener.
        selectAllCheckImage = selectAllMenuItem?.actionView as? ImageView
        selectAllCheckImage?.setOnClickListener {
            enableSelectAll(!isEnableAll)
        }

        dividerView = findViewById(R.id.divider)
        deleteDividerView = findViewById(R.id.view_divider)

        deleteText = findViewById<TextView?>(R.id.delete_sticker)?.apply {
            setOnClickListener {
                showDeleteConfirmDialog(it)
            }
        }

        recyclerView = (findViewById<COUIRecyclerView?>(R.id.sticker_recycle_bin_recycler_view))?.apply {
            // In onCreate the view is normally not measured yet, so width is usually 0 and both
            // calls fall back to recyclerViewConfig.screenWidth; updateUIConfig must run first
            // because buildGridLayoutDetail reads column, spacing and item width from
            // listUIConfig.
            updateUIConfig(width)
            buildGridLayoutDetail(width)
            gridLayoutDetail?.let { detail ->
                this@StickerManagement.layoutManager = GalleryGridLayoutManager(this, detail)
            }
            // Inside apply the unqualified name resolves to the RecyclerView's own property, so
            // this hands the dialog's layout manager to the view.
            layoutManager = this@StickerManagement.layoutManager
            // 记录首个可见位置，布局变化后用于恢复滚动位置
            setOnScrollChangeListener { _, _, _, _, _ ->
                this@StickerManagement.layoutManager?.let {
                    lastAnchorPosition = it.findFirstVisibleItemPosition()
                }
            }
        }
        gridLayoutDetail?.let {
            // Added once here; updateGridLayout removes all decorations before adding a new one,
            // so repeated updates do not stack gaps.
            recyclerView?.addItemDecoration(GridItemGapDecoration(it))
        }
    }

    /**
     * Only recomputes listUIConfig; the GridLayoutDetail, decoration and span count change when
     * updateGridLayout runs.
     */
    fun updateStickerRecyclerViewConfig(stickerRecyclerViewConfig: StickerRecyclerViewConfig) {
        recyclerViewConfig = stickerRecyclerViewConfig
        // 按当前列表宽度更新列表配置
        recyclerView?.let { rv ->
            updateUIConfig(rv.width)
        }
    }

    open fun addStickerClick() {
    }

    /**
     * Example: parentWidth 0 with screenWidth 1080 gives widthParam 1080 and the window padding
     * for 1080; with no config the call does nothing even for a positive width.
     */
    private fun updateUIConfig(parentWidth: Int) {
        var widthParam = parentWidth
        recyclerViewConfig?.let { config ->
            if (widthParam <= 0) {
                widthParam = config.screenWidth
            }
            val padding = EditorUIConfig.getGridWindowHorizontalPadding(widthParam)
            listUIConfig.updateListUIConfig(
                widthParam,
                padding,
                config.stickerGridViewDesignColumn,
                config.stickerGridViewMinItemWidth,
                config.stickerGridViewMaxItemWidth,
                config.stickerGridViewItemGap
            )
        }

    }

    /**
     * Each cell shrinks by selectPadding, e.g. 300 - 12 = 288, leaving room for the selection
     * mask's padding.
     */
    val itemWidth: Int
        get() {
            return listUIConfig.itemWidth - selectPadding
        }

    /**
     * Builds the detail and also stores it in gridLayoutDetail, so later reads of that field see
     * the new object; if the width is not positive and no config is set, the non-positive width is
     * used as is.
     */
    private fun buildGridLayoutDetail(viewWidth: Int): GridLayoutDetail {
        val parentWidth = if (viewWidth > 0) {
            viewWidth
        } else {
            recyclerViewConfig?.screenWidth ?: viewWidth
        }
        val oneSideWindowPadding = EditorUIConfig.getGridWindowHorizontalPadding(parentWidth)
        val builder = GridLayoutDetail.HorizontalGapsBuilder().apply {
            spanCount = listUIConfig.column
            this.parentWidth = parentWidth
            // 间距需计入选中遮罩的 padding
            val gapWidth = if (listUIConfig.column == 1) {
                listUIConfig.horizontalSpacing + selectPadding
            } else {
                // The row width lost by shrinking every item by selectPadding is spread across the
                // column - 1 gaps, e.g. 4 columns, spacing 16, padding 6: 16 + 24 / 3 = 24; the
                // single-column branch avoids dividing by zero.
                listUIConfig.horizontalSpacing + selectPadding * listUIConfig.column / (listUIConfig.column - 1)
            }
            this.gapWidth = gapWidth
            edgeWidth = oneSideWindowPadding
        }
        return builder.build().apply {
            // Reads listUIConfig, so it reflects the last updateUIConfig call.
            itemWidth = this@StickerManagement.itemWidth
            // Bottom gap uses the same padding redistribution as the horizontal gap.
            itemDecorationGapPx.bottom = if (listUIConfig.column == 1) {
                listUIConfig.verticalSpacing + selectPadding
            } else {
                listUIConfig.verticalSpacing + selectPadding * listUIConfig.column / (listUIConfig.column - 1)
            }.toFloat()
        }.also { gridLayoutDetail = it }
    }

    /**
     * Uses listUIConfig as it stands and does not call updateUIConfig itself; after
     * buildGridLayoutDetail the field gridLayoutDetail already refers to newDetail.
     */
    internal fun updateGridLayout() {
        val recyclerView = recyclerView ?: return
        (recyclerView.layoutManager as? GridLayoutManager)
            ?.let { gridLayoutManager ->
                buildGridLayoutDetail(recyclerView.width).let { newDetail ->
                    gridLayoutDetail?.spanCount = newDetail.spanCount
                    gridLayoutDetail?.itemWidth = newDetail.itemWidth
                    gridLayoutDetail?.replaceGaps(newDetail.itemHorizontalGaps)
                    // 先移除 RecyclerView 上已有的 ItemDecoration 再添加新的
                    recyclerView.let { rv ->
                        if (rv.itemDecorationCount > 0) {
                            // Removes from the last index down so remaining indices stay valid
                            // while the count shrinks.
                            for (i in rv.itemDecorationCount - 1 downTo 0) {
                                rv.removeItemDecoration(rv.getItemDecorationAt(i))
                            }
                        }
                    }
                    gridLayoutDetail?.let { detail ->
                        recyclerView.addItemDecoration(GridItemGapDecoration(detail))
                    }
                    // Span count changes only after the decoration is replaced, so the new gaps
                    // are in place for the new column count.
                    gridLayoutManager.spanCount = newDetail.spanCount
                }
            }
    }

    /**
     * The immediate rebuild may still see the old width; the pending flag lets dealOnPostLayout
     * redo it with the width measured after layout.
     */
    fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        GLog.d(
            TAG,
            "onAppUiStateChanged uiConfig=$uiConfig"
        )
        updateGridLayout()
        pendingLayoutUpdate = true
    }

    /**
     * Does nothing unless an update is pending and an adapter is attached; the list config is
     * recomputed now, the grid rebuild is posted to run later, and the scroll is applied at once.
     */
    fun dealOnPostLayout() {
        val rv = recyclerView
        if (rv == null) {
            GLog.d(TAG, "dealOnPostLayout recyclerView is null")
            return
        }
        if (!pendingLayoutUpdate) {
            return
        }
        managementAdapter?.let {
            // width 为 0 时 updateUIConfig 会使用屏幕宽度
            rv.let { view ->
                updateUIConfig(view.width)
                view.post {
                    updateGridLayout()
                }
            }
            pendingLayoutUpdate = false
            if (lastAnchorPosition == 0) {
                GLog.d(TAG, "dealOnPostLayout recyclerViewLastAnchorPosition=0 no need to scroll.")
                return
            }
            val itemCount = it.itemCount
            if (itemCount == 0) {
                GLog.d(TAG, "dealOnPostLayout itemCount=0 no need to scroll.")
                return
            }
            // Example: anchor 25 with 20 items scrolls to 19.
            if (lastAnchorPosition >= itemCount) {
                lastAnchorPosition = itemCount - 1
            }
            GLog.d(
                TAG,
                "dealOnPostLayout recyclerViewLastAnchorPosition=$lastAnchorPosition"
            )
            layoutManager?.scrollToPosition(lastAnchorPosition)
        }
    }

    /**
     * Runs a back action unless it follows another click too quickly.
     */
    fun backActionForClickable(action: Runnable) {
        if (!DoubleClickUtils.isFastDoubleClick()) action.run()
    }

    open fun enableSelectAll(enable: Boolean) {}

    open fun deleteSelectedStickers() {}

    open fun showDeleteConfirmDialog(view: View) {}

    open fun onSelectChange() {}

    /**
     * Leaves isEnableAll as it was and does not call onSelectChange; subclasses that override this
     * can add that.
     */
    open fun enterEditMode() {
        isSelectMode = true
        selectAllMenuItem?.setVisible(true)
        addStickerMenuItem?.setVisible(false)
        editStickerMenuItem?.setVisible(false)
        toolbar?.apply {
            setNavigationIcon(R.drawable.picture3d_editor_ic_cancel_normal)
            setSubtitle("")
        }
        deleteText?.visibility = View.VISIBLE
        deleteDividerView?.visibility = View.VISIBLE
    }

    /**
     * A null item or an unknown id does nothing; the edit id calls enterEditMode even when already
     * in select mode.
     */
    internal fun handleMenuItemClick(item: MenuItem?) {
        when (item?.itemId) {
            R.id.sticker_manage_edit -> {
                enterEditMode()
            }
            R.id.sticker_manage_add -> {
                addStickerClick()
            }
            R.id.sticker_manage_select_all -> {
                enableSelectAll(!isEnableAll)
            }
        }
    }

    companion object {
        private const val TAG = "StickerManagement"
    }
}
