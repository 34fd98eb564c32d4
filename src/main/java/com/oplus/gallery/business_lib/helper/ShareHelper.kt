/*
 * Starts sharing of gallery media. It either hands the job to the in-app share menu action or, for
 * container users, builds a system chooser intent from MediaStore content Uris. showShareDialog
 * checks a feature switch first and reports progress to the caller through the STATE_ constants.
 * The showLimitToast overloads and isSelectedCountOverLimit check shares against a count ceiling
 * and post a toast on the UI dispatcher. downloadOrigAndShare first runs downloadOriginalPhoto,
 * whose success path clears transform caches. Only then does it choose between privacy erasure,
 * format conversion or a direct share of the caller's intent.
 */
package com.oplus.gallery.business_lib.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.ArraySet
import androidx.collection.arraySetOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.securityshare.data.ShareConfig
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享相关的辅助方法
 */
object ShareHelper {
    private const val TAG = "ShareHelper"

    /**
     * Passed as the share position or type when no particular target app was picked;
     * downloadOrigAndShare hands it to both the security share and the format converter.
     */
    const val DEFAULT_SHARED_APP_INDEX: Int = -1

    /**
     * 分享时在 Bundle 中传递焦点 Path 的键
     */
    const val KEY_ITEM_PATH = "key-media-path"

    /**
     * 分发的状态
     */
    const val STATE_DISMISS_AND_EXIT_EDIT_MODE: Int = 0

    /**
     * 分发的状态
     */
    const val STATE_DISMISS_AND_UPDATE_SELECTED_SHOW: Int = 1

    /**
     * 分发的状态
     */
    const val STATE_SHARE_FAILED_BY_LARGE_COUNT: Int = 2

    /**
     * 分发的状态
     */
    const val STATE_SHARE_BY_SYSTEM_SHARE: Int = 3
    // 分享数量上限
    const val SEND_MAX_LIMIT: Int = 1000

    /**
     * Show share dialog
     *
     * @param activity The current activity
     * @param bundle Data passed to the share action
     * @param distributePath Special path. If not null, it is put into the bundle with [KEY_ITEM_PATH].
     * @param paths The paths will be distributed
     * @param updateShowCallback Receives the share state
     * @param trackCallerEntry trackCallerEntry
     */
    @JvmStatic
    fun showShareDialog(
        activity: BaseActivity,
        bundle: Bundle,
        distributePath: Path? = null,
        paths: Set<Path>,
        updateShowCallback: ((Int) -> Unit)? = null,
        trackCallerEntry: TrackCallerEntry,
    ) {
        // This check runs before anything else. When the switch is off the user only gets a toast,
        // updateShowCallback is never invoked and the usage time at the end is not updated.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_gallery_share")) {
            ToastUtil.showShortToast(BaseR.string.base_feature_is_disabled_tip)
            return
        }
        // 非容器用户走菜单分享，容器用户走系统分享
        if (!FeatureUtils.isContainerUser()) {
            // The menu route passes the activity, bundle, a fresh Intent, the callback and the
            // track entry to the share action builder. The paths set is not given to the builder,
            // only the bundle and the focus path written into it.
            MenuOperationManager.doAction(
                18,
                MenuActionGetter.getShare().builder.setActivity(activity).apply {
                    // The focus path is stored as its string form in the caller's own Bundle, so
                    // the caller's object is changed as well.
                    distributePath?.also {
                        bundle.putString(KEY_ITEM_PATH, distributePath.toString())
                    }
                }.setBundle(
                    bundle,
                ).setIntent(
                    Intent(),
                ).setUpdateShowCallback(
                    updateShowCallback,
                ).setTrackCallerEntry(trackCallerEntry).build(),
            )
        } else {
            // The container route checks the count itself from the selection id in the bundle.
            // Over the limit it reports STATE_SHARE_FAILED_BY_LARGE_COUNT and returns, which also
            // skips the usage-time update at the end of the method.
            if (showLimitToast(bundle = bundle)) {
                updateShowCallback?.invoke(STATE_SHARE_FAILED_BY_LARGE_COUNT)
                return
            }
            // The intent is built in the activity's lifecycle scope, so a destroyed activity
            // cancels it before the chooser starts. This coroutine may still be running after
            // showShareDialog has returned.
            activity.lifecycleScope.launch {
                // A read grant lets the chosen target open the content Uris carried in
                // EXTRA_STREAM.
                val shareIntent = Intent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Zero or one path uses ACTION_SEND with a single stream; two or more use
                // ACTION_SEND_MULTIPLE with a Uri list.
                if (paths.size <= 1) {
                    if (paths.isNotEmpty()) {
                        shareIntent.action = Intent.ACTION_SEND
                        val uriWithMime = withContext(Dispatchers.CPU) {
                            PathToUriConvert.convert(paths.first())
                        }
                        shareIntent.type = uriWithMime.second
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uriWithMime.first)
                    } else {
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "image/*"
                        GLog.w(TAG, "showShareDialog: paths is 0.")
                    }
                } else {
                    shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                    val cache = withContext(Dispatchers.CPU) {
                        PathsToUrisConvert.convert(paths)
                    }
                    shareIntent.type = cache.second
                    // A null Uri collection leaves this list empty instead of failing.
                    val uris: ArrayList<Uri> = ArrayList<Uri>().also {
                        cache.first?.also { pathCache -> it.addAll(pathCache) }
                    }
                    shareIntent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,
                        uris,
                    )
                }
                // ActivityNotFoundException is caught so a missing chooser target only logs and
                // shows a toast.
                try {
                    activity.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            activity.resources.getString(BaseR.string.base_share),
                        ),
                    )
                } catch (e: ActivityNotFoundException) {
                    GLog.e(TAG, "showSysShareDialog, handleMsg oShare:", e)
                    ToastUtil.showShortToast(BaseR.string.base_oshare_state_transit_failed)
                }
                // Reported after the chooser start attempt, whether it succeeded or threw.
                updateShowCallback?.invoke(STATE_SHARE_BY_SYSTEM_SHARE)
            }
        }
        // Runs synchronously on both routes. On the container route it runs before the coroutine
        // above has built the intent.
        ApiDmManager.cloudSyncDM.updateUsageTime(paths.toMutableList())
    }

    /**
     * 以 [selectionPath] 创建临时选择数据后分享 [focusPath]，回调时销毁该选择数据
     */
    @JvmStatic
    fun showShareDialog(
        activity: BaseActivity,
        bundle: Bundle,
        focusPath: Path,
        selectionPath: Path,
        updateShowCallback: ((Int) -> Unit)? = null,
        trackCallerEntry: TrackCallerEntry,
    ) {
        // The temporary selection holds selectionPath, while the shared set holds only focusPath.
        // Its id goes into the bundle under the same key that showLimitToast reads.
        val selectionData = PathSelectionManager.INSTANCE.createSelectionData()
        selectionData.selectItem(selectionPath)
        bundle.putInt("key_selection_data_id", selectionData.selectionDataId)
        // The wrapping callback destroys the temporary selection before forwarding the state, so
        // the selection stays alive until the first state is reported.
        showShareDialog(
            activity,
            bundle,
            focusPath,
            arraySetOf(focusPath),
            { state ->
                PathSelectionManager.INSTANCE.destroyData(selectionData.selectionDataId)
                updateShowCallback?.invoke(state)
            },
            trackCallerEntry,
        )
    }

    /**
     * 判断选择的item数量是否大于上限值，默认1000，返回true则toast提示
     * @param bundle 分发需要的数据集(都是分发的相关数据)
     * @param count 选中的item数量
     * @param selectionDataParam 选择数据，为空时从 bundle 中读取
     * @param limit 当前分发的上限
     * @return true 超过上限，否则false
     */
    fun showLimitToast(
        bundle: Bundle? = null,
        count: Int? = null,
        selectionDataParam: SelectionData<Path> ? = null,
        limit: Int = SEND_MAX_LIMIT,
    ): Boolean {
        // The count is taken from the first source that resolves: the explicit count, then
        // selectionDataParam, then the selection found by the bundle's id. If none resolves, the
        // count is 0.
        val selectedCount = count ?: run {
            val selectionDataObject = selectionDataParam ?: run {
                val selectionDataId = bundle?.getInt("key_selection_data_id")
                selectionDataId?.let { PathSelectionManager.INSTANCE.getSelectionData(it) }
            }
            selectionDataObject?.getSelectedItemCount() ?: 0
        }
        // Example: 1001 selected with the default limit of 1000 shows the toast and returns true;
        // exactly 1000 returns false.
        return if (isSelectedCountOverLimit(selectedCount, limit)) {
            showSendLimitToast()
            true
        } else {
            false
        }
    }

    /**
     * 判断选择的item数量是否大于上限值，默认1000，返回true则toast提示
     * @param selectedCount item数量
     * @param limit 限制的边界
     */
    fun showLimitToast(selectedCount: Int, limit: Int = SEND_MAX_LIMIT): Boolean {
        // Same decision as the overload above, but the count is already known, so no bundle or
        // selection lookup happens.
        return if (isSelectedCountOverLimit(selectedCount, limit)) {
            showSendLimitToast()
            true
        } else {
            false
        }
    }

    /**
     * The comparison is strictly greater than, so a count equal to the limit is allowed.
     */
    fun isSelectedCountOverLimit(count: Int, limit: Int = SEND_MAX_LIMIT): Boolean {
        GLog.d(TAG, "selectedCountOverLimit. count=$count, limit=$limit")
        return (count > limit)
    }

    /**
     * 显示超过发送限制次数的提示
     */
    fun showSendLimitToast() {
        // Posted to the UI dispatcher on the app-wide scope, so callers on any thread can use it.
        // It is not tied to any activity lifecycle.
        AppScope.launch(Dispatchers.UI) {
            ToastUtil.showShortToast(BaseR.string.base_send_limit)
        }
    }

    @JvmStatic
    fun downloadOriginalPhoto(
        activity: BaseActivity?,
        lifecycle: Lifecycle,
        session: WorkerSession,
        selectedItems: List<Path>,
        successCallback: ((List<Path>) -> Unit)?,
    ) {
        // A null activity ends the call silently, and successCallback is never invoked.
        activity ?: return
        GLog.d(TAG, "[downloadOriginalPhoto] Execute file process task")
        // The task is built, started and bound to the lifecycle on the UI dispatcher inside the
        // activity's scope.
        activity.lifecycleScope.launch(Dispatchers.UI) {
            val task = FileProcessTaskBuilder(
                activity,
                selectedItems,
                object : FinishListener {
                    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
                        GLog.d(
                            TAG,
                            "[downloadOriginalPhoto-onFinished] success: $success , errCode: $errCode , errMsg: $errMsg"
                        )
                        // Only success continues. On failure nothing is reported to the caller. On
                        // success, a finishing or destroyed activity also stops the chain before
                        // the cache cleanup.
                        if (success) {
                            if (activity.isFinishing || activity.isDestroyed) {
                                GLog.w(TAG, "[downloadOriginalPhoto-onFinished] activity is invalid!")
                                return
                            }
                            // clean up cache
                            cleanUpCache(activity, session)
                            // The callback is relaunched on the UI dispatcher and runs after
                            // onFinished returns. It receives the original selectedItems list, not
                            // a list from the task.
                            activity.lifecycleScope.launch(Dispatchers.UI) {
                                successCallback?.invoke(selectedItems)
                            }
                        }
                    }
                },
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_SHARE,
            ).addTaskType(1).build()
            // The builder can return null. In that case nothing is executed and no callback
            // follows.
            task ?: return@launch
            task.execute()
            BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle)
        }
    }

    /**
     * share single or multi media files,
     */
    @JvmStatic
    fun downloadOrigAndShare(
        activity: BaseActivity,
        lifecycle: Lifecycle,
        session: WorkerSession,
        intent: Intent?,
        selectedItems: List<Path>,
        shareConfig: ShareConfig?,
        handleShareAction: (Intent) -> Unit,
    ) {
        // A null intent ends the call before any download starts.
        intent ?: return
        // Created before the download so that its flags, built from shareConfig, can be logged now
        // and used to choose the branch later.
        val securityShareHelper = SecurityShareHelper(activity, session, shareConfig)
        GLog.d(TAG) {
            "[downloadOrigAndShare] Config [" +
                "isEraseLocationInfo = ${securityShareHelper.isEraseLocationInfo} , " +
                "isEraseShotInfo = ${securityShareHelper.isEraseShotInfo} , " +
                "isNeedConvertImage = ${securityShareHelper.isNeedConvertImage} , " +
                "isNeedConvertVideo = ${securityShareHelper.isNeedConvertVideo}]"
        }
        // Sharing waits for the originals. Everything below runs only from the success callback,
        // on the IO dispatcher.
        downloadOriginalPhoto(activity, lifecycle, session, selectedItems) { downloadedPaths ->
            activity.lifecycleScope.launch(Dispatchers.IO) {
                GLog.d(TAG) {
                    "[downloadOrigAndShare] pathList size = ${downloadedPaths.size}"
                }
                // Share scores are updated with the downloaded paths before a branch is chosen.
                ShareUtils.updateShareAddScore(ArraySet(downloadedPaths))
                // Order matters: privacy erasure wins over format conversion. With both an erase
                // flag and a convert flag set, only the security share runs. The caller's intent
                // is used unchanged only when neither applies.
                when {
                    securityShareHelper.isEraseAnyPrivacyInfo -> {
                        // A copy of the intent goes to the security share, and handleShareAction
                        // later receives that same copy.
                        val securityShareIntent = Intent(intent)
                        securityShareHelper.handleShareAction = { handleShareAction(securityShareIntent) }
                        securityShareHelper.startSecurityShare(
                            shareIntent = securityShareIntent,
                            shareType = DEFAULT_SHARED_APP_INDEX,
                            pathList = selectedItems.toList(),
                            requestTag = AppBrandConstants.Package.PACKAGE_NAME_OSHARE,
                        )
                    }

                    securityShareHelper.isConvertAnyFormat -> {
                        // Conversion gets its own copy of the intent. The callback's path set
                        // updates the media items in that copy before handleShareAction runs, and
                        // its first argument is ignored.
                        val heifConverter = ShareConvertHelper(
                            activity = activity,
                            workerSession = session,
                            selectedPaths = ArraySet(selectedItems),
                        ) { _, pathSet ->
                            val heifIntent = Intent(intent)
                            ShareUtils.updateShareIntent(
                                intent = heifIntent,
                                sharePaths = ArraySet(selectedItems),
                                updateMediaItems = pathSet,
                            )
                            handleShareAction(heifIntent)
                        }
                        heifConverter.checkConvertAndShare(
                            position = DEFAULT_SHARED_APP_INDEX,
                            isNeedConvertImage = securityShareHelper.isNeedConvertImage,
                            isNeedConvertVideo = securityShareHelper.isNeedConvertVideo,
                            packageName = AppBrandConstants.Package.PACKAGE_NAME_OSHARE,
                        )
                    }

                    else -> {
                        // Here the caller's intent object itself is passed, not a copy.
                        handleShareAction(intent)
                    }
                }
            }
        }
    }

    /**
     * Queues cleanup for the HEIF and HDR video transform caches and for the security share cache.
     * downloadOriginalPhoto calls it after a successful download, before the share continues.
     */
    fun cleanUpCache(localActivity: Activity, session: WorkerSession) {
        val transformManager = TransformManager(localActivity, session, true)
        transformManager.submitCacheCleanUpTask(TransformType.HEIF)
        transformManager.submitCacheCleanUpTask(TransformType.HDR_VIDEO)
        SecurityShareHelper.submitCacheCleanUpTask()
    }

    /**
     * Builds a primary external volume Uri from the path's suffix. Paths that are neither image
     * nor video give null.
     */
    fun Path.getMediaUri(): Uri? {
        return when {
            TypeFilterUtils.isImage(this) -> MediaStoreUriHelper.getUri(suffix, MediaStore.VOLUME_EXTERNAL_PRIMARY, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            TypeFilterUtils.isVideo(this) -> MediaStoreUriHelper.getUri(suffix, MediaStore.VOLUME_EXTERNAL_PRIMARY, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            else -> null
        }
    }

    object PathToUriConvert : IConvert<Path, Pair<Uri?, String>> {
        override fun convert(path: Path?): Pair<Uri?, String> {
            // The MIME type below is chosen regardless of whether a Uri was found.
            val uri = path ?. getMediaUri()
            val type = when {
                TypeFilterUtils.isImage(path) -> "image/*"
                TypeFilterUtils.isVideo(path) -> "video/*"
                else -> "*/*"
            }
            return uri to type
        }
    }

    object PathsToUrisConvert : IConvert<Collection<Path>, Pair<Collection<Uri>?, String>> {
        override fun convert(paths: Collection<Path>?): Pair<Collection<Uri>?, String> {
            var type: String? = null
            val uris = paths ?.let {
                ArrayList<Uri>().also { uris ->
                    paths.forEach { path ->
                        path.getMediaUri() ?.let {
                            val tempType = when {
                                TypeFilterUtils.isImage(path) -> "image/*"
                                TypeFilterUtils.isVideo(path) -> "video/*"
                                else -> "*/*"
                            }
                            if (type == null) {
                                type = tempType
                            } else {
                                if (type != tempType) {
                                    type = "*/*"
                                }
                            }
                            uris.add(it)
                        }
                    }
                }
            }
            return uris to (type ?: "*/*")
        }
    }
}
