/*
 * Routes a click to one of several screens' handlers, chosen by an integer mode fixed at
 * construction. The target holds the receiving adapter, section or fragment, the payload holds the
 * clicked item or device, and position gives the index. Each branch casts target and payload to
 * the types it expects, so a mode built with the wrong argument types throws ClassCastException on
 * click. Modes 0 and 5 have their own constructors, and every other mode goes through the primary
 * one. The search grid branch prepares a result album from the adapter's id list, then opens the
 * picture page with a bundle that names the set, the item and the opening animation.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import android.view.View
import com.oplus.gallery.addon.oshare.OplusOshareDeviceWrapper
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.search.set.SearchMultiModalResultAlbum
import com.oplus.gallery.business_lib.model.data.search.set.SearchResultAlbum
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.searchpage.SearchKeywordHelper
import com.oplus.gallery.searchpage.SearchResultFragment
import com.oplus.gallery.searchpage.SearchResultRecommendAdapter
import com.oplus.gallery.searchpage.bean.SearchResultGridItemEntry
import com.oplus.gallery.searchpage.bean.SearchResultRecommendGroupEntry
import com.oplus.gallery.sharepage.sendbyoshare.SendByOShareFragment
import com.oplus.gallery.sharepage.sendbyoshare.SendDataCallback
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * The mode selects the branch in onClick: 0 is a sticker item, 1 a watermark text item, 2 a search
 * grid item, 3 a recommendation group, 4 an OShare device, and any other value falls to the base
 * list branch.
 */
class ClickDispatchListener(private val target: Any?, private val position: Int, private val payload: Any?, private val mode: Int) : View.OnClickListener {
    /**
     * Used for base list items; it reorders the arguments into the primary constructor with mode
     * 5, which lands in the else branch.
     */
    constructor(position: Int, target: ViewData?, payload: BaseListAdapter<*>) : this(target, position, payload, 5)
    /**
     * Used for sticker items; it maps to mode 0.
     */
    constructor(target: StickerManagementAdapter, payload: StickerItem, position: Int) : this(target, position, payload, 0)

    override fun onClick(view: View) {
        when (mode) {
            // Sticker management item click
            0 -> {
                val adapter = target as StickerManagementAdapter
                val stickerItem = payload as StickerItem
                // Forwards the click with the fixed type tag "sticker" and the bound position.
                adapter.onItemClickListener.onItemClick(stickerItem, "sticker", position)
            }
            // Personalized watermark text item click
            1 -> {
                val section = target as WatermarkPersonalizedEditSection
                val item = payload as WatermarkPersonalizedEditTextItem
                // Passes position, the fixed argument 4 and the item's viewId to the section's
                // dialog.
                section.showAiMasterWatermarkCustomDialog(position, 4, item.viewId)
            }
            // Search result grid item click: open the picture page
            2 -> {
                val adapter = target as SearchResultFragment.SearchResultGridAdapter
                val itemEntry = payload as SearchResultGridItemEntry
                val fragment = adapter.fragment
                val linker = fragment.searchActivityLinker
                // The linker is told about the click only when both the linker and the fragment's
                // grid group entry exist. The picture page still opens without them.
                if (linker != null) {
                    val groupEntry = fragment.gridGroupEntry
                    if (groupEntry != null) {
                        linker.onClickGridItem(groupEntry.firstQuery, adapter.isMultiModal)
                    }
                }
                // The album child path is keyed by the hash of the whole id list, so clicks from
                // the same list resolve to the same album path.
                val galleryIdList = adapter.galleryIdList
                val id = itemEntry.id
                val idType = itemEntry.idType
                val isMultiModal = adapter.isMultiModal
                GLog.d(
                    "SearchResultFragment",
                    "startPicture , position = " + position + "galleryIdList = " + galleryIdList + ", id = " + id
                )
                val setPath: Path
                // Multi-modal results and keyword results use separate album roots and entry
                // types. Each branch aborts on a missing album.
                if (isMultiModal) {
                    setPath = SourceConstants.Local.PATH_ALBUM_SEARCH_MULTI_MODAL_RESULT.getChild(galleryIdList.hashCode())
                    val mediaSet = DataManager.getMediaSet(setPath) as SearchMultiModalResultAlbum?
                    if (mediaSet == null) {
                        GLog.e(
                            "SearchResultFragment",
                            "startPicture, goToMultiModalAlbumPage error, album is null, path = " + setPath
                        )
                        // Returning here skips tracking and navigation, so a missing album leaves
                        // only the error log.
                        return
                    }
                    mediaSet.setInputEntry(SearchMultiModalResultAlbum.SearchMultiModalResultAlbumEntry(null, galleryIdList))
                } else {
                    setPath = SourceConstants.Local.PATH_ALBUM_SEARCH_RESULT.getChild(galleryIdList.hashCode())
                    val mediaSet = DataManager.getMediaSet(setPath) as SearchResultAlbum?
                    if (mediaSet == null) {
                        GLog.e(
                            "SearchResultFragment",
                            "startPicture, goToAlbumPage error, album is null, path = " + setPath
                        )
                        return
                    }
                    // The keyword entry carries the id list, the current keywords, the fixed value
                    // 8192, false, and the setting's positive-order flag.
                    mediaSet.setInputEntry(
                        SearchResultAlbum.SearchResultAlbumEntry(
                            galleryIdList,
                            SearchKeywordHelper.getKeywords(), 8192, false,
                            ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    )
                }
                val itemPath: Path
                // An idType of 3 is tracked as a video click and resolved under the local video
                // root. Every other idType is treated as an image.
                if (idType == 3) {
                    SearchTrackHelper.trackSearchClickVideo(fragment.currentQuery)
                    itemPath = LocalVideo.ITEM_PATH.getChild(id)
                } else {
                    SearchTrackHelper.trackSearchClickPicture(fragment.currentQuery)
                    itemPath = LocalImage.ITEM_PATH.getChild(id)
                }
                // The picture page receives the set and item paths as strings. index-hint carries
                // the grid position, and the rectangle for the item at position is passed for the
                // opening animation.
                val bundle = Bundle()
                bundle.putString("media-set-path", setPath.toString())
                bundle.putString("media-item-path", itemPath.toString())
                bundle.putInt("index-hint", position)
                bundle.putBoolean("key_enter_photo_animate", true)
                bundle.putString("position_controller", fragment.mAnimatorKey)
                bundle.putParcelable("open-animation-rect", fragment.getItemRect(position, true))
                // This is set before startByStack runs and is skipped when the linker is null.
                fragment.searchActivityLinker?.setIsJumpToPhotoPage(true)
                // Pushes the picture fragment, found through its router path, into the activity's
                // full-screen container with the bundle built above.
                fragment.startByStack(
                    null, findFullScreenContainerId(fragment.activity),
                    PostCard("router://picture3d/picture_fragment"), "default_tag", null, bundle,
                    intArrayOf(0, 0, 0, 0)
                )
            }
            // Search recommendation group click: toggle expansion
            3 -> {
                val adapter = target as SearchResultRecommendAdapter
                val groupEntry = payload as SearchResultRecommendGroupEntry
                // Without the adapter's expandable list view, the click is ignored.
                val listView = adapter.mExpandableListView
                if (listView != null) {
                    GLog.d(
                        "MyExpandableListAdapter",
                        "onGroupClick, mGroupTypes = " + groupEntry.groupType + ", groupInfo = " + groupEntry
                    )
                    // The entry's isExpanded flag is updated together with the list, so it mirrors
                    // the list after the toggle. For example, an expanded group at position 2 is
                    // collapsed and marked false.
                    if (listView.isGroupExpanded(position)) {
                        groupEntry.isExpanded = false
                        listView.collapseGroup(position)
                    } else {
                        groupEntry.isExpanded = true
                        listView.expandGroup(position)
                    }
                }
            }
            // OShare device click: share the selected items to the device
            4 -> {
                val fragment = target as SendByOShareFragment
                val receiver = payload as OplusOshareDeviceWrapper
                val selectionData = fragment.selectionData
                // Only an existing selection with zero items blocks sharing. A null selectionData
                // goes on to the intent check.
                if (selectionData != null && selectionData.getSelectedItemCount() == 0) {
                    GLog.w("SendByOShareFragment", "[onClick]: No item selected.")
                } else {
                    // The share intent's action must be SEND or SEND_MULTIPLE, compared ignoring
                    // case. A null intent or action fails this check and is only logged.
                    val action = fragment.shareIntent?.action
                    if (!"android.intent.action.SEND".equals(action, ignoreCase = true) &&
                        !"android.intent.action.SEND_MULTIPLE".equals(action, ignoreCase = true)
                    ) {
                        GLog.w("SendByOShareFragment", "[onClick]: No item support share.")
                    } else if (fragment.activity != null) {
                        fragment.selectedDeviceIndex = position
                        // The helper sends to the device at selectedDeviceIndex once converted.
                        fragment.downloadOrigAndShare(
                            fragment.oldUiShareConvertHelperLazy.value ?: return, position,
                            { _ -> }
                        )
                    }
                }
            }
            // Base list item click
            else -> {
                // The target may be null here, because the base list constructor accepts a null
                // ViewData. The listener receives position, 0 and that view data.
                val paramView = target as ViewData?
                @Suppress("UNCHECKED_CAST")
                val param = payload as BaseListAdapter<ViewData>
                param.itemClickListener?.onItemClick(position, 0, paramView)
            }
        }
    }
}
