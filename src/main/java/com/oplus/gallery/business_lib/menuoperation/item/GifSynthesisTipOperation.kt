/*
 * Prepares and launches the GIF synthesis editor from one of three sources, chosen by the cshot
 * flag, then the Olive flag, and otherwise a list of selected paths. onCheckAndPrepare copies
 * request values from paramMap into fields and sets jumpType. For the path list it also checks
 * free storage and runs the specification checker, which narrows the paths to the valid images.
 * onRun then builds a file process task that downloads originals for the target paths, and on
 * success it packs the stored fields into a Bundle and starts the photo editor route. onRun
 * depends on fields filled by onCheckAndPrepare, so preparation must succeed first.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.UI

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GifSynthesisTipOperation(
    runFailed: Boolean,
    paramMap: Map<String, Any?>,
    resultListener: ((String, Map<String, Any?>) -> Unit)?,
) : MenuOperation(runFailed, paramMap, resultListener) {
    companion object {
        private const val TAG = "GifSynthesisTipOperation"
        /**
         * Key under which a checker CheckResult is placed in the result map that goes with
         * "result_invalid".
         */
        const val TAG_RESULT_MAP = "result"
        const val RESULT_INVALID_COUNT_0 = 0
        const val RESULT_INVALID_COUNT_1 = 1
        const val RESULT_MAX_COUNT_50 = 50
    }

    /**
     * Held weakly; onRun and jumpToGifSynthesisPage both call get(), so a cleared fragment stops
     * the flow.
     */
    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var imageUri: String? = null
    private var imagePath: String? = null
    private var constraintDisplayRect: Rect? = null
    private var contentDisplayRect: Rect? = null
    private var thumbnail: Drawable? = null
    private var invokerToken: String? = null
    private var originSetPath: String? = null
    /**
     * Comes from params in the cshot case and from the checker in the path-list case; it stays 0
     * for Olive.
     */
    private var invalidImageCount = 0
    private var isFormCshot = false
    private var isFromOlive = false
    /**
     * Set to 0 for cshot, 2 for Olive and 1 for a path list, and forwarded to the editor as
     * "action_gif_jump_type".
     */
    private var jumpType = 0
    /**
     * Filled only in the path-list case, first with the raw list and then with the checker's valid
     * paths; its size picks the Bundle branch in jumpToGifSynthesisPage.
     */
    private var paths = ArrayList<Path>()
    /**
     * Holds file paths only for paths whose object is a MediaItem, so it can be shorter than
     * paths.
     */
    private val filePaths = ArrayList<String>()
    private var requestCode = 7
    private var editorFromPhoto: Boolean = true
    private var bestPicMediaId: Int = 0
    private var isLockMode: Boolean = false
    private var bestCshotId: Long = 0
    private var chainFrom: String? = null

    override fun onCheckAndPrepare(): Boolean {
        return try {
            // Unchecked cast; a missing or wrongly typed entry gives null and ends preparation
            // with "result_failed".
            fragmentRef = paramMap["action_gif_fragment_ref"] as? WeakReference<BaseFragment>
            if (fragmentRef == null) {
                GLog.d(TAG, "onCheckAndPrepare, activity = null")
                setResult("result_failed", skipTrack = true)
                return false
            }
            // Hard casts throw on a missing or wrongly typed entry, which the catch below turns
            // into "result_failed". Cshot is tested first, so it wins when both flags are true.
            isFormCshot = paramMap["action_gif_form_cshot"] as Boolean
            isFromOlive = paramMap["action_gif_from_olive"] as Boolean
            if (isFormCshot) {
                jumpType = 0
                imageUri = paramMap["action_gif_image_uri"] as? String
                imagePath = paramMap["action_gif_image_path"] as? String
                constraintDisplayRect = paramMap["action_gif_constraint_display_rect"] as? Rect
                contentDisplayRect = paramMap["action_gif_content_display_rect"] as? Rect
                thumbnail = paramMap["action_gif_thumbnail"] as? Drawable
                invokerToken = paramMap["action_gif_invoker_token"] as? String
                originSetPath = paramMap["action_gif_origin_set_path"] as? String
                // Required entries use hard casts, while optional ones use as? and may stay null.
                invalidImageCount = paramMap["action_gif_invalid_image_count"] as Int
                editorFromPhoto = paramMap["action_gif_editor_from_photo"] as Boolean
                bestPicMediaId = paramMap["action_gif_best_pic_media_id"] as Int
                isLockMode = paramMap["action_gif_is_lock_mode"] as Boolean
                bestCshotId = paramMap["action_gif_best_cshot_Id"] as Long
                chainFrom = paramMap["chain_from"] as? String
                // The cshot case skips the storage and specification checks that the path-list
                // case runs.
                setResult("result_success", skipTrack = true)
                return true
            }
            // The Olive case reads neither the invalid count nor the best cshot id, so both keep
            // their defaults.
            if (isFromOlive) {
                jumpType = 2
                imageUri = paramMap["action_gif_image_uri"] as? String
                imagePath = paramMap["action_gif_image_path"] as? String
                constraintDisplayRect = paramMap["action_gif_constraint_display_rect"] as? Rect
                contentDisplayRect = paramMap["action_gif_content_display_rect"] as? Rect
                thumbnail = paramMap["action_gif_thumbnail"] as? Drawable
                invokerToken = paramMap["action_gif_invoker_token"] as? String
                originSetPath = paramMap["action_gif_origin_set_path"] as? String
                editorFromPhoto = paramMap["action_gif_editor_from_photo"] as Boolean
                bestPicMediaId = paramMap["action_gif_best_pic_media_id"] as Int
                isLockMode = paramMap["action_gif_is_lock_mode"] as Boolean
                chainFrom = paramMap["chain_from"] as? String
                setResult("result_success", skipTrack = true)
                return true
            }
            // Reached only when neither flag is set.
            return prepareMultiplePaths()
        } catch (throwable: Throwable) {
            setResult("result_failed", skipTrack = true)
            GLog.e(TAG, "onCheckAndPrepare :", throwable)
            return false
        }
    }

    override fun onRun() {
        // If the fragment is already gone, nothing runs and no result is set.
        fragmentRef?.get()?.let { fragment ->
            fragment.lifecycleScope.launch {
                val activity = fragment.activity ?: return@launch
                // build() may return null, in which case no task runs and no result is reported.
                FileProcessTaskBuilder(
                    activity, getTargetPaths(),
                    object : FinishListener {
                        override fun onFinished(status: Boolean, errCode: Int, errMsg: String?) {
                            // The navigation runs on the UI dispatcher inside the fragment's
                            // lifecycle scope, so it is dropped if that scope is cancelled.
                            fragment.lifecycleScope.launch(Dispatchers.UI) {
                                if (status) {
                                    jumpToGifSynthesisPage()
                                } else {
                                    GLog.w(TAG, "downloadOrigAndDoAction, download fail , errCode is " + errCode + ", errMsg is " + errMsg)
                                    setResult("result_failed", skipTrack = true)
                                }
                            }
                        }
                    },
                    FileProcessScene.DOWNLOAD_ORIGIN_SCENE_GIF_SYNTHESIS
                ).addTaskType(
                    1
                ).build()?.also { task ->
                    task.execute()
                    // Ties the running task to the lifecycle from the base class, so the task is
                    // cancelled when that lifecycle is destroyed.
                    refLifecycle?.let { weakRef ->
                        (weakRef.get())?.also { lifecycle ->
                            BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing; the download task is stopped only through the lifecycle hook in onRun.
     */
    override fun cancel() {}

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        return "default_null"
    }

    override fun getCustomParamForTrack(): MutableMap<String, String>? {
        return null
    }

    /**
     * An empty or missing list returns false without calling setResult.
     */
    private fun prepareMultiplePaths(): Boolean {
        val pathList = paramMap["action_gif_path_list"] as? List<Path>
        if (pathList.isNullOrEmpty()) {
            GLog.d(TAG, "prepareWithMultiple, path list = null")
            return false
        }
        paths.addAll(pathList)
        jumpType = 1
        // 30 MB of free phone storage is required
        if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, 31457280L)) {
            // Wraps the space failure in a CheckResult, so callers get the same result shape as a
            // checker failure.
            GifSynthesisSpecificationChecker.CheckResult(
                GifSynthesisSpecificationChecker.ResultCode.FAILED_NOT_ENOUGH_SPACE, validImagePaths = emptyList()
            ).let {
                setResult("result_invalid", mapOf(TAG_RESULT_MAP to it), skipTrack = true)
                return false
            }
        }
        // pass is true only if checkValid has already called the callback when it returns.
        var pass = false
        GifSynthesisSpecificationChecker.checkValid(pathList) { result ->
            if (result.resultCode == GifSynthesisSpecificationChecker.ResultCode.SUCCEED) {
                pass = true
                invalidImageCount = result.invalidImageCount
                // Replaces the raw list with the valid paths; for example, 5 selected paths with 2
                // rejected leaves 3, and the invalid count comes from the result.
                paths.clear()
                paths.addAll(result.validImagePaths)
                filePaths.addAll(paths.getFilePathsFromPath())
            } else {
                this@GifSynthesisTipOperation.setResult(
                    "result_invalid", mapOf(TAG_RESULT_MAP to result), skipTrack = true
                )
            }
        }
        return pass
    }

    /**
     * Whatever the result holds, success is reported after the base handling.
     */
    override fun handleResult(result: Map<String, Any>?) {
        super.handleResult(result)
        setResult("result_success", skipTrack = true)
    }

    /**
     * Chooses which media the task downloads before the jump.
     */
    private fun getTargetPaths(): List<Path> {
        return when {
            // Loads every sub item of the set at originSetPath, from index 0 to count. If the
            // object is not a MediaSet it falls back to paths, which this case never fills.
            isFormCshot -> {
                (DataManager.getMediaObject(Path.fromString(originSetPath)!!) as? MediaSet)?.let { mediaSet ->
                    mediaSet.getSubMediaItem(0, mediaSet.count).map { subMediaItem -> subMediaItem.path }
                } ?: paths
            }
            isFromOlive -> {
                // The Olive case downloads only the single item at imagePath.
                listOf(Path.fromString(imagePath))
            }
            else -> {
                paths
            }
        }
    }

    /**
     * Skips paths whose object is not a MediaItem.
     */
    private fun ArrayList<Path>.getFilePathsFromPath(): ArrayList<String> {
        val list = arrayListOf<String>()
        this.forEach { path ->
            (path.`object` as? MediaItem)?.let { mediaItem ->
                list.add(mediaItem.filePath)
            }
        }
        return list
    }

    private fun jumpToGifSynthesisPage() {
        val activity = fragmentRef?.get()
        if (activity == null) {
            GLog.e(TAG, "onRun :activity is null")
            setResult("result_error_no_data", skipTrack = true)
            return
        }
        Bundle().apply {
            // With more than one path, the first path's content URI and the full path strings are
            // sent. Otherwise the URI and path from the request are used, which is the cshot and
            // Olive case because paths stays empty there.
            if (paths.size > 1) {
                putString("editor_image_uri", (paths[0].`object` as? MediaItem)?.contentUri.toString())
                if (filePaths.size > 0) {
                    putString("editor_image_path", filePaths[0])
                }
                val pathList = arrayListOf<String>()
                paths.forEach { path ->
                    pathList.add(path.toString())
                }
                putStringArrayList("path_list", pathList)
            } else {
                putString("editor_image_uri", imageUri)
                putString("editor_image_path", imagePath)
            }
            putInt("invalid_image_count", invalidImageCount)
            putBoolean("is_form_cshot", isFormCshot)
            putBoolean("is_from_olive", isFromOlive)
            putString("invoker_token", invokerToken)
            putBoolean("editor_from_photo", editorFromPhoto)
            putInt("action_gif_jump_type", jumpType)
            putString("action_gif_origin_set_path", originSetPath)
            putInt("action_gif_best_pic_media_id", bestPicMediaId)
            putBoolean("action_gif_is_lock_mode", isLockMode)
            putLong("action_gif_best_cshot_Id", bestCshotId)
            putString("edit_skill", PhotoEditorType.GIF_SYNTHESIS.tag)
            putString("chain_from", chainFrom)
            // Each Rect is flattened to four ints in the order left, top, right, bottom.
            constraintDisplayRect?.let { rect -> putIntArray("editor_constraint_display_rect", intArrayOf(rect.left, rect.top, rect.right, rect.bottom)) }
            contentDisplayRect?.let { rect -> putIntArray("editor_content_display_rect", intArrayOf(rect.left, rect.top, rect.right, rect.bottom)) }
            // The drawable is turned into a bitmap and wrapped in a binder so it can travel in the
            // Bundle; the !! throws if the conversion returns null.
            thumbnail?.let { drawable -> putBinder("editor_thumbnail", TransBitmapBinder(BitmapUtils.drawableToBitmap(drawable, null)!!)) }
            // Starts the editor route with requestCode, using this Bundle as its extras.
            Starter.ActivityStarter(activity, this, PostCard("router://picture3d/photoeditor_activity"), requestCode).start()
        }
    }
}
