/*
 * Shows the timeline in a selection screen, letting a caller pick one or several photos and videos
 * under size, count and format limits. The caller's SelectInputData arrives as a fragment argument
 * and is stored before the base class's onCreate runs. doViewCreated then installs the selection
 * model, turns the limits into rules, enters selection mode and attaches a toast observer for
 * limit hits. The view and layout code keep a footer count view aligned with the list's end and
 * size the list padding for single or multiple selection. Opening an item launches the inner
 * gallery page, carrying the limits when a peek is forced.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.viewmodel.SelectionTimelineTabViewModel
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.selectionpage.SelectionTrackHelper
import com.oplus.gallery.business_lib.timeline.view.TimelineCountTextView
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.business_lib.viewmodel.limit.SizeLimit
import com.oplus.gallery.business_lib.viewmodel.limit.StrategyLimit
import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.os.PROCESS_NAME_MEMORIES
import com.oplus.gallery.foundation.util.os.getCurrentProcessName
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

@RouterNormal(path = "router://base/selection_timeline_fragment")
class SelectionTimelineTabFragment : TimeNodeFragment(), ISelectionPage {

    /**
     * The input data passed from the caller
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    /**
     * Backs the Kotlin property syntax selectInputData used throughout this class; reading it
     * before onCreate assigns it throws UninitializedPropertyAccessException, since inputData is
     * lateinit.
     */
    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    /**
     * The footer count view
     */
    private var footerCountView: TimelineCountTextView? = null

    /**
     * Whether the select limit observer is already registered for this fragment
     */
    private var isLimitObserved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws NullPointerException when no SelectInputData was put under SELECTION_KEY.
        // Assigning before super.onCreate means any use of the input during base-class creation
        // finds it set.
        selectInputData = arguments?.getParcelable<SelectInputData>(SELECTION_KEY)!! // init the param really first!
        super.onCreate(savedInstanceState)
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        footerCountView = view.findViewById(R.id.timeline_footer)
        // Selection mode can only be shown when the caller asked for multiple selection.
        timelineView.canShowSelectionMode = selectInputData.selectMulti
        // multi or single selection model first
        timelineViewModel.getSelectionModel().setRealModel(
            SelectionModelCache.getAlbumCache(selectInputData.selectionModelType, selectInputData.selectionModelBundle)
        )
        // Builds the limit rules from the input. The per-image, per-video and count rules are
        // always added. The total-size rule is added only when maxSizeLimit differs from
        // MAX_SIZE_LIMIT_DEFAULT_VALUE. The image strategy rule is added only for the GIF
        // synthesis caller.
        timelineViewModel.getSelectionModel().setSelectLimitRules(
            buildMap {
                put(SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE, SizeLimit(selectInputData.videoMaxSizeLimit))
                put(SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE, SizeLimit(selectInputData.imageMaxSizeLimit))
                put(SelectLimitType.LIMIT_MAX_COUNT, SizeLimit(selectInputData.countAtMost.toLong()))
                if (selectInputData.maxSizeLimit != MAX_SIZE_LIMIT_DEFAULT_VALUE) {
                    put(SelectLimitType.LIMIT_MAX_SIZE, SizeLimit(selectInputData.maxSizeLimit))
                }
                if (selectInputData.fromWhere == FROM_WHERE_GIF_SYNTHESIS) {
                    // The path check is cast to LimitRule<Any> so it fits the map's value type
                    // alongside the size rules.
                    @Suppress("UNCHECKED_CAST")
                    put(SelectLimitType.LIMIT_STRATEGY_IMAGE, StrategyLimit { path ->
                        GifSynthesisSpecificationChecker.isValidGifSynthesisImageFormatAndPixel(path)
                    } as LimitRule<Any>)
                }
            }
        )
        // Runs after the real model and the limit rules are in place, so the selection that starts
        // here already has them.
        timelineViewModel.enterSelectionMode(selectInputData.selectionDataId)

        timelineView.addOnScrollListener(object : TimelineView.OnScrollListener {
            override fun onScrolled(topLocation: Int) {
                // Distance left to scroll before the list end, capped at the view height. For
                // example, scrollLimit 5000, scrollPosition 4600, scrollY 0 and paddingBottom 100
                // give 300, which is under a height of 2000, so the footer shifts down 300 px and
                // rises as the end nears.
                val transY = timelineView.run {
                    (scrollLimit() - scrollPosition() - scrollY - paddingBottom).coerceAtMost(height)
                }
                // for change footer show height
                footerCountView?.translationY = transY.toFloat()
                toolbarSetter?.setListScrollPosition(topLocation)
                // Recomputes the toolbar tint from the extended scroll position on every scroll
                // step.
                checkToolbarTint(timelineView.scrollPositionExtend())
            }

            override fun onScrollStateChanged(newState: Int, lastScrollDistance: Int) {}
        })

        // The observer uses the fragment, not its view, as lifecycle owner, so it would survive a
        // view rebuild. The flag stops a second registration, which would show each toast twice,
        // when doViewCreated runs again on the same instance.
        if (!isLimitObserved) timelineViewModel.selectLimitLiveData.observe(this) { limitType ->
            when (limitType!!) {
                SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE -> {
                    ToastUtil.showShortToast(
                        getStringSafe(
                            BasebizR.string.base_select_image_size_limit_toast,
                            formatSize(selectInputData.imageMaxSizeLimit)
                        )
                    )
                    // Tracking codes by limit type: "1" single image size, "2" single video size,
                    // "3" total size, "4" count.
                    SelectionTrackHelper.trackToast(activity, selectInputData.fromWhere, "1")
                }
                SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE -> {
                    ToastUtil.showShortToast(
                        getStringSafe(
                            BasebizR.string.base_select_video_size_limit_toast,
                            formatSize(selectInputData.videoMaxSizeLimit)
                        )
                    )
                    SelectionTrackHelper.trackToast(activity, selectInputData.fromWhere, "2")
                }
                SelectLimitType.LIMIT_MAX_SIZE -> {
                    ToastUtil.showShortToast(
                        getStringSafe(
                            BasebizR.string.base_select_max_size_limit_toast,
                            formatSize(selectInputData.maxSizeLimit)
                        )
                    )
                    SelectionTrackHelper.trackToast(activity, selectInputData.fromWhere, "3")
                }
                SelectLimitType.LIMIT_MAX_COUNT -> {
                    ToastUtil.showShortToast(
                        getStringSafe(
                            BasebizR.string.base_select_max_count_limit_toast,
                            selectInputData.countAtMost
                        )
                    )
                    SelectionTrackHelper.trackToast(activity, selectInputData.fromWhere, "4")
                }
                else -> {
                    // Any other limit type, such as the image strategy rule, shows no toast and is
                    // only logged.
                    GLog.d(LOG_TAG, "onCheckSelectLimit: $limitType")
                }
            }
        }
        isLimitObserved = true

        // If the footer is already laid out with no pending layout, its measured height is final
        // and is used at once. Otherwise a listener waits for the next layout and removes itself,
        // so the height is passed to the timeline exactly once.
        footerCountView?.run {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                timelineView.setFooterHeight(measuredHeight, KEY_FOOTER_SPECIAL)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        v.removeOnLayoutChangeListener(this)
                        timelineView.setFooterHeight(v.measuredHeight, KEY_FOOTER_SPECIAL)
                    }
                })
            }
        }

        // Called last, after the footer height is set or deferred.
        refreshTimelineViewPadding()
    }

    override fun onSpecialCountChange(type: String, bundle: Bundle) {
        // The count bundle goes straight to the footer, whatever the type.
        footerCountView?.updateContent(bundle)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        isResumed
    }

    override fun initToolbar(view: View) {}

    override fun hideBottomMenuBar() {}

    override fun showBottomMenuBar() {}

    override fun refreshFastScrollViewMargin() {}

    override fun refreshToolbar() {}

    override fun onCreateTintElementsIfNeed(
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>
    ) {}

    override fun getSupportOneTouchShare(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun isSupportDrop(): Boolean {
        return false
    }

    override fun isSupportedPersonalFilter(): Boolean {
        return false
    }

    override fun isSidePaneEnabled(): Boolean {
        return false
    }

    /**
     * Checks the fragment three parents up. If it is a PanelDialog, its content width is used. If
     * any parent is missing or it is not a PanelDialog, the base width is used.
     */
    override fun getContentWidth(): Int {
        return parentFragment?.parentFragment?.parentFragment?.run {
            (this as? PanelDialog)?.getContentWidth()
        } ?: super.getContentWidth()
    }

    override fun getLayoutId(): Int {
        return R.layout.album_fragment_selection_timeline
    }

    override fun onCreateViewModel(): SelectionTimelineTabViewModel {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        return ViewModelProvider(this).get(SelectionTimelineTabViewModel::class.java)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // Skipped when detached, because the drawable lookup needs the activity's theme.
        activity?.let { activity ->
            val isDarkMode = isStatusBarLightAppearance()
            GLog.d(LOG_TAG, "onConfigurationChanged, isDark = $isDarkMode")
            // Reloads the top mask against the current theme so it matches the new UI state.
            topTranslucentView?.background = ResourcesCompat.getDrawable(
                resources,
                BasebizR.drawable.base_album_top_mask_repeat,
                activity.theme
            )
        }
        // Same immediate-or-deferred footer height step as in doViewCreated, repeated because a UI
        // state change can resize the footer.
        footerCountView?.run {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                timelineView.setFooterHeight(measuredHeight, KEY_FOOTER_SPECIAL)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        v.removeOnLayoutChangeListener(this)
                        timelineView.setFooterHeight(v.measuredHeight, KEY_FOOTER_SPECIAL)
                    }
                })
            }
        }
        refreshTimelineViewPadding()
    }

    /**
     * Ignores both parameters and always loads the timeline album. The caller's bundle is copied
     * before the ordering flag is added, so the input's own bundle is not modified.
     */
    override fun getModel(modelType: String, bundle: Bundle): BaseModel<MediaItem> {
        return DataRepository.getAlbumModel(
            ALBUM_PATH_TIMELINE,
            Bundle(selectInputData.modelBundle).apply { putBoolean(EXTRA_IS_POSITIVE_ORDER, isPositiveOrder()) }
        )
    }

    /**
     * With no data, the empty page replaces the list, and overscroll and the footer count are
     * turned off. Otherwise all three are restored.
     */
    override fun refreshEmptyPage() {
        if (isCurPresentationDataEmpty()) {
            timelineView.overScrollEnable = false
            showEmptyPageView()
            footerCountView?.visibility = View.GONE
        } else {
            timelineView.overScrollEnable = true
            hideEmptyPageView()
            footerCountView?.visibility = View.VISIBLE
        }
    }

    override fun startPicture(bundle: Bundle, forcePeek: Boolean) {
        // Always asks the opened page to finish its activity.
        bundle.putBoolean("key_force_finish_activity", true)
        // Limits and source are forwarded only on a forced peek, so that page can enforce the same
        // rules as this one.
        if (forcePeek) {
            bundle.putInt(MAX_COUNT_LIMIT, selectInputData.countAtMost)
            bundle.putLong(MAX_SIZE_LIMIT, selectInputData.maxSizeLimit)
            bundle.putLong(SINGLE_IMAGE_MAX_SIZE_LIMIT, selectInputData.imageMaxSizeLimit)
            bundle.putLong(SINGLE_VIDEO_MAX_SIZE_LIMIT, selectInputData.videoMaxSizeLimit)
            bundle.putString(MEDIA_FROM, selectInputData.fromWhere)
        }
        // In the memories process the video editor's inner gallery route is used; in every other
        // process the main one is used.
        val innerGalleryPath = if (getCurrentProcessName() == PROCESS_NAME_MEMORIES) {
            PostCard(PATH_MEMORIES_INNER_GALLERY_ACTIVITY)
        } else {
            PostCard(PATH_INNER_GALLERY_ACTIVITY)
        }
        Starter.ActivityStarter(
            startContext = this,
            bundle = bundle,
            postCard = innerGalleryPath,
            intentConfigurator = { intent ->
                intent.action = INNER_ALBUM_PAGE_ACTION
                intent.type = "*/*"
            }
        ).start()
        // Zero resources remove the activity transition animation.
        activity?.run { overridePendingTransition(0, 0) }
    }

    /**
     * Does nothing outside selection mode.
     */
    override fun updateToolbarSelectedTitle(count: Int) {
        if (timelineView.timelineViewModel.isSelectionMode.value != true) {
            GLog.w(LOG_TAG, "updateToolbarSelectedTitle return isSelectionMode.vale:${timelineViewModel.isSelectionMode.value}")
            return
        }
        // A negative count means "not given", and the count is read from the view model instead.
        // For example, count -1 with 3 selected gives 3, while count 5 is used as is.
        val targetCount = if (count < 0) timelineView.timelineViewModel.getSelectedItemCount() else count
        getSelectedItemSpecifiedCount {
            // The callback may run after the fragment is detached, and then it returns before
            // touching resources.
            if (activity == null) return@getSelectedItemSpecifiedCount
            toolbarSetter?.setTitle(
                if (targetCount == 0) {
                    resources.getString(BasebizR.string.base_title_select_image)
                } else {
                    resources.getQuantityString(BasebizR.plurals.base_title_has_select, targetCount, targetCount)
                }
            )
        }
    }

    override fun isSelectedMulti(): Boolean {
        return selectInputData.selectMulti
    }

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                // Turns off the mock navigation bar for this page.
                setMockNaviBarEnable(false)
            }
        }
    }

    private fun formatSize(size: Long): String {
        // Turns a byte count into a text size with a unit, used in the limit toasts.
        return FilePathUtils.getUnitValue(context, size)
    }

    /**
     * Update the TimelineView padding and the fast scroller margin.
     */
    private fun refreshTimelineViewPadding() {
        // Returns when detached, because reading dimension resources needs an attached fragment.
        activity ?: return

        val marginTop = resources.getDimensionPixelSize(BasebizR.dimen.main_timeline_margin_top)
        var paddingBottom = 0

        // Only multiple selection gets extra bottom padding, the sum of the base timeline padding
        // and the selection padding. Single selection keeps 0.
        if (selectInputData.selectMulti) {
            val basePaddingBottom = resources.getDimensionPixelSize(BasebizR.dimen.main_timeline_view_padding_bottom)
            val selectionBottomPadding = resources.getDimensionPixelSize(BasebizR.dimen.main_selection_timeline_multi_padding_bottom)
            paddingBottom = selectionBottomPadding + basePaddingBottom
        }
        GLog.d(logTag, "refreshTimelineViewPadding, timelineBottomPadding=$paddingBottom")

        // Keeps the current left and right padding and replaces only top and bottom.
        timelineView.setPadding(timelineView.paddingLeft, marginTop, timelineView.paddingRight, paddingBottom)
        // The fast scroller gets the same top and bottom values so it lines up with the list
        // content.
        fastScroller?.updateMargin(top = marginTop, bottom = paddingBottom)
    }

    companion object {
        private const val LOG_TAG = "SelectionTimelineFragment"
        private const val SELECTION_KEY = "selectionData.key"
        private const val FROM_WHERE_GIF_SYNTHESIS = "from_gif_synthesis"
        /**
         * Sentinel compared in doViewCreated: when maxSizeLimit equals it, no total-size rule is
         * added.
         */
        private const val MAX_SIZE_LIMIT_DEFAULT_VALUE = 1099511627776L
        /**
         * Key under which the footer height is registered with the timeline. Both footer height
         * paths pass the same key.
         */
        private const val KEY_FOOTER_SPECIAL = "DAY"
        private const val ALBUM_PATH_TIMELINE = "/Local/TimelineAlbum"
        private const val EXTRA_IS_POSITIVE_ORDER = "is_positive_order"
        /**
         * Keys 387 to 391 name the extras that startPicture forwards on a forced peek.
         */
        private const val MAX_COUNT_LIMIT = "max-count-limit"
        private const val MAX_SIZE_LIMIT = "max-size-limit"
        private const val SINGLE_IMAGE_MAX_SIZE_LIMIT = "single-image-max-size-limit"
        private const val SINGLE_VIDEO_MAX_SIZE_LIMIT = "single-video-max-size-limit"
        private const val MEDIA_FROM = "media-from"
        private const val PATH_MEMORIES_INNER_GALLERY_ACTIVITY = "router://videoeditor/memories_inner_gallery_activity"
        private const val PATH_INNER_GALLERY_ACTIVITY = "router://main/inner_gallery_activity"
        private const val INNER_ALBUM_PAGE_ACTION = "com.coloros.gallery.action.INNER_ALBUM"
    }
}
