/*
 * Builds the explore tab: a scroll view that holds three cards (person and location entry tiles, a
 * label row and a memories row), each bound to data held in an ExplorerViewModel and to click
 * handlers that open album pages. doViewCreated has to run first, because it gets the view model,
 * finds the card layouts, fills them, registers thumbnail styles and starts the first data load.
 * Later callbacks for resume, configuration, window width, window height and side-pane changes
 * rebuild styles, margins and memory cover heights from the current window size. The toolbar menu
 * offers settings and memory creation, and a successful memory creation refreshes the data. The
 * toolbar, the search layout and the event notifier are shared state set by other callbacks, so
 * any of them may be null.
 */
package com.oplus.gallery.explorepage

import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.MemoryAlbumClickHandler
import com.oplus.aiunit.vision.ZeroIntProvider
import com.oplus.aiunit.vision.ExplorerTabSelectionHandler
import com.oplus.aiunit.vision.ScrollChangeListener
import com.oplus.aiunit.vision.ShowAllAlbumsClickListener
import com.oplus.aiunit.vision.ExplorerLabelItemClickLambda
import com.oplus.aiunit.vision.SingleLineMaxCountGetter
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.sidepane.isSupportSidePane
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneWithViewStateAdjust
import com.oplus.gallery.basebiz.sidepane.PageLayoutDisabledAdjust
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.ITabContentFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DropAlbumSetManager
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.explorepage.databinding.ExplorerCardLiveBinding
import com.oplus.gallery.explorepage.databinding.ExplorerItemDataBinding
import com.oplus.gallery.explorepage.databinding.ExplorerItemLiveBinding
import com.oplus.gallery.explorepage.view.ExplorerCardLayout
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.systembar.toolbar.TintDrawableAnimationElement
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onHeightChanged
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Registered under a router path so it can be opened through a PostCard. It is also its own
 * side-pane listener, since createSidePaneListener returns this.
 */
@RouterNormal(path = "router://main/explorer_tab_fragment")
class ExplorerTabFragment : TemplateFragment(), ISidePaneListener, ITabContentFragment {

    /**
     * Internal so that handlers built with this fragment can read the binding data. It stays null
     * until doViewCreated runs, which is why every use goes through a safe call.
     */
    internal var viewModel: ExplorerViewModel? = null
    /**
     * Card containers are looked up inside this scroll view. They stay null before view creation
     * or when an id is absent, so all margin, count and height code skips a missing card instead
     * of failing.
     */
    private var scrollView: ScrollView? = null
    private var personLocationLayout: ExplorerCardLayout? = null
    private var labelLayout: ExplorerCardLayout? = null
    private var memoriesLayout: ExplorerCardLayout? = null
    /**
     * Set only by initToolbar. Menu creation and the toolbar fade switch both force it fully
     * opaque and visible.
     */
    private var searchLayout: View? = null
    /**
     * Created for each create-memory action and cleared when that action succeeds or the fragment
     * is destroyed. While it exists, width changes send it event 1.
     */
    private var eventNotifier: MenuOperation.EventNotifier? = null
    /**
     * Assigned only when initSidePane finds a side-pane accessor and side-pane support.
     */
    private var sidePaneAdjust: ISidePaneWithViewStateAdjust? = null
    /**
     * Returned by getTrackPage, which feeds the TrackCallerEntry attached to menu actions.
     */
    private val trackPageName: String = "explore_fragment"

    override fun getEmptyPageTitleRes(): Int =
        com.oplus.gallery.basebiz.R.string.base_no_album_tips

    override fun getLayoutId(): Int {
        return R.layout.explore_main_fragment_layout
    }

    /**
     * The order matters: the view model must exist before the card init methods run, because they
     * read binding data from it. The final refresh passes the number of items each single-line row
     * can hold, using 0 for a missing row.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment. Adding it as a lifecycle
        // observer lets it receive this fragment's lifecycle events.
        viewModel = ViewModelProvider(this)[ExplorerViewModel::class.java].also { lifecycle.addObserver(it) }
        scrollView = view.findViewById(R.id.explorer_scroll_view)
        scrollView?.apply {
            personLocationLayout = findViewById(R.id.explorer_person_location_container)
            labelLayout = findViewById(R.id.explorer_label_container)
            memoriesLayout = findViewById(R.id.explorer_memories_container)
        }
        view.findViewById<ConstraintLayout>(R.id.explorer_container)
        initPersonAndLocation()
        initLabelContainer()
        initMemoriesContainer()
        viewModel?.let { model ->
            addThumbStyles(model)
            // "onCreate" is passed as the reason tag, matching the "onResume" and "createAlbum"
            // tags used elsewhere.
            model.refreshData(
                labelLayout?.slSingleLine?.maxCount ?: 0,
                memoriesLayout?.slSingleLine?.maxCount ?: 0,
                "onCreate"
            )
        }
        // The scroll listener gets this fragment so scroll changes can reach the toolbar logic;
        // onResume and menu creation also read scrollY directly.
        scrollView?.setOnScrollChangeListener(ScrollChangeListener(this, 1))
        initSidePane()
        // Drop handling is wired to the content view only when DragHelper reports drop support,
        // the same check isSupportDrop returns.
        if (isSupportDrop()) {
            getContentView()?.let {
                DropAlbumSetManager(this).bindDropView(it)
            }
        }
    }

    /**
     * Inflates two tiles from the same item layout into the person/location row: person first,
     * then location, so the person tile comes first in the row. Each tile gets a grid drawable
     * from its thumb style, a title string and a live binding to its binding data. A single click
     * handler covers the whole row. The GTrace begin and end calls bracket the work, and nothing
     * in between returns early.
     */
    private fun initPersonAndLocation() {
        GTrace.traceBegin("initPersonAndLocation")
        personLocationLayout?.slSingleLine?.apply {
            // Inflated with attachToRoot false, so the layout params come from the row but the
            // view is added explicitly by addView below.
            LayoutInflater.from(context)
                .inflate(com.oplus.gallery.basebiz.R.layout.main_explorer_album_set_item, this, false)
                .apply itemView@{
                    viewModel?.apply {
                        // Giving generateGridDrawable an empty array gives the tile a drawable in
                        // the person thumb style before any cover images are bound.
                        personBindingData.drawable.value = StyleDrawableMaker(
                            getStyle(StyleType.TYPE_EXPLORE_PERSON_THUMB_STYLE)
                        ).generateGridDrawable(emptyArray())
                        personBindingData.title.value =
                            resources.getString(com.oplus.gallery.basebiz.R.string.main_face_album_set)
                        // The binding observes personBindingData with this fragment as lifecycle
                        // owner, so later changes to title or drawable update this tile.
                        ExplorerItemLiveBinding(this@itemView).bind(
                            this@ExplorerTabFragment, personBindingData
                        )
                    }
                }.also {
                    addView(it)
                }
            LayoutInflater.from(context)
                .inflate(com.oplus.gallery.basebiz.R.layout.main_explorer_album_set_item, this, false)
                .apply itemView@{
                    viewModel?.apply {
                        locationBindingData.drawable.value = StyleDrawableMaker(
                            getStyle(StyleType.TYPE_EXPLORE_LOCATION_THUMB_STYLE)
                        ).generateGridDrawable(emptyArray())
                        locationBindingData.title.value =
                            resources.getString(com.oplus.gallery.basebiz.R.string.main_location)
                        ExplorerItemLiveBinding(this@itemView).bind(
                            this@ExplorerTabFragment, locationBindingData
                        )
                    }
                }.also {
                    addView(it)
                }
            // One handler for both tiles, built with this fragment so it can call the internal
            // start methods below.
            setOnItemClick(ExplorerTabSelectionHandler(this@ExplorerTabFragment))
        }
        GTrace.traceEnd()
    }

    /**
     * Wires the label card. The right title opens the full album list through
     * ShowAllAlbumsClickListener with 0 (the memories card passes 1), and item clicks get both the
     * fragment and this card. The card's items are built by AlbumSetItemFactory, with their count
     * taken from this card's single-line row. If the view model returns no label binding data, the
     * card stays unbound.
     */
    private fun initLabelContainer() {
        GTrace.traceBegin("initLabelContainer")
        labelLayout?.apply {
            tvRightTitle.setOnClickListener(
                ShowAllAlbumsClickListener(
                    this@ExplorerTabFragment, 0
                )
            )
            slSingleLine.setOnItemClick(
                ExplorerLabelItemClickLambda(
                    this@ExplorerTabFragment, this@apply
                )
            )
            ExplorerCardLiveBinding(
                this,
                ExplorerItemDataBinding::class.java,
                AlbumSetItemFactory,
                SingleLineMaxCountGetter(this@apply)
            ).apply {
                viewModel?.getLabelBindingData()?.let {
                    bind(this@ExplorerTabFragment, it)
                }
            }
        }
        GTrace.traceEnd()
    }

    /**
     * Mirrors initLabelContainer for memories, but items come from MemoriesAlbumSetItemFactory
     * built with this fragment, and the count source is ZeroIntProvider rather than the row's max
     * count.
     */
    private fun initMemoriesContainer() {
        GTrace.traceBegin("initMemoriesContainer")
        memoriesLayout?.apply {
            tvRightTitle.setOnClickListener(
                ShowAllAlbumsClickListener(
                    this@ExplorerTabFragment, 1
                )
            )
            // Memory item clicks go to their own handler, separate from the label item lambda.
            slSingleLine.setOnItemClick(MemoryAlbumClickHandler(this@ExplorerTabFragment))
            ExplorerCardLiveBinding(
                this,
                ExplorerItemDataBinding::class.java,
                MemoriesAlbumSetItemFactory(this@ExplorerTabFragment),
                ZeroIntProvider
            ).apply {
                viewModel?.getMemoriesBindingData()?.let {
                    bind(this@ExplorerTabFragment, it)
                }
            }
        }
        GTrace.traceEnd()
    }

    /**
     * Sends three tracking events that carry the location tile's title and subtitle, then pushes
     * the location page onto the fragment stack with the default animation. With no view model,
     * the title and subtitle passed are null.
     */
    internal fun startLocationAlbumSetFragment() {
        AlbumsActionTrackHelper.trackAndSendAlbumsClick(
            getUserActionCurPage("2006002"),
            "",
            viewModel?.locationBindingData?.title?.value?.toString(),
            "local_album"
        )
        AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
            getUserActionCurPage("2006002"),
            "location_album_set_page"
        )
        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
            null,
            null,
            viewModel?.locationBindingData?.title?.value?.toString(),
            viewModel?.locationBindingData?.subTitle?.value?.toString()
        )
        startByStack(
            postCard = PostCard("router://main/location_fragment"),
            anim = BaseFragment.DEFAULT_ANIM_ARRAY
        )
        GLog.d("ExplorerTabFragment", "locationAlbum: on click: ")
    }

    /**
     * Same sequence as startLocationAlbumSetFragment, but for the person tile's data and the
     * person page route.
     */
    internal fun startPersonAlbumSetFragment() {
        AlbumsActionTrackHelper.trackAndSendAlbumsClick(
            getUserActionCurPage("2006002"),
            "",
            viewModel?.personBindingData?.title?.value?.toString(),
            "face_album"
        )
        AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
            getUserActionCurPage("2006002"),
            "face_album_set_page"
        )
        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
            null,
            null,
            viewModel?.personBindingData?.title?.value?.toString(),
            viewModel?.personBindingData?.subTitle?.value?.toString()
        )
        startByStack(
            postCard = PostCard("router://main/person_fragment"),
            anim = BaseFragment.DEFAULT_ANIM_ARRAY
        )
        GLog.d("ExplorerTabFragment", "personAlbum: on click: ")
    }

    /**
     * Gives each single-line row the page margin on both sides. Each title container starts at the
     * page margin and ends at the title-end dimension. For example, a page margin of 16 px and a
     * title-end dimension of 8 px give rows 16/16 and titles 16/8. Relative margins let start and
     * end follow the layout direction.
     */
    private fun updateExplorerPageMargin() {
        val pageMargin = resources.getDimensionPixelSize(
            com.oplus.gallery.basebiz.R.dimen.base_album_set_fragment_item_view_horizontal_page_margin
        )
        var titleStartMargin = resources.getDimensionPixelSize(
            com.oplus.gallery.basebiz.R.dimen.base_album_set_fragment_item_view_title_end_margin
        )
        val titleEndMargin: Int
        // The title margins are mirrored in RTL layouts.
        if (context?.let { ResourceUtils.isRTL(it) } == true) {
            titleEndMargin = titleStartMargin
            titleStartMargin = pageMargin
        } else {
            titleEndMargin = titleStartMargin
            titleStartMargin = pageMargin
        }
        // The same margins go to all three cards. A card that is missing is skipped.
        personLocationLayout?.apply {
            slSingleLine.updateMarginRelative(start = pageMargin, end = pageMargin)
            titleContainer.updateMarginRelative(start = titleStartMargin, end = titleEndMargin)
        }
        labelLayout?.apply {
            slSingleLine.updateMarginRelative(start = pageMargin, end = pageMargin)
            titleContainer.updateMarginRelative(start = titleStartMargin, end = titleEndMargin)
        }
        memoriesLayout?.apply {
            slSingleLine.updateMarginRelative(start = pageMargin, end = pageMargin)
            titleContainer.updateMarginRelative(start = titleStartMargin, end = titleEndMargin)
        }
    }

    /**
     * Returns right after the super call when the fragment is not resumed, so only the resumed tab
     * clears and inflates the menu. It then shows the search layout and re-applies the toolbar
     * tint for the current scroll offset.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isResumed) return
        menu.clear()
        inflater.inflate(com.oplus.gallery.basebiz.R.menu.main_explorer_menu, menu)
        searchLayout?.alpha = 1F
        searchLayout?.visibility = View.VISIBLE
        scrollView?.let {
            checkToolbarTint(it.scrollY, true, false)
        }
    }

    /**
     * Returns false when not resumed, so the item is not consumed. Otherwise it returns true for
     * every item, including unknown ones, which only show their title as a toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) return false
        val trackCallerEntry = TrackCallerEntry(getTrackPage())
        when (item.itemId) {
            com.oplus.gallery.basebiz.R.id.main_tab_settings -> {
                activity?.apply {
                    // Action code 13 with a go-to-setting action built on the host activity. This
                    // is skipped when the fragment has no activity, but the tracking call below
                    // still runs.
                    MenuOperationManager.doAction(
                        13,
                        MenuActionGetter.getGoToSetting().builder.setActivity(this)
                            .setTrackCallerEntry(trackCallerEntry).build()
                    )
                }
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("setting", "recommend_page")
            }

            com.oplus.gallery.basebiz.R.id.explorer_create_album -> {
                // When ClickUtil.clickable() reports false, the item is consumed without starting
                // the action or sending tracking.
                if (!ClickUtil.clickable()) return true
                // A fresh notifier is stored in the field, so width changes during the action can
                // send it events.
                eventNotifier = MenuOperation.EventNotifier()
                MenuOperationManager.doAction(
                    9,
                    MenuActionGetter.INSTANCE.manualCreateMemory.builder.setFragment(this)
                        .setEventNotifier(eventNotifier)
                        .setTrackCallerEntry(trackCallerEntry)
                        .build(),
                    callback = { result, extras ->
                    if (result == "result_success") {
                        // Runs only on "result_success". It refreshes with the current row counts
                        // and the extra "memories_album_refresh" tag. Any other result leaves the
                        // notifier in place.
                        viewModel?.refreshData(
                            labelLayout?.slSingleLine?.maxCount ?: 0,
                            memoriesLayout?.slSingleLine?.maxCount ?: 0,
                            "createAlbum",
                            "memories_album_refresh"
                        )
                        // When extras is null, extras?.get(...) is null and toString() gives the
                        // string "null", so tracking still receives a value.
                        AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated("1", "memory_album",
                            extras?.get("album_name").toString())
                        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                            null,
                            null,
                            extras?.get("album_name").toString(),
                            null,
                            null,
                            null,
                            null,
                            "create_memory",
                            extras?.get("create_memory_image_count").toString()
                        )
                        // Cleared only on success. onDestroy clears it in every other case.
                        eventNotifier = null
                    }
                })
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("new_memory", "recommend_page")
            }

            else -> {
                ToastUtil.showShortToast(item.title)
            }
        }
        return true
    }

    /**
     * Re-enables the options menu on every resume and syncs the toolbar divider and scroll
     * position. It then refreshes data with the "onResume" tag, so returning to the tab reloads
     * with the current row counts.
     */
    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
        toolbarSetter?.apply {
            setDividerVisible(true)
            scrollView?.also { setListScrollPosition(it.scrollY) }
        }
        viewModel?.refreshData(
            labelLayout?.slSingleLine?.maxCount ?: 0,
            memoriesLayout?.slSingleLine?.maxCount ?: 0,
            "onResume"
        )
    }

    override fun onStart() {
        super.onStart()
        // updateCache is called on each start, before onResume's refresh.
        updateCache()
    }

    /**
     * Reselecting the tab scrolls the content back to the top.
     */
    override fun onClickSelectedTabAgain() {
        scrollView?.scrollTo(0, 0)
    }

    override fun onStatusBarClicked() {
        super.onStatusBarClicked()
        scrollView?.scrollTo(0, 0)
    }

    /**
     * Restores the search layout to fully opaque and visible when the toolbar fade switches.
     */
    override fun onToolbarFadeSwitch() {
        searchLayout?.also {
            it.alpha = 1F
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Status bar appearance and control icon colors are updated only while the view is alive;
     * padding is always set. Top padding is the status bar plus the toolbar minimum height, for
     * example 30 + 56 = 86 px. Bottom padding is 0 when the side pane is visible, and the bottom
     * navigation height otherwise.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle
        = object : FragmentSystemBarStyle(this) {
            override fun onUpdate(windowInsets: WindowInsetsCompat, isViewAlive: Boolean) {
                if (isViewAlive) {
                    setStatusBarAppearance(isStatusBarLightAppearance())
                    adjustControlIconColor(
                        getSidePaneAccessor(), context, currentShouldToolbarTint()
                    )
                }
                val toolbarHeight =
                    resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height)
                setContentPadding(
                    0,
                    statusBarHeight() + toolbarHeight,
                    0,
                    if (getSidePaneAccessor().isVisible) 0 else resources.getDimensionPixelSize(
                        com.oplus.gallery.basebiz.R.dimen.common_bottom_navigation_menu_height
                    )
                )
            }
        }

    override fun getTrackPage(): String {
        return trackPageName
    }

    /**
     * Returns the same page name whatever view id is passed.
     */
    override fun getUserActionCurPage(clickViewId: String?): String {
        return "recommend_page"
    }

    /**
     * Styles hold resource dimensions and theme colors, so a configuration change rebuilds them
     * from the new resources.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel?.also { addThumbStyles(it) }
    }


    /**
     * Add the styles required for explore page.
     * @param model ExplorerViewModel.
     */
    private fun addThumbStyles(model: ExplorerViewModel) {
        // Returns without registering any style when the fragment has no context.
        val context = context ?: return
        // Tile width: the window width minus the row's padding, minus one gap between each pair of
        // tiles, divided by maxCount. For example, with width 1080, padding 24+24, gap 12 and
        // maxCount 4: (1032 − 3×12)/4 = 249, using integer division. The value is 0 when the row
        // is missing.
        val microSize = personLocationLayout?.slSingleLine?.let {
            val layoutWidth = currentAppUiConfig.windowWidth.current - it.paddingStart - it.paddingEnd
            (layoutWidth - (it.maxCount - 1) * it.gap) / it.maxCount
        } ?: 0
        // Base style: label thumbs use it unchanged, and the other styles start from copies of it,
        // so changes here reach all four styles unless a copy overrides the key.
        val labelStyle = StyleData().also {
            it["thumb.layout.style"] = 0
            // The thumbnail size key is chosen from the computed tile width.
            it["thumb.size.type"] = ThumbnailSizeUtils.getMicroThumbnailKey(microSize)
            it["thumb.layout.CornerRadius"] =
                resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_album_item_sub_cover_image_corner_radius)
            it["thumb.stroke.width"] =
                resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
            it["thumb.stroke.paintColor"] = resources.getColor(
                com.oplus.gallery.basebiz.R.color.common_round_drawable_frame_stroke_color, null
            )
            // The pressed-background theme color is used both as the background paint color and as
            // a ColorDrawable background.
            @Suppress("SpellCheckingInspection")
            val color = COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)
            it["thumb.background.paintColor"] = color
            it["thumb.background"] = ColorDrawable(color)
        }
        // The person style adds grid gap and border padding, a square microSize×microSize size and
        // a default background. That background layers the theme color under the person icon,
        // inset by the corner radius dimension.
        val personStyle = labelStyle.copy().apply {
            put(
                "thumb.layout.gapBetweenChild",
                resources.getDimension(com.oplus.gallery.basebiz.R.dimen.common_grid_drawable_child_rect_gap)
            )
            put(
                "thumb.layout.paddingBorder",
                resources.getDimension(com.oplus.gallery.basebiz.R.dimen.common_grid_drawable_child_rect_padding)
            )
            put("thumb.size.width", microSize)
            put("thumb.size.height", microSize)
            put("thumb.background.default", LayerDrawable(arrayOf(
                ColorDrawable(COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)),
                InsetDrawable(
                    resources.getDrawable(
                        com.oplus.gallery.basebiz.R.drawable.main_intelligence_label_pic_people, context.theme
                    ),
                    resources.getDimensionPixelSize(
                        com.oplus.gallery.basebiz.R.dimen.base_album_item_sub_cover_image_corner_radius
                    )
                )
            )))
            // The sub style copies labelStyle, not personStyle, so it lacks the grid gap, padding,
            // fixed size and default background set above. It only changes the layout style to 1
            // and the size type to 8.
            put(
                "sub_style", labelStyle.copy().apply {
                    put("thumb.layout.style", 1)
                    put("thumb.size.type", 8)
                })
        }
        // Built the same way as personStyle, but with the location icon as the default background.
        val locationStyle = labelStyle.copy().apply {
            put(
                "thumb.layout.gapBetweenChild",
                resources.getDimension(com.oplus.gallery.basebiz.R.dimen.common_grid_drawable_child_rect_gap)
            )
            put(
                "thumb.layout.paddingBorder",
                resources.getDimension(com.oplus.gallery.basebiz.R.dimen.common_grid_drawable_child_rect_padding)
            )
            put("thumb.size.width", microSize)
            put("thumb.size.height", microSize)
            put("thumb.background.default", LayerDrawable(arrayOf(
                ColorDrawable(COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)),
                InsetDrawable(
                    resources.getDrawable(
                        com.oplus.gallery.basebiz.R.drawable.main_intelligence_label_pic_location, context.theme
                    ),
                    resources.getDimensionPixelSize(
                        com.oplus.gallery.basebiz.R.dimen.base_album_item_sub_cover_image_corner_radius
                    )
                )
            )))
            // The location sub style overrides the label layout style, size type and corner radius.
            put(
                "sub_style", labelStyle.copy().apply {
                    put("thumb.layout.style", 1)
                    put("thumb.size.type", 8)
                    put(
                        "thumb.layout.CornerRadius",
                        resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_album_item_sub_cover_image_corner_radius)
                    )
                }
            )
        }
        // Memories use full-size thumbnails and their own corner radius. Layout style 0 keeps the
        // label layout. updateMemoriesItemHeight reads this corner radius back.
        val memoriesStyle = labelStyle.copy().apply {
            put("thumb.layout.style", 0)
            put("thumb.size.type", ThumbnailSizeUtils.getFullThumbnailKey())
            put("thumb.layout.CornerRadius", resources.getDimension(
                com.oplus.gallery.basebiz.R.dimen.main_memories_album_fragment_cover_image_corner_radius
            ))
        }
        // Each style is stored under its StyleType key. initPersonAndLocation and
        // updateMemoriesItemHeight read styles back through getStyle with these keys.
        model.addStyle(StyleType.TYPE_EXPLORE_PERSON_THUMB_STYLE, personStyle)
        model.addStyle(StyleType.TYPE_EXPLORE_LOCATION_THUMB_STYLE, locationStyle)
        model.addStyle(StyleType.TYPE_EXPLORE_LABEL_THUMB_STYLE, labelStyle)
        model.addStyle(StyleType.TYPE_EXPLORE_MEMORY_THUMB_STYLE, memoriesStyle)
    }

    /**
     * On a width change, and only when a view model exists, this rebuilds styles for the new tile
     * width. It passes both rows' max counts to the model only when both rows exist, re-applies
     * margins and sends event 1 to a pending create-memory notifier. On a height change, it
     * recomputes every memory cover's maximum height.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        viewModel?.also { model ->
            config.onWidthChanged {
                addThumbStyles(model)
                labelLayout?.slSingleLine?.let { labelLine ->
                    memoriesLayout?.slSingleLine?.let { memoriesLine ->
                        model.onAppUiStateChange(labelLine.maxCount, memoriesLine.maxCount)
                    }
                }
                updateExplorerPageMargin()
                eventNotifier?.sendEvent(1)
            }
        }
        config.onHeightChanged {
            memoriesLayout?.slSingleLine?.apply {
                children.forEach { view ->
                    updateMemoriesItemHeight(view)
                }
            }
        }
    }

    /**
     * Caps a memory cover image so it fits between the bars. The cap is the window height minus
     * the status bar, the toolbar, twice the vertical gap and the bottom menu, where the menu
     * counts as 0 when the side pane is visible. For example, 2400 − 100 − 150 − 2×24 − 200 =
     * 1902. Views without the image id are skipped.
     */
    internal fun updateMemoriesItemHeight(view: View) {
        val imageView = view.findViewById<ImageView>(R.id.main_explorer_album_set_item_image)
        imageView?.apply {
            val toolbarHeight = resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height)
            val statusBarHeight = statusBarHeight()
            val menuHeight = if (getSidePaneAccessor().isVisible) 0 else getBottomMenuHeight()
            val maxHeight =
                (currentAppUiConfig.windowHeight.current - statusBarHeight - toolbarHeight -
                        resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_memory_album_vertical_gap) * 2
                        - menuHeight
                        ).toInt()
            GLog.d("ExplorerTabFragment", "updateMemoriesItemHeight: memories max height: $maxHeight")
            setMaxHeight(maxHeight)
            // The foreground is rounded with the memory style's corner radius, or 0 if no memory
            // style has been registered.
            foreground = resources.getDrawable(
                com.oplus.gallery.basebiz.R.drawable.main_memories_album_set_cover_foreground, context.theme
            ).toRoundDrawable(
                radius = viewModel?.getStyle(StyleType.TYPE_EXPLORE_MEMORY_THUMB_STYLE)
                    ?.getFloat("thumb.layout.CornerRadius") ?: 0F
            )
        }
    }

    override fun initToolbar(toolbar: COUIToolbar, searchLayout: View) {
        this.toolbar = toolbar
        // Stored here so that menu creation and the toolbar fade switch can show the search
        // layout.
        this.searchLayout = searchLayout
    }

    /**
     * Covers are recomputed only when side-pane visibility flips, because that visibility decides
     * whether the bottom menu height counts in updateMemoriesItemHeight.
     */
    override fun onSidePaneStateChanged(
        newState: SidePaneState, oldState: SidePaneState
    ) {
        if (newState.isVisible != oldState.isVisible) {
            memoriesLayout?.slSingleLine?.apply {
                children.forEach { view ->
                    updateMemoriesItemHeight(view)
                }
            }
        }
    }

    override fun isSidePaneEnabled(): Boolean {
        return getSidePaneAccessor().isSupportSidePane
    }

    override fun createSidePaneListener(): ISidePaneListener {
        return this
    }

    /**
     * Binds the layout adjuster to the content view only when an accessor exists and side panes
     * are supported. Otherwise sidePaneAdjust stays null.
     */
    private fun initSidePane() {
        val sidePaneAccessor = getSidePaneAccessor()
        if ((sidePaneAccessor != null) && isSidePaneEnabled()) {
            getContentView()?.let {
                sidePaneAdjust = PageLayoutDisabledAdjust(this, sidePaneAccessor).apply {
                    bindView(it)
                }
            }
        }
    }

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    /**
     * After the base elements, adds a tint element for the toolbar's overflow icon, driven by the
     * same changer and registered with this fragment. This is skipped when there is no toolbar or
     * no overflow icon.
     */
    override fun onCreateTintElementsIfNeed(
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>
    ) {
        super.onCreateTintElementsIfNeed(changer, elementList)
        toolbar?.also {
            it.overflowIcon?.also { drawable ->
                val element = TintDrawableAnimationElement(drawable, changer)
                element.register(this)
                elementList.add(element)
            }
        }
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any create-memory notifier still pending when the fragment is destroyed.
        eventNotifier = null
    }

    companion object {}

    /**
     * Returns true, enabling onStatusBarClicked above, which scrolls to the top.
     */
    override fun supportClickStatusBar(): Boolean {
        return true
    }
}
