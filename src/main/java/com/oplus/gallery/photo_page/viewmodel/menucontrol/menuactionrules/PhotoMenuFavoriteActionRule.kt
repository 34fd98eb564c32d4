/*
 * Toggles the favorite state of the photo page's current item, taking one of two paths depending
 * on modelType. Outside the favorites album, each click goes straight to MenuOperationManager:
 * remove by file path, or add by media item. Inside the favorites album, a removal is only staged
 * in the PhotoFavoritesStateCache shared through the view model's menu control, and the cached
 * state is flipped there. onDestroy then submits all staged paths as one removal. Adding triggers
 * the weakest vibration on both paths.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class PhotoMenuFavoriteActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    fragment: BaseFragment
) : PhotoMenuActionRule("PhotoMenuFavoriteActionRule", actionId, viewModel) {

    /**
     * This cache is owned by the view model's menu control rather than this rule, so staged
     * removals and flipped states stay there until shouldRemoveCachedFavorites submits them.
     */
    @VisibleForTesting
    internal val favoritesManager: PhotoFavoritesStateCache = viewModel.menuControl.photoFavoriteStateCache

    @VisibleForTesting
    internal fun doActionFromNormalAlbum(isFavorite: Boolean, mediaItem: MediaItem) {
        // isFavorite is the cached state at click time: true means this click removes the
        // favorite, false means it adds one.
        if (isFavorite) {
            MenuOperationManager.doAction(
                4,
                MenuActionGetter.getRemoveFavorites().builder
                    .setFilePathList(listOf(mediaItem.filePath))
                    .setTrackCallerEntry(trackCaller)
                    .build()
            )
        } else {
            VibratorUtils.vibrate(
                ContextGetter.context,
                VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST
            )
            MenuOperationManager.doAction(
                3,
                MenuActionGetter.getAddFavorites().builder
                    .setMediaItem(mediaItem)
                    .setTrackCallerEntry(trackCaller)
                    .build()
            )
        }
    }

    @VisibleForTesting
    internal fun doActionFromFavoritesAlbum(isFavorite: Boolean, mediaItem: MediaItem) {
        // Nothing is removed from storage yet; the path is only recorded as pending. Re-adding the
        // same item cancels that pending entry instead of calling the add operation.
        if (isFavorite) {
            favoritesManager.temporaryRemoveFavorite(mediaItem.filePath)
        } else {
            VibratorUtils.vibrate(
                ContextGetter.context,
                VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST
            )
            favoritesManager.cancelTemporaryRemoveFavorite(mediaItem.filePath)
        }
        // The cached state is flipped on both branches. For example, a cached true stages the
        // removal and sets the cache to false.
        favoritesManager.updateFavoriteState(mediaItem.filePath, !favoritesManager.isFavorite(mediaItem))
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Tracking runs before the toggle, and trackValue reads mediaItem.isFavorite rather than
        // the cached state used below. Picked-page properties are added only for picked parent
        // pages, with missing values defaulting to "".
        trackMenuClick(
            apply = { track: SingleTrack ->
                val parentPage = viewModel.inputArguments.invokeFrom.value?.parentPage ?: ""
                if (viewModel.track.isFromPickedPages(parentPage)) {
                    val filePath = viewModel.dataLoading.getFocusItemViewData()?.filePath ?: ""
                    val viewType = viewModel.inputArguments.dataSource.value?.extra
                        ?.getString("key_view_type") ?: ""
                    val crop = viewModel.inputArguments.dataSource.value?.extra
                        ?.getString("key_crop") ?: ""
                    val eventMap = viewModel.track
                        .getPictureTrackEnterEventMapFromPickedPage(parentPage, filePath, viewType, crop)
                    for ((key, value) in eventMap) {
                        track.putProperty(key, value)
                    }
                }
                track.save()
            },
            trackValue = if (mediaItem.isFavorite) {
                "6.1"
            } else {
                "6"
            }
        )
        val isFavorite = favoritesManager.isFavorite(mediaItem)
        if (modelType == "/Local/FavoritesAlbum") {
            doActionFromFavoritesAlbum(isFavorite, mediaItem)
        } else {
            doActionFromNormalAlbum(isFavorite, mediaItem)
        }
        // onDone is called right after dispatch, without waiting for any operation outcome.
        onDone()
    }

    override fun onDestroy() {
        super.onDestroy()
        shouldRemoveCachedFavorites()
    }

    @VisibleForTesting
    internal fun shouldRemoveCachedFavorites() {
        // Staged removals are submitted as a single batch, only in the favorites album and only
        // when the list is non-empty. This batch is tracked with a fixed "picture_fragment" caller
        // entry instead of trackCaller.
        if (modelType == "/Local/FavoritesAlbum" &&
            favoritesManager.getRemovePathList().isNotEmpty()
        ) {
            MenuOperationManager.doAction(
                4,
                MenuActionGetter.getRemoveFavorites().builder
                    .setFilePathList(favoritesManager.getRemovePathList())
                    .setTrackCallerEntry(TrackCallerEntry("picture_fragment"))
                    .build()
            )
        }
    }
}
