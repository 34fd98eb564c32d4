/*
 * Collects the input for GIF synthesis on one screen. It reads launch extras from a Bundle into
 * GifSynthesisData and a few scalar fields, and hands out the activity-scoped view models.
 * initializeFromIntent must run before these fields are read, and jumpType decides which extras
 * are read. destroy empties the shared lists and detaches the preview view model from the activity
 * lifecycle.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisAddPhotoViewModel
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

class GifSynthesisDataManager(val pictureContext: PictureContext) {

    val previewViewModel: GifSynthesisViewModel by lazy {
        // The factory's create runs only when the activity store has no GifSynthesisViewModel yet,
        // so the lifecycle observer is added once per instance, not on every access.
        ViewModelProvider(
            pictureContext.getActivity(), object : ViewModelProvider.AndroidViewModelFactory(pictureContext.getActivity().application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val viewModel = super.create(modelClass)
                    if (viewModel is LifecycleObserver) {
                        pictureContext.getActivity().lifecycle.addObserver(viewModel)
                    }
                    return viewModel
                }
            }
        ).get(GifSynthesisViewModel::class.java)
    }

    val gifSynthesisAddPhotoViewModel by lazy {
        // The default factory is used here, so this view model is never added as a lifecycle
        // observer.
        ViewModelProvider(pictureContext.getActivity()).get(GifSynthesisAddPhotoViewModel::class.java)
    }

    var imageUri: Uri? = null
        /**
         * The setter is private, so only initializeFromIntent writes this field, and it stays null
         * when the editor_image_uri extra is absent.
         */
        private set

    val gifSynthesisData = GifSynthesisData()

    var bestPicMediaId = 0
        private set

    var cShotId = 0L
        private set

    var invalidImageCount = 0
        private set

    fun destroy() {
        // The other lists are typed as read-only List, so they are cleared only when the runtime
        // object is an ArrayList, which is the case for lists built with mutableListOf.
        gifSynthesisData.filterCShotPath.clear()
        (gifSynthesisData.picturePathList as? ArrayList)?.clear()
        (gifSynthesisData.oliveThumbnailDataList as? ArrayList)?.clear()
        // Reading previewViewModel here creates it through its lazy block if it was never used
        // before.
        pictureContext.getActivity().lifecycle.removeObserver(previewViewModel)
    }

    fun initializeFromIntent(bundle: Bundle) {
        // A missing extra gives 0, the continuous-shot branch, not GifSynthesisData's default of
        // 1.
        gifSynthesisData.jumpType = bundle.getInt("action_gif_jump_type", 0)
        bundle.getString("editor_image_uri")?.let {
            imageUri = Uri.parse(it)
        }
        when (gifSynthesisData.jumpType) {
            // continuous-shot group
            0 -> {
                // Missing extras give a cShotId of 0 and a bestPicMediaId of -1.
                cShotId = bundle.getLong("action_gif_best_cshot_Id")
                bestPicMediaId = bundle.getInt("action_gif_best_pic_media_id", -1)
                bundle.getString("action_gif_origin_set_path")?.let {
                    gifSynthesisData.originSetPath = it
                }
            }
            // several selected pictures
            1 -> {
                GLog.d("GifSynthesisDataManager", "[loadDataFromMultiple], start load data!")
                invalidImageCount = bundle.getInt("invalid_image_count", 0)
                val pathList = mutableListOf<Path>()
                // Strings are converted with Path.fromString in bundle order, and a missing list
                // still replaces picturePathList with an empty list.
                bundle.getStringArrayList("path_list")?.forEach {
                    pathList.add(Path.fromString(it))
                }
                gifSynthesisData.picturePathList = pathList
            }
            // single item
            2 -> {
                GLog.d("GifSynthesisDataManager", 5) { "initializeFromIntent, load single item data" }
                bundle.getString("editor_image_path")?.let {
                    gifSynthesisData.itemPath = it
                }
                bundle.getString("action_gif_origin_set_path")?.let {
                    gifSynthesisData.originSetPath = it
                }
            }
            else -> GLog.e("GifSynthesisDataManager", "initializeFromIntent, error jumpType, can not load gif synthesis data from intent!")
        }
        // This runs after every branch, including an unknown jumpType, where only jumpType and
        // imageUri can have been set.
        GLog.d("GifSynthesisDataManager") { "initializeFromIntent, jumpType = ${gifSynthesisData.jumpType}, imageUri = $imageUri, invalidImageCount = $invalidImageCount" }
    }

    data class GifSynthesisData(
        // 跳转GIF制作类型
        var jumpType: Int = 1,
        // 原始图片照片组Key
        var originSetPath: String = "",
        // 源照片组过滤后的单张图片的路径集合
        var filterCShotPath: MutableList<Path> = mutableListOf(),
        // 图片路径集合
        var picturePathList: List<Path> = mutableListOf(),
        // 缩略图路径及时间戳
        var oliveThumbnailDataList: List<OliveThumbnailData> = mutableListOf(),
        // 图片路径
        var itemPath: String = ""
    )

    data class OliveThumbnailData(
        val path: Path = Path.fromString(""),
        val timeMs: Long = -1
    )
}
