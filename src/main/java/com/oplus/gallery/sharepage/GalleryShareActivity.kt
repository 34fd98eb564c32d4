/*
 * Starts a share panel for a video-share intent. Permission approval calls initializeByIntent,
 * which runs startGalleryShareAction once. On an IO coroutine, that method turns the intent's data
 * URI into a local media item path, then picks an album path and model type. showShareDialog then
 * opens the panel on the UI thread once the activity is resumed. queryMediaItem fills the shared
 * fields mediaType and filePath, and getMediaSetPathAndModelType reads them, so the item lookup
 * must finish before the album is chosen. isScreenshotShare caches the caller package in
 * callPackage after its first non-empty lookup.
 */
package com.oplus.gallery.sharepage

import android.content.ContentUris
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.ShareActivityFinisher
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.tracing.TrackPage
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isLong
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reached through the router path above. The class is open, so subclasses can override
 * initializeByIntent.
 */
@RouterNormal(path = "router://main/gallery_share_activity")
open class GalleryShareActivity : BasePermissionsActivity(), TrackPage {

    /** 分享来源 */
    private var shareSource: String? = null
    /** 媒体类型 */
    private var mediaType = 0
    /** 文件具体路径 */
    private var filePath: String? = null
    /** 数据来源 */
    private var trackSource: String? = null
    /** 主管窗口跳转启动的包名 */
    private var callPackage: String? = null
    /** 意图是否已初始化 */
    var isInitIntent = false
    /** 主管窗口界面打开关闭 */
    override fun getTrackPage(): String = TRACK_PAGE
    /** 分享窗口是否待显示 */
    private var shareDialogPending = true

    /**
     * activity创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        GLog.d(TAG, "[onCreate] this = $this")
        super.onCreate(savedInstanceState)
        setContentView()
        LaunchExitPopupTrackHelper.trackSendEnterGallery(activityRef, "gallery_share_page")
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
    }

    /**
     * 所需权限被授权回调
     */
    override fun onNecessaryPermissionOK(isPermissionsMayChange: Boolean) {
        // Every permission callback is routed here, and initializeByIntent guards itself, so
        // repeated callbacks start the share flow at most once.
        initializeByIntent()
    }

    /**
     * 根据意图，初始化
     */
    open fun initializeByIntent() {
        // Returns before setting isInitIntent, so a later call can still initialize once the
        // dialog is gone.
        if (CTAHelper.isPermissionDialogShowing()) {
            GLog.d(TAG, "initializeByIntent, cta dialog showing")
            return
        }
        if (isInitIntent) {
            GLog.d(TAG, "initializeByIntent, has call initializeByIntent, return")
            return
        }
        // The flag is set before any work, so a second call returns at once even if this one did
        // nothing. isInitIntent is public, so outside code can reset it.
        isInitIntent = true
        GLog.d(TAG, "initializeByIntent")
        val action = intent.action

        // Only ACTION_SHARE_VIDEO is handled. Any other action starts nothing, yet still leaves
        // isInitIntent true.
        when {
            TextUtils.equals(AppBrandConstants.Action.ACTION_SHARE_VIDEO, action) -> {
                // Recents is only changed when the caller is another app; a launch from this app's
                // own package leaves it as is.
                if (packageName != ActivityManagerUtils.getCallPackage(this)) {
                    ActivityManagerUtils.setExcludeFromRecent(this, true)
                }//最近任务管理中只显示分享主面板
                startGalleryShareAction()
            }
        }
    }

    override fun onResume() {
        GLog.v(TAG, "onResume")
        super.onResume()
        // The navigation bar colour is re-chosen on each resume, since permissions may have
        // changed while the activity was in the background.
        if (PermissionHelper.isNecessaryPermissionsGranted(this)) {
            setNaviBarColor(getColor(com.support.panel.R.color.coui_panel_navigation_bar_color))
        } else {
            setNaviBarColor(Color.TRANSPARENT)
        }
    }

    override fun finish() {
        GLog.v(TAG, "finish")
        super.finish()
        // The bar is reset after super.finish, and the exit animation is overridden right after
        // the finish call.
        setNaviBarColor(Color.TRANSPARENT)
        overridePendingTransition(
            com.support.appcompat.R.anim.coui_zoom_fade_enter,
            com.support.appcompat.R.anim.coui_push_down_exit
        )
    }

    /**
     * 功能说明:Share活动
     */
    fun startGalleryShareAction() {
        // The coroutine is tied to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            shareSource = IntentUtils.getStringExtra(intent, SHARE_SOURCE)
            val contentUri = tryContextMediaUri(intent.data)
            // As a side effect this sets mediaType and filePath, which the next step reads. If no
            // item is found, mediaType stays 0.
            val itemPath = if (contentUri != null) insertAndLoadLocalMedia(contentUri) else null
            GLog.d(TAG, "startGalleryShareAction, galleryUri=$contentUri, itemPath=$itemPath")
            // With mediaType 0, both strings come back empty and the flow ends at the next check
            // without a dialog.
            val (albumPath, modelType) = getMediaSetPathAndModelType()
            if (albumPath.isEmpty()) {
                return@launch
            }
            val path = Path.fromString(albumPath)
            GLog.d(TAG, "startGalleryShareAction, albumPath=$path")
            val mediaSet = DataManager.getMediaSet(path!!)
            if (mediaSet != null) {
                // trackSource is only filled for camera shares; for other shares the tracker gets
                // null.
                if (isCameraShare) {
                    this@GalleryShareActivity.trackSource = shareSource
                }
                // An existing inputEntry is kept. Otherwise, a numeric suffix such as "123"
                // attaches an entry whose id list is [123].
                if (mediaSet.inputEntry == null) {
                    if (!TextUtils.isEmpty(path.suffix) && path.suffix.isLong()) {
                        val idList = ArrayList<Int>()
                        idList.add(path.suffix.toInt())
                        mediaSet.inputEntry =
                            LocalAlbum.LocalAlbumEntry(3, idList, "date_modified DESC, local_media._id DESC")
                    }
                }
            }
            // A missing item path is only logged; no dialog is shown.
            if (itemPath == null) {
                GLog.d(TAG, "startGalleryShareAction, itemPath is null")
            } else {
                // repeatOnLifecycle runs the block again on every return to RESUMED.
                // shareDialogPending makes sure the dialog is shown only the first time.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    withContext(Dispatchers.UI) {
                        // The flag is read and cleared on the UI dispatcher, so the check and the
                        // write happen on one thread.
                        if (!shareDialogPending) return@withContext
                        shareDialogPending = false
                        showShareDialog(itemPath, albumPath, modelType)
                    }
                }
            }
        }
    }

    /**
     * 尝试使用媒体uri
     * @param contentUri 内容uri
     * @return 可触达的媒体uri
     */
    private fun tryContextMediaUri(contentUri: Uri?): Uri? {
        var galleryUri: Uri? = null
        // A null URI or a non-file scheme is passed through unchanged. A file URI is only resolved
        // when the file exists; otherwise the result is null.
        if (contentUri != null && "file" == contentUri.scheme) {
            val file = File(contentUri.path)
            if (file.exists()) {
                var cursor: Cursor? = null
                try {
                    cursor = QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(arrayOf("_id", "bucket_id"))
                        .setWhere("_data=(?)")
                        .setWhereArgs(arrayOf(contentUri.path))
                        .setConvert(CursorConvert())
                        .setLimit("1")
                        .build()
                        .exec()
                    // Only the first row is read, and column 0 is _id from the projection. For
                    // example, _id 42 gives the images external content URI followed by "/42".
                    if (cursor != null && cursor.moveToNext()) {
                        val mediaID = cursor.getLong(0)
                        galleryUri = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$mediaID")
                    }
                } catch (e: Exception) {
                    GLog.w(TAG, "[tryContextMediaUri] query error:$e")
                } finally {
                    cursor?.close()
                }
                // If there is no match or the query failed, the original file URI is returned.
                if (galleryUri == null) {
                    galleryUri = contentUri
                }
            }
        } else {
            galleryUri = contentUri
        }
        return galleryUri
    }

    /**
     * 插入并加载本地媒体项
     */
    private fun insertAndLoadLocalMedia(contentUri: Uri): Path? {
        try {
            // parseId reads the last path segment as a number. A file URI or other non-numeric
            // ending throws, and the catch below turns that into null.
            val mediaId = ContentUris.parseId(contentUri)
            //本地media中不存在，插入本地media
            val mediaItem = queryMediaItem(mediaId, contentUri)
                ?: ApiDmManager.getMediaDBSyncDM().executeUrisSync(arrayOf(contentUri)).let {
                    queryMediaItem(mediaId, contentUri)
                }
            if (mediaItem != null) {
                return mediaItem.path
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "insertAndLoadLocalMedia, Exception = $e")
        }
        return null
    }

    /**
     * 根据媒体id查询媒体项
     */
    private fun queryMediaItem(mediaID: Long, uri: Uri?): MediaItem? {
        GLog.d(TAG, "queryByMediaId, mediaID=$mediaID; uri=$uri")
        val cursor: Cursor?
        var queryData: MediaItem? = null
        // The column indices read below (0, 2 and 14) depend on the order of this projection.
        val projection = LocalMediaItem.getProjection()
        val builder = LogStringHelper.createQueryBuilder(0, 0)
            .setProjection(projection)
            .setWhere("media_id = ?")
            .setWhereArgs(arrayOf(mediaID.toString()))
        cursor = VisionUtils.execQuery(builder)
        // Only the first matching row is used. With no row, queryData stays null.
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(0)
            // These writes are the shared state that getMediaSetPathAndModelType and
            // getShareAlbumPath depend on.
            mediaType = cursor.getInt(14)//通过查询得到媒体类型
            filePath = cursor.getString(2)//具体路径
            // Every value other than MEDIA_TYPE_IMAGE, not only video, is mapped to a video item
            // path.
            val itemPath = if (mediaType == MEDIA_TYPE_IMAGE)
                LocalImage.ITEM_PATH.getChild(id) else LocalVideo.ITEM_PATH.getChild(id)
            if (itemPath != null) {
                val mediaObject = DataManager.getMediaObject(itemPath)
                val item = if (mediaObject is MediaItem) mediaObject else null
                // A cached MediaItem is reused only if it already has a file path; otherwise the
                // item is loaded or refreshed from this cursor row.
                queryData =
                    if (item != null && item.filePath != null) item else LocalMediaItem.loadOrUpdateItem(
                        itemPath,
                        cursor
                    )
            }
        }
        cursor?.close()
        return queryData
    }

    /**
     * Returns (albumPath, modelType). Both are empty when mediaType is neither image nor video, or
     * when no storage directory is found for an image.
     */
    private fun getMediaSetPathAndModelType(): Pair<String, String> {
        var modelType = ""
        var albumPath = ""
        // When the extra is missing, the default is true, so the internal directory is used.
        val isSdcardOnly = IntentUtils.getBooleanExtra(
            intent,
            KEY_IS_INTERNAL_SDCARD,
            true
        )
        if (mediaType == MEDIA_TYPE_IMAGE) {
            // A missing external directory falls back to the internal one; only then is the lookup
            // given up. dirFile is only used for this null check.
            var dirFile: File? = if (isSdcardOnly) OplusEnvironment.getInternalSdDirectory() else OplusEnvironment.getExternalSdDirectory()
            if (dirFile == null) {
                GLog.w(TAG, "getMediaSetPathAndModelType: isInternalSdcard=$isSdcardOnly, dirFile is null.")
                dirFile = OplusEnvironment.getInternalSdDirectory()
            }
            if (dirFile == null) {
                GLog.e(TAG, "getMediaSetPathAndModelType: internal sdcard directory is null.")
                return Pair("", "")
            }
            // Camera shares pick their album from the lock state at the time of the call, not from
            // the file's folder.
            if (isCameraShare) {
                modelType = "/Ext/Model"
                albumPath =
                    if (KeyguardManagerUtils.isKeyguardLocked()) {
                        SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA
                    } else {
                        SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA
                    }.toString()
            } else {
                modelType = "/Local/LocalAlbum"
                var shotAlbumPathItem: Path = SourceConstants.Local.PATH_ALBUM_ANY_ALL
                // Screenshot shares first call deleteShareItemsIfNecessary, then narrow the album
                // from the all-media path to the image path.
                if (isScreenshotShare) {
                    ShareUtils.deleteShareItemsIfNecessary()
                    shotAlbumPathItem = SourceConstants.Local.PATH_ALBUM_ANY_IMAGE
                }
                albumPath = getShareAlbumPath(shotAlbumPathItem)
            }
        } else if (mediaType == MEDIA_TYPE_VIDEO) {
            // Videos always use the timeline album, with no storage or source checks.
            modelType = "/Local/TimelineAlbum"
            albumPath = SourceConstants.Local.PATH_ALBUM_TIMELINE_ANY.toString()
        }
        return Pair(albumPath, modelType)
    }

    private fun getShareAlbumPath(shotAlbumPathItem: Path): String {
        // The bucket id comes from filePath as set by queryMediaItem. It is appended as a child
        // segment, for example bucket 555 gives the album path plus "/555".
        val bucketId = FilePathUtils.getBucketId(filePath)
        return shotAlbumPathItem.getChild(bucketId.toString()).toString()
    }

    /**
     * True only when the shareSource extra is exactly "camera" or "edit_camera". A null extra
     * gives false.
     */
    private val isCameraShare get() = TextUtils.equals(shareSource, TABTOOLBAR_USER_ACTION_CAMERA_VALUE)
            || TextUtils.equals(shareSource, TABTOOLBAR_USER_ACTION_EDIT_CAMERA_VALUE)

    private val isScreenshotShare: Boolean
        get() {
            // Only looks up while empty: callingPackage first, then the referrer. A lookup that
            // finds nothing is tried again on the next access.
            if (TextUtils.isEmpty(callPackage)) {
                callPackage = callingPackage
                if (TextUtils.isEmpty(callPackage)) {
                    callPackage = ActivityManagerUtils.reflectGetReferrer(this)
                }
                GLog.d(TAG, "isScreenShortcutShare callPackageName = $callPackage")
            }
            // True only for the two package names listed here.
            return callPackage == "com.oplus.screenshot" || callPackage == "com.android.systemui"
        }

    private fun showShareDialog(itemPath:Path, albumPath:String, modelType:String) {
        // The keys below are read by ShareHelper. order_revert is false only for camera shares,
        // and is_show_share_delete follows the screenshot check.
        val mediaDetailAnimBean = Bundle()
        mediaDetailAnimBean.putString("view_data_id", albumPath)
        mediaDetailAnimBean.putString("model_type", modelType)
        mediaDetailAnimBean.putBoolean("is_show_share_delete", isScreenshotShare)
        mediaDetailAnimBean.putBoolean("is_from_external", true)
        mediaDetailAnimBean.putBoolean("order_revert", !isCameraShare)
        // The same itemPath is passed in both item positions. ShareActivityFinisher receives this
        // activity.
        ShareHelper.showShareDialog(
            this,
            mediaDetailAnimBean,
            itemPath,
            itemPath,
            ShareActivityFinisher(this),
            TrackCallerEntry(trackPage, trackSource = trackSource)
        )
    }

    companion object {
        private const val TAG = "GalleryShareActivity"
        private const val TRACK_PAGE = "gallery_share_activity"

        /** 查询得到的图片媒体类型 */
        private const val MEDIA_TYPE_IMAGE = 1
        /** 查询得到的视频媒体类型 */
        private const val MEDIA_TYPE_VIDEO = 3

        /**
         * Public intent extra keys and shareSource values that callers use to build the launch
         * intent.
         */
        const val KEY_IS_INTERNAL_SDCARD = "isInternalSdcard"
        const val SHARE_SOURCE = "shareSource"
        const val TABTOOLBAR_USER_ACTION_CAMERA_VALUE = "camera"
        const val TABTOOLBAR_USER_ACTION_EDIT_CAMERA_VALUE = "edit_camera"
    }
}
