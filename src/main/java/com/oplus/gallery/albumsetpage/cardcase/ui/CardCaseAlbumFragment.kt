/*
 * Shows the card case album as a list page with an optional guide header above the items. When the
 * view is created, a first-preview argument makes the view model load movable paths and open a
 * selection dialog. The view model's movableCardCaseInfo LiveData supplies the guide text and
 * counts and decides whether the guide is wanted. refreshGuideHeader inserts the header into the
 * adapter once and later only toggles its visibility. The guide stays hidden during selection mode
 * and while the selection dialog is showing. The dialog's result is passed back to the view
 * model's moveToCardCase, and the empty page margin is pushed down by the app bar plus the header
 * height.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.gallery.albumsetpage.cardcase.viewmodel.CardCaseAlbumViewModel
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import java.util.ArrayList

@RouterNormal(path = "router://main/card_case_fragment")
class CardCaseAlbumFragment : BaseAlbumFragment() {
    companion object {
        /**
         * Argument flag read in doViewCreated; when true, movable paths are loaded and the
         * selection dialog opens right away.
         */
        const val KEY_IS_FIRST_PREVIEW = "is_first_preview"
    }

    /**
     * Set from each observed info only when the guide text is non-empty, and cleared by either
     * guide button; isGuideVisible combines it with the selection state.
     */
    internal var shouldShowGuide: Boolean = false
    /**
     * Created lazily on the first visible refresh and kept afterwards, so later refreshes only
     * toggle its visibility; while null, its height counts as 0 in the empty page margin.
     */
    private var headerBinding: CardCaseHeaderTipsViewDataBinding? = null
    /**
     * Copied from the last non-null info; a later null info leaves it as it was.
     */
    internal var cardCaseCountSet: CardCaseCountSet? = null

    /**
     * Kept so isGuideVisible can hide the guide while this dialog is showing.
     */
    private var selectionDialog: PanelDialog? = null

    /**
     * Assigned in doViewCreated by casting baseListViewModel; if it is null, every call made
     * through it is skipped.
     */
    internal var cardCaseViewModel: CardCaseAlbumViewModel? = null
    /**
     * When null, refreshGuideHeader returns without building the header.
     */
    private var guideText: String? = null
    /**
     * Stays true until either guide button is tapped; onDestroy uses it to report a guide that was
     * seen but not acted on.
     */
    private var guideUnhandled = true
    private val supportsPersonalFilter = true

    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(context).apply {
            // One header slot is reserved for the guide header.
            headerCount = 1
            itemDecorationGapPx.top =
                context.resources.getDimension(R.dimen.main_memories_detail_fragment_item_padding_top)
            itemDecorationGapPx.bottom =
                context.resources.getDimension(R.dimen.main_memories_detail_fragment_item_padding_bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSupportImmersive = false
    }

    override fun onCreateViewModel(): ListViewModel<MediaItem, ItemViewData> {
        // Scoped to this fragment; the personal filter flag is copied into the view model once, at
        // creation.
        return ViewModelProvider(this)[CardCaseAlbumViewModel::class.java].apply {
            isSupportedPersonalFilter = isSupportedPersonalFilter()
        }
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        cardCaseViewModel = baseListViewModel as? CardCaseAlbumViewModel
        if (arguments?.getBoolean(KEY_IS_FIRST_PREVIEW) == true) {
            // The dialog opens only after the view model hands back the movable paths.
            cardCaseViewModel?.loadMovablePathsForSelecting { showSelectionDialog(it) }
        }
        // Observing with viewLifecycleOwner ties updates to the view's lifetime; each emission
        // recomputes the guide state and refreshes the header.
        cardCaseViewModel?.movableCardCaseInfo?.observe(viewLifecycleOwner) { movableCardCaseInfo ->
            GLog.d("CardCaseAlbumFragment", "afterViewCreated: movableCardCaseInfo=$movableCardCaseInfo")
            if (movableCardCaseInfo != null) {
                guideText = CardCaseUtils.generateGuideText(
                    view.context,
                    movableCardCaseInfo.certificatesCount,
                    movableCardCaseInfo.bankCardsCount,
                    movableCardCaseInfo.billsCount
                )
                cardCaseCountSet = CardCaseCountSet(
                    movableCardCaseInfo.certificatesCount,
                    movableCardCaseInfo.bankCardsCount,
                    movableCardCaseInfo.billsCount
                )
                // Both conditions must hold, so an info whose flag is true still hides the guide
                // when its generated text is empty.
                shouldShowGuide = !guideText.isNullOrEmpty() && movableCardCaseInfo.shouldShowGuide
            } else {
                // A null info hides the guide, but guideText and the counts keep their previous
                // values.
                shouldShowGuide = false
            }
            refreshGuideHeader()
        }
    }

    override fun onEmptyPageViewShown(emptyView: COUIEmptyStateView) {
        updateEmptyPageMargin()
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        // The margin is recomputed only when the window size changes.
        if (config.windowWidth.isChanged() || config.windowHeight.isChanged()) {
            updateEmptyPageMargin()
        }
    }

    private fun updateEmptyPageMargin() {
        emptyPageView?.let {
            // For example, an app bar 200 px high and a laid-out header 120 px high give a top
            // margin of 320 px.
            val guideHeaderHeight = headerBinding?.cardCaseHeaderContent?.height ?: 0
            it.updateMargin(top = (internalAppbarLayout?.height ?: 0) + guideHeaderHeight)
        }
    }

    override fun isSupportedPersonalFilter() = supportsPersonalFilter

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            // Menu events that arrive while the fragment is not resumed are reported as unhandled.
            return false
        }

        if (item.itemId == R.id.action_add_to_album) {
            // Builds create-album parameters with a fixed target album name and an image MIME
            // type, then dispatches them and consumes the event.
            val actionParams = MenuActionGetter.getCreateAlbum().builder
                .setFragment(this)
                .setTargetAlbumName("\u968f\u8eab\u5361\u5305\uff08Card case\uff09")
                .setMimeType("image/*")
                .setTrackCallerEntry(trackCallerEntry)
                .build()
            MenuOperationManager.doAction(24, actionParams)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRemoveActionCallback(selectedPathList: List<Path>?, resultCode: Int) {
        super.onRemoveActionCallback(selectedPathList, resultCode)
        // The delete count is tracked only for result code 0; a null list counts as 0.
        if (resultCode == 0) {
            CardCaseTrackHelper.trackCardCaseDeleteCount(selectedPathList?.size ?: 0)
        }
    }

    override fun getEmptyPageSubtitleRes(): Int {
        // With the personal filter active, -1 is returned instead of the no-data summary resource.
        return if (isPersonalFiltered) {
            -1
        } else {
            R.string.main_card_case_no_data_summary
        }
    }

    override fun isShowEmptyPageSubtitle(): Boolean {
        return true
    }

    override val needExitWhenEmpty: Boolean
        get() = false

    internal fun showSelectionDialog(suffixPathList: List<Path>) {
        // With an empty list, no dialog opens and the selection state is untouched.
        if (suffixPathList.isEmpty()) {
            return
        }
        val bundle = android.os.Bundle()
        // The suffixes are collected into an ArrayList because putStringArrayList requires one.
        val array = suffixPathList.mapTo(ArrayList(suffixPathList.size)) { it.suffix }
        bundle.putString(
            "path_str",
            SourceConstants.Local.PATH_ALBUM_ANY_ID_LIST.getChild(array.toString().hashCode())
                .toString()
        )
        bundle.putStringArrayList("KEY_ID_LIST", array)
        bundle.putInt("KEY_MEDIA_TYPE_SUPPORT", 1)
        bundle.putInt("KEY_ORDER_TYPE", 2)
        val data = PathSelectionManager.INSTANCE.createSelectionData()
        // Every given path is pre-selected, and this selection's id goes into the input bundle.
        data.selectItems(suffixPathList.toSet())
        // The fragment must be attached to a FragmentActivity, or this cast throws.
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val selectInputData = SelectInputData(
            1,
            true,
            selectType = 0,
            title = resources.getString(R.string.base_card_case_dialog_select_photo),
            selectionDataId = data.selectionDataId,
            thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(),
            modelType = "/Local/IdListAlbum",
            modelBundle = bundle,
            fromWhere = "from_gallery"
        ).createBundle()
        // This request key has to match the one the result listener below registers.
        selectInputData.putString("request_key", "cardCaseAlbumSelect.requestKey")
        val card = PostCard("router://main/selection_panel_dialog")
        val navigation = Starter.DialogFragmentStarter<PanelDialog>(supportFragmentManager, selectInputData, card)
        // Stored so that isGuideVisible can check whether the dialog is showing.
        selectionDialog = navigation.start() as PanelDialog?
        selectionDialog?.apply {
            finalNavColorAfterDismiss = PanelFragment.getPanelFinalNavColor(
                this@CardCaseAlbumFragment.activity,
                true
            )
            setFragmentResultListenerSafety("cardCaseAlbumSelect.requestKey") { _, result ->
                cardCaseViewModel?.moveToCardCase(suffixPathList, result)
            }
        }
    }

    override fun isSupportDrop() = DragHelper.isSupportDrop()

    override fun onExitSelection() {
        super.onExitSelection()
        // Leaving selection mode can make the guide visible again.
        refreshGuideHeader()
    }

    override fun onEnterSelection() {
        super.onEnterSelection()
        // Entering selection mode hides the guide through isGuideVisible.
        refreshGuideHeader()
    }

    /**
     * Shows or hides the guide header based on isGuideVisible; the header is inserted into the
     * adapter only the first time.
     */
    internal fun refreshGuideHeader() {
        if (isGuideVisible()) {
            val guideText = guideText ?: return
            if (headerBinding == null) {
                val binding = CardCaseHeaderTipsViewDataBinding(
                    requireContext(),
                    guideText,
                    object : CardCaseHeaderTipsViewDataBinding.OnClickListener {
                        // Accepting hides the guide, marks it handled and reopens path loading
                        // with the selection dialog.
                        override fun onPositiveClick() {
                            shouldShowGuide = false
                            guideUnhandled = false
                            refreshGuideHeader()
                            cardCaseViewModel?.loadMovablePathsForSelecting { showSelectionDialog(it) }
                            CardCaseTrackHelper.trackCardCaseGuideExposureClickGenerate()
                        }

                        // Ignoring also tells the view model not to show the guide view again.
                        override fun onNegativeClick() {
                            shouldShowGuide = false
                            cardCaseViewModel?.setShouldShowGuideView(false)
                            guideUnhandled = false
                            refreshGuideHeader()
                            CardCaseTrackHelper.trackCardCaseGuideExposureClickIgnore()
                        }
                    }
                )
                headerBinding = binding
                recyclerAdapter.addHeaderView(binding)
                // The adapter is notified of an insert from position 0 covering every header it
                // now holds.
                recyclerAdapter.notifyItemRangeInserted(0, recyclerAdapter.headerCount)
                // The header now takes up space, so the empty page margin is recomputed.
                updateEmptyPageMargin()
            } else {
                headerBinding?.updateHeaderVisibility(true)
            }
        } else {
            // If the header was never created, there is nothing to hide.
            headerBinding?.updateHeaderVisibility(false)
        }
    }

    override fun onDestroy() {
        // The no-operation exposure is reported only when the guide is still visible and neither
        // button was tapped.
        if (guideUnhandled && isGuideVisible()) {
            CardCaseTrackHelper.trackCardCaseGuideExposureNoOperation()
        }
        super.onDestroy()
    }

    private fun isGuideVisible(): Boolean {
        // All three must hold: the guide is wanted, selection mode is off, and no selection dialog
        // is showing.
        return shouldShowGuide && !isInSelectionMode() && selectionDialog?.isShowing != true
    }
}
