/*
 * Shows one album's media as a picker page, configured entirely by the SelectInputData parcel that
 * onCreate reads from the fragment arguments. doViewCreated then wires that input into the list
 * view model's selection model: it attaches a cached selection model, installs size and count
 * limits plus an optional GIF-format limit, and enters selection mode. When a selection breaks a
 * limit, onCheckSelectLimit shows a toast naming the limit and records a tracking event. Layout
 * width, toolbar and system-bar handling all change depending on whether the fragment sits inside
 * a PanelFragment or PanelDialog.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.albumsetpage.selection.pictures.viewmodel.SelectionAlbumViewModel
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.selectionpage.SelectionTrackHelper
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.business_lib.viewmodel.limit.SizeLimit
import com.oplus.gallery.business_lib.viewmodel.limit.StrategyLimit
import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.os.PROCESS_NAME_MEMORIES
import com.oplus.gallery.foundation.util.os.getCurrentProcessName
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment.ToolbarSetter

@RouterNormal(path = "router://base/selection_album_fragment")
open class SelectionAlbumFragment : BaseAlbumFragment(), ISelectionPage {

    companion object {
        private const val TAG = "SelectionAlbumFragment"
    }

    /**
     * Assigned in onCreate from the arguments. Any read before that throws
     * UninitializedPropertyAccessException, so every reader relies on onCreate having run first.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    override fun currentShouldToolbarTint(): Boolean {
        // Tinting needs both the immersive flag set in onCreate and the base class's own decision.
        // Inside a PanelFragment the flag is false, so tint is off, and ToolbarSetterImpl then
        // picks the plain back arrow.
        return isSupportImmersive && super.currentShouldToolbarTint()
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        canShowSelectionMode = selectInputData.selectMulti
        canShowCheckedMode = selectInputData.canShowChecked

        // Backs the view model's selection with a model from SelectionModelCache, looked up by the
        // model type and bundle passed in the input data.
        baseListViewModel?.getSelectionModel()?.setRealModel(
            SelectionModelCache.getAlbumCache(
                selectInputData.selectionModelType,
                selectInputData.selectionModelBundle
            )
        )

        // Each rule maps a limit type to its threshold. The count limit reuses SizeLimit, so
        // countAtMost is widened to Long.
        baseListViewModel?.getSelectionModel()?.setSelectLimitRules(buildMap {
            put(SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE, SizeLimit(selectInputData.videoMaxSizeLimit))
            put(SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE, SizeLimit(selectInputData.imageMaxSizeLimit))
            put(SelectLimitType.LIMIT_MAX_COUNT, SizeLimit(selectInputData.countAtMost.toLong()))

            // 1 TiB
            if (selectInputData.maxSizeLimit != 1099511627776L) {
                // The overall size limit is installed only when the input differs from the 1 TiB
                // value, so that value means no total-size check.
                put(SelectLimitType.LIMIT_MAX_SIZE, SizeLimit(selectInputData.maxSizeLimit))
            }
            // Only callers that identify themselves as GIF synthesis get the per-image format
            // check from GifSynthesisFilter. The cast is needed because the rule map holds
            // LimitRule<Any>.
            if (selectInputData.fromWhere == "from_gif_synthesis") {
                put(SelectLimitType.LIMIT_STRATEGY_IMAGE, @Suppress("UNCHECKED_CAST") (StrategyLimit(GifSynthesisFilter) as LimitRule<Any>))
            }
        })

        // Runs after the limits are in place, so the selection that starts here is already checked
        // against them.
        enterSelectionMode(selectInputData.selectionDataId)

        refreshRecyclerPadding()
    }

    override fun generateToolbarSetter(): ToolbarSetter {
        return ToolbarSetterImpl()
    }

    override fun getContentWidth(): Int {
        val panelDialog = parentFragment?.parentFragment as? PanelDialog

        // In a dialog the usable width is the dialog content width, not the fragment's own width;
        // the dialog is looked up two fragment levels up.
        return panelDialog?.contentWidth ?: super.getContentWidth()
    }

    override fun getLayoutId(): Int {
        return com.oplus.gallery.albumsetpage.R.layout.album_fragment_selection_album
    }

    override fun getRecyclerViewPaddingBottom(): Int {
        // Multi-select adds two dimensions together, which leaves room under the list for the
        // selection bar; single select keeps the base padding.
        return if (selectInputData.selectMulti) {
            resources.getDimensionPixelSize(R.dimen.main_selection_album_set_fragment_padding_bottom_append) +
                resources.getDimensionPixelSize(R.dimen.main_selection_timeline_multi_padding_bottom)
        } else {
            super.getRecyclerViewPaddingBottom()
        }
    }

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return SystemBarStyleImpl()
    }

    override fun getThumbSizeType(thumbSize: Int): Int {
        // An explicit thumbnail type from the caller wins; otherwise the key is derived from the
        // item width in pixels.
        return selectInputData.thumbnailType ?: ThumbnailSizeUtils.getMicroThumbnailKey(thumbSize)
    }

    override fun initLayoutDetail(context: Context): LayoutDetail {
        // Replaces screenWidthDp with the content width, so columns and item sizes are computed
        // for the panel width rather than the whole screen.
        val contentConfiguration = Configuration(context.resources.configuration).apply {
            screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        }

        return super.initLayoutDetail(context.createConfigurationContext(contentConfiguration))
    }

    override fun isSelectedMulti(): Boolean {
        return selectInputData.selectMulti
    }

    override fun onCheckSelectLimit(selectLimitType: SelectLimitType) {
        // Each violated limit shows a toast carrying the limit value and sends its own code to
        // SelectionTrackHelper. Any other type, including the GIF strategy limit, is only logged.
        when (selectLimitType) {
            SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE -> {
                ToastUtil.showShortToast(
                    getStringSafe(
                        R.string.base_select_image_size_limit_toast, formatSizeValue(selectInputData.imageMaxSizeLimit)
                    )
                )
                SelectionTrackHelper.trackToast(
                    activity, selectInputData.fromWhere, "1"
                )
            }

            SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE -> {
                ToastUtil.showShortToast(
                    getStringSafe(
                        R.string.base_select_video_size_limit_toast, formatSizeValue(selectInputData.videoMaxSizeLimit)
                    )
                )
                SelectionTrackHelper.trackToast(
                    activity, selectInputData.fromWhere, "2"
                )
            }

            SelectLimitType.LIMIT_MAX_SIZE -> {
                ToastUtil.showShortToast(
                    getStringSafe(
                        R.string.base_select_max_size_limit_toast, formatSizeValue(selectInputData.maxSizeLimit)
                    )
                )
                SelectionTrackHelper.trackToast(
                    activity, selectInputData.fromWhere, "3"
                )
            }

            SelectLimitType.LIMIT_MAX_COUNT -> {
                // The count is passed unformatted, while the three size limits go through
                // formatSizeValue.
                ToastUtil.showShortToast(
                    getStringSafe(R.string.base_select_max_count_limit_toast, selectInputData.countAtMost)
                )
                SelectionTrackHelper.trackToast(
                    activity, selectInputData.fromWhere, "4"
                )
            }

            else -> {
                GLog.d(TAG, "onCheckSelectLimit: $selectLimitType")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must carry SelectInputData under "selectionData.key"; if they do not, the
        // non-null assertion throws and the fragment cannot be created.
        selectInputData = arguments?.getParcelable<SelectInputData>("selectionData.key")!!
        // Hosting inside a PanelFragment turns immersive mode off, which affects toolbar tint and
        // the back icon.
        isSupportImmersive = parentFragment !is PanelFragment
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Before the fragment is resumed the existing menu is left untouched. Once resumed, it is
        // cleared and only multi-select gets the save item, enabled only while something is
        // selected.
        if (!isResumed) {
            return
        }

        menu.clear()
        if (selectInputData.selectMulti) {
            inflater.inflate(R.menu.common_menu_only_add, menu)
            menu.findItem(R.id.save)?.isEnabled = hasSelectedItems()
        }
    }

    override fun onCreateViewModel(): ListViewModel<MediaItem, ItemViewData> {
        return ViewModelProvider(this)[SelectionAlbumViewModel::class.java]
    }

    override fun onSelectionStateChange() {
        super.onSelectionStateChange()
        // RecyclerView rejects adapter notifications while it is computing layout, so the refresh
        // is skipped in that state and only logged.
        if (recyclerView?.isComputingLayout == true) {
            GLog.e(TAG, "onSelectionStateChange recyclerView.isComputingLayout")
            return
        }

        val firstVisible = recyclerView?.layoutManager?.findFirstVisiblePosition()
        val lastVisible = recyclerView?.layoutManager?.findLastVisiblePosition()
        if (firstVisible != null && lastVisible != null) {
            // Only the visible rows are redrawn so their checked state updates; for example, first
            // 3 and last 8 give a count of 8 - 3 + 1 = 6.
            recyclerAdapter.notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1)
        }
    }

    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaItem, ItemViewData>) {
        super.onSetUpViewModelStyle(viewModel)

        // Stores the thumbnail size key for the current item width in the rect-thumb style, then
        // writes the style back into the view model.
        viewModel.getStyle(StyleType.TYPE_RECT_THUMB_STYLE).apply {
            put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            viewModel.addStyle(StyleType.TYPE_RECT_THUMB_STYLE, this)
        }
    }

    fun formatSizeValue(sizeValue: Long) = FilePathUtils.getUnitValue(context, sizeValue)

    override fun startPicture(
        extras: Bundle,
        hasLimit: Boolean,
        requestCode: Int?,
    ) {
        // With hasLimit, the caller's limits and source are forwarded to the next page. Without
        // it, every limit becomes the type's maximum value and no media-from entry is added.
        extras.putBoolean("key_force_finish_activity", true)
        if (hasLimit) {
            extras.apply {
                putInt("max-count-limit", selectInputData.countAtMost)
                putLong("max-size-limit", selectInputData.maxSizeLimit)
                putLong("single-image-max-size-limit", selectInputData.imageMaxSizeLimit)
                putLong("single-video-max-size-limit", selectInputData.videoMaxSizeLimit)
                putString("media-from", selectInputData.fromWhere)
            }
        } else {
            extras.apply {
                putInt("max-count-limit", Int.MAX_VALUE)
                putLong("max-size-limit", Long.MAX_VALUE)
                putLong("single-image-max-size-limit", Long.MAX_VALUE)
                putLong("single-video-max-size-limit", Long.MAX_VALUE)
            }
        }

        // Inside the memories process the video editor's inner gallery route is used; in any other
        // process the main inner gallery route is used. InnerAlbumIntentInitializer sets the
        // intent action and type.
        Starter.ActivityStarter(
            this,
            extras,
            if (getCurrentProcessName() == PROCESS_NAME_MEMORIES) {
                PostCard("router://videoeditor/memories_inner_gallery_activity")
            } else {
                PostCard("router://main/inner_gallery_activity")
            },
            intentConfigurator = InnerAlbumIntentInitializer
        ).start()

        // Passing 0 for both animations suppresses the activity transition after the start.
        activity?.overridePendingTransition(0, 0)
    }

    fun hasSelectedItems(): Boolean {
        // A missing view model counts as zero selected, so the result is false.
        return (baseListViewModel?.getSelectedItemCount() ?: 0) > 0
    }

    override fun onSelectionChange(item: Path?, notifyState: NotifyState) {
        super.onSelectionChange(item, notifyState)
        if (selectInputData.selectMulti) {
            // Keeps the save item's enabled state in step with the selection after each change,
            // matching the state set when the menu was built.
            toolbar?.menu?.findItem(R.id.save)?.isEnabled = hasSelectedItems()
        }
    }

    override fun getBottomBarMenuId(): Int {
        // Returns no bottom bar menu resource.
        return 0
    }

    override val needExitWhenEmpty: Boolean
        get() = false

    override fun isSidePaneEnabled(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        // Always reports the back press as handled by this fragment.
        return true
    }

    override fun showBottomMenuBar() {
    }

    inner class SystemBarStyleImpl : FragmentSystemBarStyle(this@SelectionAlbumFragment) {
        override fun onInit() = with(this@SelectionAlbumFragment) {
            // The mock navigation bar is enabled only when the fragment is not hosted in a
            // PanelFragment.
            setMockNaviBarEnable(parentFragment !is PanelFragment)
            setNaviBarColor(Color.TRANSPARENT)
        }

        override fun onUpdate(insets: WindowInsetsCompat, statusBarOnly: Boolean) = with(this@SelectionAlbumFragment) {
            setNaviBarColor(Color.TRANSPARENT)

            val parentFragment = parentFragment
            // Inside a panel, only the transparent navigation bar is applied; status-bar
            // appearance and content padding are left to the panel.
            if (parentFragment is PanelFragment) {
                return@with
            }

            // Passes true in day mode and false in night mode, based on
            // COUIDarkModeUtil.isNightMode.
            setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))

            val naviBarInsets = insets.naviBarInsets()
            // Bottom padding equals the navigation-bar inset only when the device uses virtual
            // keys; otherwise the bottom is 0, while the left, top and right insets always apply.
            val bottomSafeInset = if (hasVirtualKey()) {
                naviBarInsets.bottom
            } else {
                0
            }
            setContentPadding(naviBarInsets.left, naviBarInsets.top, naviBarInsets.right, bottomSafeInset)
        }
    }

    inner class ToolbarSetterImpl : ToolbarSetter() {
        override fun rebindActivity() {
            val selectionToolBar = toolbar as? SelectionToolBar
            selectionToolBar?.let {
                // Top padding on the selection toolbar is kept only outside a panel.
                it.havePaddingTop = parentFragment !is PanelFragment
            }

            setSupportActionBar(toolbar) {
                // Inside a PanelDialog the back action returns to the first panel; otherwise the
                // activity handles back. If the panel call throws, the error is logged and the
                // activity back handling runs instead.
                runCatching {
                    val panelDialog = this@SelectionAlbumFragment.parentFragment?.parentFragment as? PanelDialog
                    if (panelDialog != null) {
                        panelDialog.backToFirstPanel()
                    } else {
                        activity?.onBackPressed()
                    }
                }.onFailure {
                    GLog.e(TAG, "backup error", it)
                    activity?.onBackPressed()
                }
            }

            (activity as? AppCompatActivity)?.supportActionBar?.apply {
                // Picks the sliding-up arrow when the toolbar is tinted and the plain arrow
                // otherwise; the content description is the close string in both cases.
                val menuIconId = if (this@SelectionAlbumFragment.currentShouldToolbarTint()) {
                    R.drawable.base_menu_ic_back_arrow_sliding_up
                } else {
                    R.drawable.base_menu_ic_back_arrow
                }
                setHomeAsUpIndicator(menuIconId)
                setHomeActionContentDescription(R.string.base_close)
            }
        }

        override fun setIsTitleCenterStyle(isTitleCenterStyle: Boolean) {
            toolbar?.setIsTitleCenterStyle(isTitleCenterStyle)
        }

        override fun setSelectionMode(isSelectionMode: Boolean) {
            // The title is set to the album's title for either mode, or to null when no album view
            // data exists.
            setTitle(getAlbumViewData()?.title)
        }

        override fun setSubtitle(subtitle: CharSequence?) {
            toolbar?.setSubtitle(subtitle)
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.setTitle(title)
        }
    }
}
