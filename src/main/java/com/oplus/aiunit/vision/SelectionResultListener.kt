/*
 * Routes a fragment result from the selection page to one handler object chosen by resultType. The
 * constructor stores an untyped target and a type code, and onFragmentResult casts target to the
 * class that matches the code. The two must therefore be paired when the listener is registered,
 * or the cast throws ClassCastException. Each branch reads its own bundle keys and hands the data
 * on: to menu operations through setResult or onSelectionFinished, to editor controllers, or to a
 * file-processing task. Any code outside the companion constants falls to the widget
 * picture-manager branch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumAddToAlbum
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumAddToAlbumWithProgress
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.AlbumCopyFileOperation
import com.oplus.gallery.business_lib.menuoperation.item.AlbumMoveFileOperation
import com.oplus.gallery.business_lib.menuoperation.item.ManualCreateMemoryOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToOperation
import com.oplus.gallery.business_lib.menuoperation.item.SharedAlbumSelectFileOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterState
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.widgetpage.ui.displaylist.WidgetDisplayListFragment
import com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerFragment
import com.oplus.gallery.widgetpage.ui.picturemanager.SelectionFinishListener

/**
 * @description 选图页面的结果监听，根据 resultType 把结果分发给对应的目标对象处理。
 */
class SelectionResultListener(val target: Any, val resultType: Int) : FragmentResultListener {
    /**
     * Called with the request key and the result bundle; only the sticker and widget display list
     * branches pass requestKey on.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (resultType) {
            // The bundle is stored in extraBundle before onSelectionFinished runs, so the
            // operation already holds it while it handles the same result.
            TYPE_COPY_TO -> {
                // 复制到
                (target as CopyToOperation).extraBundle = bundle
                GLog.d(
                    "CopyToOperation",
                    "setFragmentResultListener: callbackBundle is null"
                )
                target.onSelectionFinished(bundle)
            }
            TYPE_CREATE_ALBUM -> {
                (target as CreateAlbumOperation).run {
                    if (bundle == null) {
                        // 缺少参数
                        setResult(
                            "result_failed",
                            trackResult = MenuOperation.TrackResult("failed_param_no_data", "cancel")
                        )
                    } else {
                        // result_code is read with getInt, so a missing key gives 0. That differs
                        // from Activity.RESULT_OK (-1), so it is handled as a cancel.
                        val resultCode = bundle.getInt("result_code")
                        if (resultCode == Activity.RESULT_OK) {
                            // A missing path array becomes empty, so nothing is added to
                            // selectedPaths, but the activity and view checks still run.
                            val resultPathList =
                                bundle.getStringArray("result_data_list")
                                    ?: emptyArray()
                            // Paths are appended to selectedPaths before the activity and view
                            // checks, so they stay added even when the result then reports cancel.
                            selectedPaths.addAll(
                                resultPathList.map {
                                    Path.fromString(it)
                                }
                            )
                            // The fragment reference is read once for the activity and once for
                            // the view; if either is null, a warning is logged and result_cancel
                            // is sent.
                            val activity = currentFragmentRef.get()?.activity
                            if (activity == null) {
                                GLog.w("CreateAlbumOperation", "onSelectionFinished: activity is null")
                                setResult(
                                    "result_cancel",
                                    trackResult = MenuOperation.TrackResult("cancel", "cancel")
                                )
                            } else {
                                val view = currentFragmentRef.get()?.view
                                if (view == null) {
                                    GLog.w("CreateAlbumOperation", "onSelectionFinished: view is null")
                                    setResult(
                                        "result_cancel",
                                        trackResult = MenuOperation.TrackResult("cancel", "cancel")
                                    )
                                } else {
                                    // The current_bucketid entry from paramMap becomes the current
                                    // album path; when it is absent, null is passed to the add
                                    // action.
                                    val currentAlbumPath = paramMap["current_bucketid"]?.toString()
                                    // result_op_type defaults to 0. Only 1 selects copy; 0 or any
                                    // other value, such as 2, takes the move path.
                                    val opType = bundle.getInt(
                                        "result_op_type", 0
                                    )
                                    if (opType == 1) { // 1 为复制操作
                                        // fileOperation is set on the target before
                                        // launchOperation, so the copy or move operation chosen
                                        // here is in place when the launch starts.
                                        fileOperation =
                                            AlbumCopyFileOperation(target)
                                        // Copy uses the copying string, the progress-reporting add
                                        // action and CreateAlbumResultCallback; opType is
                                        // forwarded unchanged.
                                        launchOperation(
                                            activity, view, R.string.base_copying,
                                            CreateAlbumAddToAlbumWithProgress(
                                                target,
                                                currentAlbumPath
                                            ), CreateAlbumResultCallback(
                                                target,
                                                activity
                                            ), opType
                                        )
                                    } else {
                                        fileOperation =
                                            AlbumMoveFileOperation(target)
                                        // Move uses the move string, CreateAlbumAddToAlbum and
                                        // MoveResultHandler, bound to the same target and
                                        // activity.
                                        launchOperation(
                                            activity, view, R.string.base_virtual_set_move,
                                            CreateAlbumAddToAlbum(
                                                target,
                                                currentAlbumPath
                                            ), MoveResultHandler(
                                                target,
                                                activity
                                            ), opType
                                        )
                                    }
                                    // After either launch, setResult reports album_name; a null
                                    // targetAlbumName is sent as an empty string.
                                    val albumName = targetAlbumName
                                    target.setResult(
                                        resultMap = mapOf("album_name" to (albumName ?: ""))
                                    )
                                }
                            }
                        } else {
                            // Any code other than RESULT_OK counts as a cancel. For example, code
                            // 0 with download_orig_fail true shows the download-failure toast
                            // first, then sends result_cancel.
                            if (bundle.getBoolean("download_orig_fail", false)) {
                                GLog.w("CreateAlbumOperation", "onSelectionFinished: download fail")
                                ToastUtil.showShortToast(R.string.base_copy_to_down_fail)
                            }
                            GLog.w("CreateAlbumOperation", "onSelectionFinished: cancel select items.")
                            // 取消选择
                            setResult(
                                "result_cancel",
                                trackResult = MenuOperation.TrackResult("cancel", "cancel")
                            )
                        }
                    }
                }
            }
            TYPE_MANUAL_CREATE_MEMORY -> {
                // 手动创建回忆选择回调
                (target as ManualCreateMemoryOperation).onSelectionFinished(bundle)
            }
            TYPE_MOVE_TO -> {
                // 移动到
                (target as MoveToOperation).run {
                    // resultBundle is assigned before onSelectionFinished, in the same order as
                    // the copy-to branch.
                    resultBundle = bundle
                    onSelectionFinished(bundle)
                }
            }

            TYPE_BUSINESS_SHARE -> {
                // 业务自定义分享
                val extraMap = HashMap<String, Any>()
                // With no bundle, extraMap stays empty. Otherwise the whole bundle is stored under
                // result_path_list, and listeners are always notified (setResult notifies at once).
                if (bundle != null) {
                    extraMap["result_path_list"] = bundle
                }
                (target as SharedAlbumSelectFileOperation).setResult(
                    resultMap = extraMap
                )
            }

            TYPE_AI_FILTER -> {
                // ai滤镜
                (target as EditorAiFilterUIController).run {
                    // Here result_code is read as a String, unlike the Int read in the album
                    // branch. Only result_cancel stops here; any other value, null included, goes
                    // on to read result_data.
                    val code = bundle.getString("result_code")
                    if (code == "result_cancel") {
                        GLog.w("EditorAiFilterUIController", "onSelectionFinished: cancel select items.")
                    } else {
                        val path = bundle.getString("result_data")
                        if (path == null) {
                            GLog.w("EditorAiFilterUIController", "startSelectionActivity: pathStr is null")
                        } else {
                            // If the path yields no content URI, nothing changes. Otherwise the
                            // new style is applied only while mEditorState is an
                            // EditorAiFilterState.
                            DataManager.getContentUri(Path.fromString(path))?.let {
                                if (mEditorState is EditorAiFilterState) {
                                    (mEditorState as EditorAiFilterState).onGetNewStyle(it)
                                } else {
                                    null
                                }
                            }
                        }
                    }
                }
            }

            TYPE_GIF_ADD -> {
                // 制作GIF 加图
                (target as GifPhotoAddEditorUIController).run {
                    // If the editor page has no gifSynthesisManager, the selection is dropped
                    // without a log. Otherwise decoding gets the bundle, the current jump type and
                    // two callbacks bound to the same manager.
                    bundle?.let {
                        val gifSynthesisManager = editorPhotoPage?.gifSynthesisManager
                        if (gifSynthesisManager != null) {
                            gifSynthesisManager.gifSynthesisAddPhotoViewModel.decodeAllSelectionPhoto(
                                bundle = bundle, jumpType = gifSynthesisManager.gifSynthesisData.jumpType,
                                updateBitmapFromPaths = GifSynthesisUpdateAction(gifSynthesisManager),
                                updateBitmapFromOlive = OliveBitmapUpdateCallback(gifSynthesisManager)
                            )
                        }
                    }
                }
            }
            TYPE_STICKER -> {
                // Sticker results go to a helper with the controller, request key and bundle; all
                // handling happens there.
                ShowStickerSelectionDialogCoroutine.handleSelectionResult(
                    target as EditorStickerUIController,
                    requestKey,
                    bundle
                )
            }

            TYPE_WIDGET_DISPLAY_LIST -> {
                // Widget display list results are likewise passed whole to a helper, together with
                // the fragment and request key.
                WidgetSelectionCoroutine.onSelectionResult(
                    target as WidgetDisplayListFragment, requestKey, bundle
                )
            }
            else -> {
                (target as CustomPictureManagerFragment).run {
                    if (bundle == null) {
                        return
                    }
                    // Only RESULT_OK with a non-empty path array continues. A missing or empty
                    // array logs and returns, and any other code logs a cancel.
                    val resultCode = bundle.getInt("result_code")
                    if (resultCode == Activity.RESULT_OK) {
                        val resultPathList =
                            bundle.getStringArray("result_data_list")
                        if (resultPathList.isNullOrEmpty()) {
                            GLog.w(
                                "WidgetModeSelectionFragment",
                                "onSelectionFinished: no selected items."
                            )
                            return
                        }
                        val selectedPathList = resultPathList.map {
                            Path.fromString(it)
                        }
                        // A fragment with no activity returns here without building a task.
                        val activity = this.activity ?: return
                        // The converted paths are used twice: as the task input and inside
                        // SelectionFinishListener, so both see the same list. If build returns
                        // null, nothing runs.
                        FileProcessTaskBuilder(
                            activity, selectedPathList,
                            SelectionFinishListener(
                                this,
                                selectedPathList
                            ),
                            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
                        ).addTaskType(1).build()
                            ?.apply {
                                // execute starts the task, then autoCancelWhenOnDestroy ties it to
                                // the fragment's lifecycle. this@run is needed because this inside
                                // apply is the task.
                                execute()
                                BaseFileProcessTask.autoCancelWhenOnDestroy(this, this@run.lifecycle)
                            }
                    } else {
                        GLog.w(
                            "WidgetModeSelectionFragment",
                            "onSelectionFinished: cancel select items."
                        )
                    }
                }
            }
        }
    }

    /**
     * These codes are passed to the constructor. Values 0 to 8 select the branches above; any
     * other value takes the else branch, which expects a CustomPictureManagerFragment.
     */
    internal companion object {
        const val TYPE_COPY_TO = 0
        const val TYPE_CREATE_ALBUM = 1
        const val TYPE_MANUAL_CREATE_MEMORY = 2
        const val TYPE_MOVE_TO = 3
        const val TYPE_BUSINESS_SHARE = 4
        const val TYPE_AI_FILTER = 5 // Starting up the selection page for AI Filters.
        const val TYPE_GIF_ADD = 6
        const val TYPE_STICKER = 7
        const val TYPE_WIDGET_DISPLAY_LIST = 8
    }
}
