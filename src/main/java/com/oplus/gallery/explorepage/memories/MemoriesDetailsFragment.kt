/*
 * Shows the media grid of one memory album, with an optional cover header above the items.
 * setViewDataInOnCreate builds the album view data and extras from the fragment arguments, and
 * onCreateViewModel supplies the MemoriesDetailsViewModel that loads them. doViewCreated then
 * observes the view model's header data and adds, refreshes or removes the cover header through
 * memoriesBinding. updateCoverLayout sizes the header from the window and the bar heights, and
 * coverAnimationCallback ties the header to the side-pane animation. The header's play button
 * launches the memories video activity.
 */
package com.oplus.gallery.explorepage.memories

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.oplus.aiunit.vision.MemoriesViewIntentInitializer
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.sidepane.ISidePaneAnimation
import com.oplus.gallery.basebiz.sidepane.SidePaneDependencyAnimation
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.business_lib.ui.view.AlbumViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.graphics.StyleData
import kotlin.math.min

@RouterNormal(path = "router://main/memories_detail_fragment")
class MemoriesDetailsFragment : BaseAlbumFragment() {
    companion object {
        private const val TAG = "MemoriesDetailsFragment"
    }

    /**
     * Holds the cover header while it is shown. It is created only when the album has more than
     * five items and set back to null whenever the header is removed. getListItemWidth and
     * refreshToolbar rely on it being non-null only in that state.
     */
    private var memoriesBinding: MemoriesDetailViewDataBinding? = null
    /**
     * Read in onCreate and subtracted in updateCoverLayout, so onCreate must run before any cover
     * sizing.
     */
    private var recyclerViewPaddingTop: Float = 0f

    /**
     * The side-pane dependency animation currently registered for the header.
     * coverAnimationCallback swaps it, and the header-removal paths unregister it.
     */
    private var dependencyAnimation2: ISidePaneAnimation? = null

    override fun isSupportedPersonalFilter(): Boolean = true

    override fun getTrackPage(): String = "memories_details_fragment"

    override var trackAlbumPageInfo: String? = "memory_album"

    override val supportOneTouchShare: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        needScrollToBottom = false

        resources.getDimension(R.dimen.base_max_memory_cover_height)
        resources.getDimension(R.dimen.base_default_memory_cover_height)
        recyclerViewPaddingTop = resources.getDimension(R.dimen.base_album_recyclerview_padding_top)
    }

    /**
     * Status and navigation bar heights feed the cover height, so the cover is sized again
     * whenever the system bars change.
     */
    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        updateCoverLayout()
    }

    /**
     * Adapter positions count the header rows, so they are shifted to data indices before the base
     * class handles them. For example, with one header, adapter position 3 becomes item 2.
     */
    override fun dispatchLongClick(position: Int): Boolean {
        return super.dispatchLongClick(position - recyclerAdapter.headerCount)
    }

    override fun setViewDataInOnCreate(arguments: Bundle) {
        // Returns early when view data already exists, so the arguments are read only once.
        if (getAlbumViewData() != null) {
            return
        }

        // A missing or unparsable path becomes null instead of throwing, and the album id then
        // falls back to an empty string.
        val keyMediaPath = runCatching {
            Path.fromString(arguments.getString("media-path"))
        }.getOrNull()
        val albumName = arguments.getString("album_title")

        GLog.d(TAG, "setViewDataInOnCreate: keyMediaPath $keyMediaPath")
        val memoriesViewData = AlbumViewData(
            keyMediaPath?.toString() ?: "",
            0,
            "/Memories/MemoriesAlbum",
            true,
            0L,
            0,
            albumName,
        )

        // Bundle.getInt yields 0 for any key missing from the arguments, so absent memory ids,
        // types or counts are passed on as 0.
        val extras = Bundle()
        extras.putInt(
            "memories_id",
            arguments.getInt("key_memories_set_id")
        )
        extras.putString("memories_name", albumName)
        extras.putInt(
            "memories_type",
            arguments.getInt("key_memories_type")
        )
        extras.putString(
            "memories_sub_title",
            arguments.getString("key_memories_sub_title")
        )
        extras.putInt(
            "memories_count",
            arguments.getInt("key_memories_count")
        )
        setViewData(memoriesViewData, extras)
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        (baseListViewModel as? MemoriesDetailsViewModel)?.also { viewModel ->
            viewModel.memoriesHeaderLiveData.observe(viewLifecycleOwner) { albumViewData ->
                if (albumViewData == null) {
                    // The range is read before removeHeaders, so the removal notice covers the
                    // header rows that are about to go.
                    recyclerAdapter.notifyItemRangeRemoved(0, recyclerAdapter.headerCount)
                    recyclerAdapter.removeHeaders()
                    memoriesBinding = null
                    sidePaneAnim?.removeDependencyAnimation(dependencyAnimation2)
                    return@observe
                }
                // With a header already bound, the new data is pushed into it. The header is then
                // dropped if the count is five or fewer, inserted if the adapter has no header
                // yet, or refreshed in place at row 0.
                memoriesBinding?.also { memories ->
                    memories.albumViewData = albumViewData
                    memories.playButtonClickCallback
                    // The limit is strict: an album with five items shows no cover, while one with
                    // six does.
                    if (albumViewData.totalCount <= 5) {
                        recyclerAdapter.notifyItemRangeRemoved(0, recyclerAdapter.headerCount)
                        recyclerAdapter.removeHeaders()
                        memoriesBinding = null
                        sidePaneAnim?.removeDependencyAnimation(dependencyAnimation2)
                    } else if (recyclerAdapter.headerCount == 0) {
                        updateCoverLayout()
                        recyclerAdapter.addHeaderView(memories)
                        recyclerAdapter.notifyItemRangeInserted(0, recyclerAdapter.headerCount)
                    } else {
                        memoriesBinding?.setThumbnailLoaded()
                        recyclerAdapter.notifyItemChanged(0)
                    }
                } ?: run {
                    GLog.d(TAG, "memoriesViewDataBinding ${albumViewData.totalCount}")
                    if (albumViewData.totalCount > 5) {
                        context?.apply {
                            memoriesBinding = MemoriesDetailViewDataBinding(
                                context = this,
                                albumViewData = albumViewData,
                                playButtonClickCallback = playButtonClickCallback,
                                onViewCreated = coverAnimationCallback,
                                pool = baseListViewModel,
                                fragmentCoroutineScope = lifecycleScope
                            )
                            updateCoverLayout()
                            recyclerAdapter.addHeaderView(memoriesBinding!!)
                            // Adding the header shifts every item position, so the whole list is
                            // refreshed instead of a single range.
                            recyclerAdapter.notifyDataSetChanged()
                            memoriesBinding?.setThumbnailLoaded()
                        }
                    }
                }
            }

            // A new album name updates both the stored view data title and the toolbar.
            viewModel.albumNameLiveData.observe(viewLifecycleOwner) { albumName ->
                GLog.d(
                    TAG,
                    "afterViewCreated albumNameLiveData albumName=$albumName isSelectionMode=" +
                        this@MemoriesDetailsFragment.isInSelectionMode
                )
                getAlbumViewData()?.title = albumName
                setToolbarTitle(albumName)
            }
            // Only a true value switches to the empty page. A false value leaves the list as it
            // is.
            viewModel.isWrongDataLivaData.observe(viewLifecycleOwner) { isWrongData ->
                if (isWrongData) {
                    showEmptyPageView()
                }
            }
        }
    }

    /**
     * One header slot is always reserved in the layout, even before the cover binding exists. The
     * footer slot appears only when showSlotFooter is true.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(context).apply {
            footerCount = if (showSlotFooter()) 1 else 0
            headerCount = 1
            itemDecorationGapPx.top = context.resources.getDimension(
                R.dimen.main_memories_detail_fragment_item_padding_top
            )
            itemDecorationGapPx.bottom = context.resources.getDimension(
                R.dimen.main_memories_detail_fragment_item_padding_bottom
            )
        }
    }

    /**
     * When the cover header is present it is child 0, so the first grid item is child 1. The
     * result is 0 if there is no grid layout manager or no such child.
     */
    override fun getListItemWidth(): Int {
        val headCount = if (memoriesBinding == null) 0 else 1
        return (recyclerView?.layoutManager as? GridLayoutManager)?.run {
            getChildAt(headCount)?.width
        } ?: 0
    }

    /**
     * After the base refresh, the title is taken from the header's data whenever a header binding
     * exists.
     */
    override fun refreshToolbar() {
        super.refreshToolbar()
        memoriesBinding?.albumViewData?.also { viewData ->
            getAlbumViewData()?.title = viewData.title
            setToolbarTitle(viewData.title)
        }
    }

    /**
     * The title is written only outside selection mode and only when the internal toolbar is
     * shown.
     */
    private fun setToolbarTitle(albumTitle: String?) {
        if (!this.isInSelectionMode &&
            this.showInternalToolbar
        ) {
            toolbarSetter?.setTitle(albumTitle)
        }
    }

    /**
     * Registers the thumbnail look for memory-detail items under TYPE_MEMORY_DETAIL_THUMB_STYLE.
     * The background colour is adjusted for night mode, and nothing is added while the fragment
     * has no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaItem, ItemViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        context?.also { context ->
            val styleData = StyleData()
            styleData.put("thumb.size.type", 1)
            styleData.put(
                "thumb.stroke.width",
                resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
            )
            styleData.put(
                "thumb.stroke.paintColor",
                resources.getColor(
                    R.color.common_round_drawable_frame_stroke_color,
                    null
                )
            )
            styleData.put(
                "thumb.background.paintColor",
                DisplayUtils.getDarkColorWithNightMode(
                    context,
                    resources.getColor(
                        R.color.standard_default_bg_color_for_transparent,
                        null
                    )
                )
            )
            styleData.put(
                "thumb.layout.style",
                0
            )
            viewModel.addStyle(StyleType.TYPE_MEMORY_DETAIL_THUMB_STYLE, styleData)
        }
    }

    override fun getViewDataBinding(context: Context): AlbumViewDataBinding {
        // The item view data is passed through unchanged.
        return AlbumViewDataBinding(context, { viewData -> viewData }, baseListViewModel)
    }

    override fun onCreateViewModel(): ListViewModel<MediaItem, ItemViewData> {
        // Scoping the view model to this fragment keeps it across configuration changes. The
        // personal-filter flag is copied onto it before first use.
        val viewModel = ViewModelProvider(this)[MemoriesDetailsViewModel::class.java]
        viewModel.isSupportedPersonalFilter = isSupportedPersonalFilter()
        return viewModel
    }

    override fun getEmptyPageTitleRes(): Int {
        // A personal filter that leaves no results gets the filter-empty text instead of the
        // no-memories tip.
        return if (isPersonalFiltered) {
            R.string.main_filter_empty_result
        } else {
            R.string.base_no_memories_album_tips
        }
    }

    /**
     * Chooses the empty-page animation with the same rule as the empty-page title.
     */
    override fun getEmptyPageIconAnimRes(): Int {
        return if (isPersonalFiltered) {
            R.raw.base_empty_view_search_result
        } else {
            R.raw.base_empty_view_memories
        }
    }

    /**
     * Tracks the play action, then starts the memories video activity with request code 5. It
     * stops a mirror cast without closing its channel and disables the transition animation. Any
     * exception is logged instead of thrown. With no activity or no view data, nothing is
     * launched.
     */
    private val playButtonClickCallback: (() -> Unit)? = {
        GLog.d(TAG, "gotoMemoriesVideo , mMediaSetPath = ${getAlbumViewData()?.id}")
        runCatching {
            activity?.also { albumActivity ->
                getAlbumViewData()?.also { albumViewData ->
                    AlbumsActionTrackHelper.trackAndSendMemoriesPlay(
                        albumViewData.subTitle,
                        albumViewData.title,
                        albumViewData.totalCount.toString(),
                        albumViewData.supportedAbilities?.getInt("memoryType", 0).toString()
                    )
                    Starter.ActivityStarter(
                        startContext = albumActivity,
                        postCard = PostCard("router://videoeditor/memories_activity"),
                        requestCode = 5,
                        intentConfigurator = MemoriesViewIntentInitializer(
                            albumActivity,
                            albumViewData,
                        )
                    ).start()
                    (albumActivity.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ICastAbility::class.java)
                        ?.use {
                            it.castChannel?.stopCast(
                                closeChannel = false,
                                isMirror = true
                            )
                        }
                    albumActivity.overridePendingTransition(0, 0)
                }
            }
            GLog.v(TAG, "gotoMemoriesVideo.startActivityForResult")
        }.onFailure { throwable ->
            GLog.w(TAG, "gotoMemoriesVideo startActivityForResult error:", throwable)
        }
    }

    /**
     * Runs when the header view is created and links the header, the recycler view and the
     * header's background view in one side-pane animation. The local variable shadows the field,
     * and this.dependencyAnimation2 refers to the field. The previous animation is unregistered
     * before the new one is added, and the field ends up null when there is no binding or no
     * recycler view.
     */
    private val coverAnimationCallback: ((view: View) -> Unit) = { headView ->
        var dependencyAnimation2: SidePaneDependencyAnimation? = null
        if (memoriesBinding != null) {
            dependencyAnimation2 =
                recyclerView?.let { scrollContent ->
                    SidePaneDependencyAnimation(
                        viewHeader = headView,
                        viewScrollContent = scrollContent,
                        viewBottom = headView.findViewById(
                            com.oplus.gallery.basebiz.R.id.memories_background
                        )
                    )
                }

            sidePaneAnim?.removeDependencyAnimation(this.dependencyAnimation2)
            sidePaneAnim?.addDependencyAnimation(dependencyAnimation2)
        }
        this.dependencyAnimation2 = dependencyAnimation2
    }

    private fun updateCoverLayout() {
        // Throws if the toolbar is not yet available, so this must only be called once the view
        // exists.
        val toolbarHeight = requireNotNull(toolbar).height
        val actionBarHeight = toolbarHeight

        val statusBarHeight = statusBarHeight()

        val appWidth = currentAppUiConfig.windowWidth.current
        val appHeight = currentAppUiConfig.windowHeight.current

        val window = resources.getDimension(R.dimen.base_memory_details_header_text_view_margin_top)

        // The largest cover that fits below the status bar, toolbar, list padding and header text
        // margin, and above the navigation bar.
        val maxCoverHeight = appHeight - statusBarHeight - actionBarHeight - recyclerViewPaddingTop - window - naviBarHeight()
        // True when the window is wider than it is tall. In that case the default cover is half
        // the width, and the ratio is height over width.
        val isDisplaySquare = appHeight < appWidth
        var memoriesCoverHeight = 1F * appHeight / 2
        if (appHeight > 0 && appWidth > 0) {
            val appAspectRatio = if (isDisplaySquare) {
                memoriesCoverHeight = 1F * appWidth / 2
                1F * appHeight / appWidth
            } else {
                1F * appWidth / appHeight
            }

            // Only narrow ratios cap the cover, at min(maxCoverHeight, width). For a 1080x2400
            // window the ratio is 0.45, so the cover becomes min(maxCoverHeight, 1080). For
            // 1800x2000 the ratio is 0.9, so it stays at 2000/2 = 1000. If either dimension is
            // zero, it stays at height/2.
            if (appAspectRatio < 0.75F) {
                memoriesCoverHeight = min(maxCoverHeight, appWidth.toFloat())
            }
        }

        GLog.d(
            TAG,
            "updateMemoriesCoverLayout memoriesCoverHeight=$memoriesCoverHeight, toolbarHeight=$toolbarHeight, statusBarHeight=$statusBarHeight"
        )

        // The width of -1 makes the cover match its parent, and the height is truncated to whole
        // pixels.
        @Suppress("MagicNumber")
        memoriesBinding?.setMemoriesCoverLayoutParams(ConstraintLayout.LayoutParams(-1, memoriesCoverHeight.toInt()))
    }

    override fun getCurrentPageForTrack() = "memory_albumPage"

    override fun getUserActionCurPage(curPage: String?) = "memory_album_page"

    /**
     * Drop support is decided entirely by DragHelper.
     */
    override fun isSupportDrop() = DragHelper.isSupportDrop()
}
