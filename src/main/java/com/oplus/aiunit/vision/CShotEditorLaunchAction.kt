/*
 * Opens the CShot page from the GIF synthesis add-photo editor. A Bundle is filled with the CShot
 * album path, best picture media id, origin set path, current screen orientation and the GIF
 * synthesis jump type. The editor's current thumbnails are then registered as a selection through
 * the selection ability, and that selection's id is added to the bundle before the router starts
 * the page. Nothing is launched when the application context is not a GalleryApplication or the
 * ability is unavailable.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.constants.IntentConstant
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.framework.abilities.selection.ISelectionAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class CShotEditorLaunchAction(
    private val gifSynthesisManager: GifSynthesisDataManager,
    private val controller: GifPhotoAddEditorUIController,
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle().apply {
            putString("media-set-path",
                SourceConstants.Local.PATH_ALBUM_DETAIL_CSHOT.getChild(gifSynthesisManager.cShotId).toString())
            putInt("best-picture-media-id", gifSynthesisManager.bestPicMediaId)
            putString("cshot-origin_set_path", gifSynthesisManager.gifSynthesisData.originSetPath)
            putString("media_model_type", "/Local/CshotDetailAlbum")
            putInt("index-hint", 0)
            putInt("init_screen_orientation",
                controller.mContext.getResources().getConfiguration().orientation)
            putInt("cshot_jump_to_type",
                IntentConstant.CShotPageConstant.Feature.CSHOT_GIF_SYNTHESIS_EDITOR.ordinal)
        }
        // A non-GalleryApplication context leads to the early return below, and the bundle built
        // above is dropped unused.
        val galleryApplication: GalleryApplication = controller.mContext.getApplicationContext().let {
            if (it is GalleryApplication) {
                it
            } else {
                null
            }
        } ?: run {
            return
        }
        // use closes the ability once the block ends; when getAppAbility returns null the block is
        // skipped and no page starts.
        galleryApplication.getAppAbility(ISelectionAbility::class.java)?.use { ability ->
            val selectionData = ability.createSelectionData<Path>(ISelectionAbility.DataSourceType.TYPE_LOCAL_ALBUM)
            val galleryGifPicList = controller.photoMenuThumbAdapter.data
            // Each thumbnail's filePath becomes a Path, and toSet merges duplicates, so two
            // thumbnails sharing one path count as a single selected item.
            selectionData.selectItems(galleryGifPicList.map {
                Path.fromString(it.filePath)
            }.toSet())
            // The session id is only put in here, after selectItems, so the bundle carries it only
            // when a selection was actually created.
            bundle.putInt("cshot_selection_session_id", selectionData.selectionDataId)
            Starter.ActivityStarter(controller.mPictureContext.getActivity(),
                bundle,
                PostCard("router://photopage/cshot_activity"),
                8).start()
            // Passing 0 for both animations turns off the activity transition for this launch.
            controller.mPictureContext.getActivity().overridePendingTransition(0, 0)
        }
    }
}
