/*
 * Builds and adjusts share intents for gallery media and decides how the share page shows the
 * PACKAGE_NAME_OSHARE entry. makeShareIntent turns Paths into content Uris plus an
 * extra_path_array list, wrapShareIntent adds the isSendByNfc marker, updateShareIntent swaps in
 * replacement Uris, and parseSharePaths reads the path list back. setShareDeleteItems fills the
 * pendingDeletePaths queue and mirrors it into a SharedPreferences string;
 * deleteShareItemsIfNecessary rebuilds the queue from that string when it is empty, recycles the
 * batch and removes the key. Panel decisions combine the region flag, the brand flag, API levels
 * and whether the share activity resolves.
 */
package com.oplus.gallery.business_lib.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.content.pm.ResolveInfo

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.recycleBin.RecycleHelper
import com.oplus.gallery.business_lib.securityshare.data.ShareConfig
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 分享工具类 **/
object ShareUtils {
    /**
     * Returned by getOShareTypeInSharePage; each value is one way the share page presents the
     * share entry, and HIDE is also the fallback when no rule matches.
     */
    enum class OShareShowType {
        SHOW_WITH_NEW_UI, // OShare显示为新分享面板显示
        SHOW_WITH_OLD_UI, // OShare显示为，老是单独入口（oshare.ui.ShareActivity）
        SHOW_IN_APP_LIST, // OShare显示为常用app显示
        HIDE, // 不显示OShare
    }

    const val PACKAGE_NAME_NEARBY = "com.google.android.gms"

    const val KEY_WINDOWING_MODE = "android.activity.windowingMode"

    /**
     * Paths waiting to be recycled after a share. Every access synchronizes on the list itself,
     * and its contents are mirrored to the select_item_path preference so the queue can be rebuilt
     * after a restart.
     */
    private val pendingDeletePaths = ArrayList<Path>()

    // Apps that do not support window mode
    private val windowModeBlockedPackages = arrayOf(
        "com.coloros.smartsidebar",
        "jp.naver.line.android"
    )

    /**
     * 是否需要在媒体item中显示分享的删除
     */
    private var shareDeleteIconEnable = false

    /**
     * Computed once: the coloros class name in the CN region or whenever isOnePlusBrand() is
     * false, and the oplus class name only for isOnePlusBrand() outside the CN region.
     * getOShareResolveInfo and supportNewSharePanel both resolve this component, so it must match
     * the installed share app.
     */
    val OPLUS_RESOLVER_OSHARE_CLASS_NAME by lazy {
        if (isRegionCN || !isOnePlusBrand()) {
            "com.coloros.oshare.ui.ShareActivity"
        } else {
            "com.oplus.oshare.ui.ShareActivity"
        }
    }

    /**
     * Read once from the is_region_cn config flag and cached by lazy for the life of the process,
     * so later config changes are not seen.
     */
    @JvmStatic
    val isRegionCN by lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    /**
     * True only outside the CN region when the device's first API level is at least U; cached once
     * like isRegionCN.
     */
    @JvmStatic
    val isExportFirstApiLevelAtLeastU by lazy { !isRegionCN && ApiLevelUtil.isFirstApiLevelAtLeastU() }

    // 4: share operation bit
    @JvmStatic
    fun isShareSupported(path: Path): Boolean = (DataManager.getSupportedOperations(path) and 4L) != 0L

    /**
     * 检查是否可以在分屏下分享。
     *
     *  @param context - The context.
     *  @param packageName - 要检查的用以分屏分享的应用包名。
     * @return true if share to zoom window, false otherwise.
     */
    @JvmStatic
    fun canShareToZoomWindow(
        context: Context,
        packageName: String,
    ): Boolean {
        // The setting defaults to 0 when absent, so zoom-window sharing stays off unless it is
        // exactly 1, and the package must also pass the isSupportWindowMode block list.
        val isSupportWindowMode =
            Settings.System.getInt(context.contentResolver, "setting_zoomwindow_open_from_share", 0) == 1
        return isSupportWindowMode && isSupportWindowMode(packageName)
    }

    /**
     * Returns at once and does the work on the IO dispatcher. If the in-memory queue is empty, for
     * example after a process restart, it is refilled from the saved string; the batch is then
     * recycled through RecycleHelper and the saved key removed.
     */
    @JvmStatic
    fun deleteShareItemsIfNecessary() {
        AppScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            synchronized(pendingDeletePaths) {
                if (pendingDeletePaths.size <= 0) {
                    val preference =
                        ContextGetter.context.getSharedPreferences("shared_need_delete_item_preference", Context.MODE_PRIVATE)
                    // A missing saved string ends the coroutine. A saved value such as "a|b|"
                    // splits into "a", "b" and a trailing empty piece; pieces for which
                    // Path.fromString gives null or an empty path are skipped.
                    val deletePaths = preference?.getString("select_item_path", null)?.split("|") ?: return@launch
                    deletePaths.forEach { pathString ->
                        val path = Path.fromString(pathString)
                        if (path != null && path.toString().isNotEmpty()) {
                            pendingDeletePaths.add(path)
                        }
                    }
                }
            }
            // Checked outside the lock so an empty queue returns without creating a RecycleHelper.
            if (pendingDeletePaths.size <= 0) {
                return@launch
            }

            // The recycle, the clear and the key removal happen under one lock, so the same batch
            // is not recycled twice. The saved key is removed only after recycle returns; if
            // recycle throws, the key stays for the next call.
            synchronized(pendingDeletePaths) {
                // Re-checked under the lock because another call may have emptied the list between
                // the two synchronized blocks.
                if (pendingDeletePaths.size > 0) {
                    val recycleHelper = RecycleHelper()
                    recycleHelper.recycle(pendingDeletePaths, false)
                    pendingDeletePaths.clear()
                }

                ContextGetter.context.getSharedPreferences(
                    "shared_need_delete_item_preference",
                    Context.MODE_PRIVATE
                )
                    ?.edit()?.remove("select_item_path")?.apply()
            }
        }
    }

    @JvmStatic
    fun getOSharePackageName(): String = AppBrandConstants.Package.PACKAGE_NAME_OSHARE

    /** Opens the OShare app's own page; logged when it is not installed. */
    @JvmStatic
    fun openOsharePage(context: Context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; that case is only logged.
        val intent = context.packageManager.getLaunchIntentForPackage(getOSharePackageName())
        if (intent == null) {
            GLog.w("ShareUtils", "openOsharePage: no launch page")
            return
        }
        // NEW_TASK is added because the context may not be an Activity; a start failure such as
        // ActivityNotFoundException is logged instead of thrown.
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { GLog.e("ShareUtils", "openOsharePage: start failed", it) }
    }

    /**
     * Copies the caller's intent so its action, type and extras are kept while the component is
     * forced to the share activity; resolveActivity then reports whether that exact activity can
     * take it, or null. The caller's intent is left unchanged.
     */
    @JvmStatic
    fun getOShareResolveInfo(intent: Intent?): ResolveInfo? {
        val oShareIntent = Intent(intent)
        oShareIntent.component =
            ComponentName(AppBrandConstants.Package.PACKAGE_NAME_OSHARE, OPLUS_RESOLVER_OSHARE_CLASS_NAME)
        val resolveInfo = ContextGetter.context.packageManager?.resolveActivity(oShareIntent, 0)
        return resolveInfo
    }

    // 分享界面获取Oshare的显示样式
    @JvmStatic
    fun getOShareTypeInSharePage(): OShareShowType {
        // Decision order: feature off gives HIDE; with the new panel, CN gives SHOW_WITH_NEW_UI
        // and other regions depend on brand and API level; with the old panel, CN or a non-OnePlus
        // brand gives SHOW_WITH_OLD_UI. Example: non-CN, isOnePlusBrand() false, Android U whose
        // first API level is below U gives SHOW_IN_APP_LIST; the same device first shipped on U
        // matches nothing and falls through to HIDE.
        if (!FeatureUtils.isSupportOplusShare()) {
            return OShareShowType.HIDE
        } else if (supportNewSharePanel()) {
            if (isRegionCN) {
                return OShareShowType.SHOW_WITH_NEW_UI
            } else if (isOnePlusBrand()) {
                // OnePlus机型（非国内）在V及以上版本以常用app显示
                if (ApiLevelUtil.isApiLevelAtLeastV()) {
                    return OShareShowType.SHOW_IN_APP_LIST
                }
            } else {
                // 非OnePlus机型（非国内）在V及以上版本，或首个版本低于U的U版本上以常用app显示
                if (ApiLevelUtil.isApiLevelAtLeastV() ||
                    (ApiLevelUtil.isAndroidU() && !ApiLevelUtil.isFirstApiLevelAtLeastU())
                ) {
                    return OShareShowType.SHOW_IN_APP_LIST
                }
            }
        } else if (isRegionCN || !isOnePlusBrand()) {
            return OShareShowType.SHOW_WITH_OLD_UI
        }
        return OShareShowType.HIDE
    }

    /**
     * 获取当前的分享配置信息
     *
     * @return shareConfig
     */
    @JvmStatic
    fun getShareConfig(): ShareConfig {
        // Builds a fresh ShareConfig on every call, so a changed preference is seen by the next
        // call; both erase preferences default to false.
        val shareConfig = ShareConfig()
        shareConfig.isEraseLocation = ComponentPrefUtils.getBooleanPref(
            ContextGetter.context,
            "pref_security_share_send_erase_location",
            false
        )
        shareConfig.isEraseShotInfo = ComponentPrefUtils.getBooleanPref(
            ContextGetter.context,
            "pref_security_share_send_erase_take_photo",
            false
        )
        // Image conversion needs both the user preference and the HEIF conversion capability
        // reported by HeifHelper.
        shareConfig.isImageConvertFormat =
            HeifHelper.isPrefHeifConvertEnable && HeifHelper.isHeifConvertEnable
        shareConfig.isVideoConvertFormat = HDRVideoTransformHelper.getHdrConvertFunctionStatus()
        return shareConfig
    }

    @JvmStatic
    fun getShowShareDeleteIconEnable(): Boolean = shareDeleteIconEnable

    /**
     * True as soon as one path carries the share bit; a null or empty set gives false.
     */
    @JvmStatic
    fun hasSupportSharePath(sharePaths: Set<Path>?): Boolean =
        sharePaths?.firstOrNull { isShareSupported(it) } != null

    /**
     * 是否显示分享的删除按钮
     */
    @JvmStatic
    fun isDeleteSharePhotoEnable(): Boolean =
        shareDeleteIconEnable && ConfigAbilityWrapper.getBoolean("allow_share_delete", false)

    /**
     * True only with the new panel, outside the CN region, on V or later, and when either the
     * first API level is at least U or isOnePlusBrand() is true.
     */
    @JvmStatic
    fun isIphoneShowInAppList(): Boolean {
        return supportNewSharePanel() && !isRegionCN && ApiLevelUtil.isApiLevelAtLeastV() &&
                (ApiLevelUtil.isFirstApiLevelAtLeastU() || isOnePlusBrand())
    }

    /**
     * The new-UI custom view is used only in the CN region and only when supportNewSharePanel()
     * holds.
     */
    @JvmStatic
    fun isOShareCustomViewUseNewUI(): Boolean {
        return supportNewSharePanel() && isRegionCN
    }

    @JvmStatic
    fun isOnePlusBrand(): Boolean {
        // Unlike isRegionCN this flag is not cached and is read on every call.
        return ConfigAbilityWrapper.getBoolean("is_oneplus_brand", false, false)
    }

    // 判读杜比的编解码能力
    @JvmStatic
    fun isSupportDolbyCodec(): Boolean = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
            && ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")

    // HLG编码能力
    @JvmStatic
    fun isSupportHlgCodec(): Boolean = ConfigAbilityWrapper.getBoolean("is_support_hlg_encode")

    /**
     * Reads a secure setting that defaults to 0, so only an explicit 1 enables it; it queries the
     * content resolver, hence the worker-thread mark.
     */
    @JvmStatic
    @WorkerThread
    fun isSupportNfcPhoneShare(context: Context): Boolean {
        return Settings.Secure.getInt(
            context.contentResolver,
            "nfc_phone_share_support_settings", 0
        ) == 1
    }

    /**
     * Case-insensitive match against windowModeBlockedPackages; any package not in that array is
     * allowed.
     */
    @JvmStatic
    fun isSupportWindowMode(packageName: String): Boolean {
        for (blockedPackage in windowModeBlockedPackages) {
            if (packageName.equals(blockedPackage, ignoreCase = true)) {
                return false
            }
        }
        return true
    }

    /**
     * The resulting ACTION_SEND intent carries only the isSendByNfc marker and the error code,
     * with no stream or type; its extras are logged before returning.
     */
    @JvmStatic
    fun makeShareErrorIntent(error: Int): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra("isSendByNfc", true)
        intent.putExtra("errorCode", error)
        GLog.w(
            "ShareUtils",
            LogMessageBuilder.newLogBuilder("makeShareErrorIntent[Finished] intent = ")
                .append(intent.extras).toString()
        )
        return intent
    }

    /**
     * return media share intent
     */
    @JvmStatic
    @WorkerThread
    fun makeShareIntent(sharePaths: Set<Path>?, isCheckSecurity: Boolean = false): Intent? {
        // A null or empty set gives null rather than an empty intent.
        if (sharePaths.isNullOrEmpty()) {
            return null
        }
        val sharePathsIntent = Intent()

        val uris = ArrayList<Uri>()
        val pathList = ArrayList<String>()
        var hasImage = false
        var hasVideo = false
        // The image and video flags are gathered from every path, shareable or not, and together
        // choose the MIME type below.
        for (path in sharePaths) {
            val mediaType = DataManager.getMediaType(path)
            // media type 1: image, 3: video
            hasImage = hasImage || mediaType == 1
            hasVideo = hasVideo || mediaType == 3
            // Each shareable path is listed in extra_path_array; a shareable path whose local item
            // cannot be loaded is still listed but adds no Uri.
            if (isShareSupported(path)) {
                val localMediaItem = LocalMediaDataHelper.getLocalMediaItem(path, isCheckSecurity)
                if (localMediaItem != null) {
                    GLog.d("ShareUtils", "makeShareIntent: path=$path, mediaId=${localMediaItem.mediaId}")
                    val uri = localMediaItem.contentUri
                    uris.add(uri)
                    //分享编辑需要传递的参数
                    sharePathsIntent.putExtra(
                        "editor_image_path",
                        localMediaItem.filePath
                    )
                    // These editor extras, like editor_image_path just above, are overwritten for
                    // every loaded item, so with several items they describe the last one in the
                    // set's iteration order.
                    sharePathsIntent.putExtra(
                        "editor_media_item_path",
                        path.toString()
                    )
                    // The album path is the child of PATH_ALBUM_EXT_PATHS named by the item's
                    // bucketId.
                    sharePathsIntent.putExtra(
                        "editor_media_set_path",
                        SourceConstants.Local.PATH_ALBUM_EXT_PATHS.getChild(localMediaItem.bucketId)
                            .toString()
                    )
                    sharePathsIntent.putExtra(
                        "rotation",
                        localMediaItem.rotation
                    )
                }
                pathList.add(path.toString())
            }
        }
        val size = uris.size
        // The action follows the Uri count. Example: three loaded items give ACTION_SEND_MULTIPLE
        // with a Uri list, one gives ACTION_SEND with a single Uri; zero leaves action and type
        // unset while the path list and flags below are still added.
        if (size > 0) {
            val type = ImageTypeUtils.getMimeType(hasImage, hasVideo)
            if (size > 1) {
                sharePathsIntent.action = Intent.ACTION_SEND_MULTIPLE
                sharePathsIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            } else {
                sharePathsIntent.action = Intent.ACTION_SEND
                sharePathsIntent.putExtra(Intent.EXTRA_STREAM, uris[0])
            }
            sharePathsIntent.type = type
        }
        GLog.d("ShareUtils", "makeShareIntent. size: $size")
        sharePathsIntent.putExtra("extra_path_array", pathList)
        // The read grant lets the receiving app open the content Uris; the task flags start each
        // share as its own document task hidden from recents.
        sharePathsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sharePathsIntent.addFlags(
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        return sharePathsIntent
    }

    /**
     * Builds the intent with the two-argument overload and hands it to wrapShareIntent, which
     * marks it as a nearby send when byNearby is true.
     */
    @JvmStatic
    @WorkerThread
    fun makeShareIntent(
        sharePaths: Set<Path>?,
        isCheckSecurity: Boolean = false,
        byNearby: Boolean = true
    ): Intent? {
        if (sharePaths.isNullOrEmpty()) {
            GLog.w("ShareUtils", "makeShareIntent return because sharePaths is null")
            return null
        }
        val nearbyIntent = makeShareIntent(sharePaths, isCheckSecurity)
        return wrapShareIntent(nearbyIntent, byNearby)
    }

    /**
     * Reads back the extra_path_array written by makeShareIntent and updateShareIntent. A null
     * intent, a missing extra or an empty list gives an empty list; each string is passed through
     * Path.fromString and added as returned.
     */
    @JvmStatic
    fun parseSharePaths(shareIntent: Intent?): ArrayList<Path> {
        val sharePaths = ArrayList<Path>()
        if (shareIntent == null) {
            return sharePaths
        }
        if (shareIntent.hasExtra("extra_path_array")) {
            val ids = IntentUtils.getStringArrayListExtra(shareIntent, "extra_path_array")
            if (!ids.isNullOrEmpty()) {
                for (id in ids) {
                    sharePaths.add(Path.fromString(id))
                }
            }
        }
        return sharePaths
    }

    /**
     * Adds the paths to the in-memory queue at once, then writes the whole queue as a
     * '|'-terminated string on the IO dispatcher so deleteShareItemsIfNecessary can rebuild it
     * after a restart.
     */
    @JvmStatic
    fun setShareDeleteItems(shareItem: Set<Path>) {
        val deleteItemsPaths: StringBuilder = StringBuilder()
        // Only paths not already pending are added, and the whole pending list is written. Example:
        // sharing a and b gives "a|b|"; sharing b and c next gives "a|b|c|".
        synchronized(pendingDeletePaths) {
            shareItem.forEach { path ->
                if (!pendingDeletePaths.contains(path)) {
                    pendingDeletePaths.add(path)
                }
            }
        }
        // The builder is filled under the lock when the coroutine runs, so the saved string
        // reflects the queue at that moment, including paths added by calls made in between.
        AppScope.launch(Dispatchers.IO) {
            val preference =
                ContextGetter.context.getSharedPreferences("shared_need_delete_item_preference", Context.MODE_PRIVATE)
            synchronized(pendingDeletePaths) {
                pendingDeletePaths.forEach { path -> deleteItemsPaths.append(path).append("|") }
                preference.edit().putString("select_item_path", deleteItemsPaths.toString()).apply()
            }
        }
    }

    @JvmStatic
    fun showShareDeleteIconEnable(enable: Boolean) {
        shareDeleteIconEnable = enable
    }

    /**
     * Recomputed on every call. The share activity is resolved by explicit component, and the
     * boolean resource oplus_new_ui_13 from package oplus is read; getIdentifier returns 0 when
     * the resource is absent, which counts as false.
     */
    @JvmStatic
    fun supportNewSharePanel(): Boolean {
        val packageManager = ContextGetter.context.packageManager
        val intent = Intent()
        intent.component =
            ComponentName(AppBrandConstants.Package.PACKAGE_NAME_OSHARE, OPLUS_RESOLVER_OSHARE_CLASS_NAME)
        val isOShareAppSupportSharePanel = packageManager?.resolveActivity(intent, 0) != null
        val identifier: Int =
            ContextGetter.context.resources.getIdentifier("oplus_new_ui_13", "bool", "oplus")
        val isSystemShareSupportNewUI = if (identifier > 0) {
            ContextGetter.context.resources.getBoolean(identifier)
        } else false
        GLog.d(
            "ShareUtils",
            CommonUtils.concatBooleans(
                "[supportNewSystemSharePanel] + isOShareAppSupportSharePanel",
                isOShareAppSupportSharePanel,
                "isSystemShareSupportNewUI",
                isSystemShareSupportNewUI
            )
        )
        // With the share feature on, both the resolvable activity and the system flag are needed;
        // with it off, the system flag alone decides. Example: feature on, activity missing, flag
        // true gives false.
        return (FeatureUtils.isSupportOplusShare() && isOShareAppSupportSharePanel && isSystemShareSupportNewUI)
                || (!FeatureUtils.isSupportOplusShare() && isSystemShareSupportNewUI)
    }

    /**
     * Toggles one component in the ';'-separated gallery_pin_list secure setting: if present it is
     * removed, otherwise it is inserted at the front. Example: "a;b" toggled with b gives "a";
     * toggled with c gives "c;a;b"; removing the only entry writes an empty string.
     */
    @JvmStatic
    fun updatePinnedData(context: Context, componentName: String) {
        // 获取当前的Pinned列表
        val oldPinList = Settings.Secure.getString(context.contentResolver, "gallery_pin_list")
        // A null or blank value starts an empty list instead of splitting it.
        val newPinList: MutableList<String> = if (oldPinList.isNullOrBlank()) {
            mutableListOf()
        } else {
            oldPinList.split(";").toMutableList()
        }

        val isContains = newPinList.contains(componentName)

        if (isContains) {
            // remove drops only the first matching entry if the saved string holds duplicates.
            newPinList.remove(componentName)
            GLog.d("ShareUtils", "[updatePinnedData] remove : $componentName")
        } else {
            newPinList.add(0, componentName)
            GLog.d("ShareUtils", "[updatePinnedData] add : $componentName")
        }
        val pinListBuilder = StringBuilder()
        val size = newPinList.size
        // Joins with ';' between entries and no separator after the last.
        for (i in 0 until size) {
            if (i == size - 1) {
                pinListBuilder.append(newPinList[i])
            } else {
                pinListBuilder.append(newPinList[i]).append(';')
            }
        }

        val setPinList = pinListBuilder.toString()
        Settings.Secure.putString(context.contentResolver, "gallery_pin_list", setPinList)
        GLog.d("ShareUtils", "updatePinnedData, oldPinList = $oldPinList ,newPinList = $newPinList")
    }

    /**
     * Runs on the IO dispatcher; only image paths whose object is a MediaItem are collected, and
     * the batch update still runs with an empty list when sharePaths is null or nothing matches.
     */
    @JvmStatic
    fun updateShareAddScore(sharePaths: Set<Path>?) {
        AppScope.launch(Dispatchers.IO) {
            val beMarkMediaItemsList = ArrayList<MediaItem>()

            // do mark user attention when share image media item
            if (sharePaths != null) {
                for (sharePath in sharePaths) {
                    if (TypeFilterUtils.isImage(sharePath)) {
                        // The safe cast skips a null object or one that is not a MediaItem.
                        val mediaItem: MediaItem? = sharePath.`object` as? MediaItem
                        if (mediaItem != null) {
                            beMarkMediaItemsList.add(mediaItem)
                        }
                    }
                }
            }

            SeniorMediaDBOperation.batchInsertOrUpdateMarkUserAttention(beMarkMediaItemsList)
        }
    }

    /**
     * update the stream uris of the share intent with the given uris.
     *
     * @param intent shareIntent
     * @param updateMediaItems May need to update items
     */
    @JvmStatic
    fun updateShareIntent(
        intent: Intent?,
        sharePaths: Set<Path>?,
        updateMediaItems: Map<Path, Uri>?
    ) {
        // Any null argument or an empty path set leaves the intent untouched.
        if (intent == null) {
            return
        }
        if (updateMediaItems == null) {
            return
        }
        if (sharePaths.isNullOrEmpty()) {
            return
        }
        val uris = ArrayList<Uri?>()
        val pathList = ArrayList<String>()
        for (path in sharePaths) {
            // The default is the item's current content Uri; a mapped entry replaces it, and a
            // mapped null falls back to the default, so a path mapped to null keeps
            // DataManager.getContentUri(path).
            var uri = DataManager.getContentUri(path)
            if (updateMediaItems.containsKey(path)) {
                uri = updateMediaItems[path]
                if (uri == null) {
                    GLog.w("ShareUtils", "updateShareIntent. error result null")
                    uri = DataManager.getContentUri(path)
                }
            }
            // Uris are worked out for every path, but only shareable paths are kept, in set order,
            // together with their path strings.
            if (isShareSupported(path)) {
                uris.add(uri)
                pathList.add(path.toString())
                GLog.d("ShareUtils", "updateShareIntent. uri: $uri")
            }
        }
        val size = uris.size
        // Only EXTRA_STREAM, the read grant and extra_path_array are written; the intent's action
        // and type are not touched, and when no path is shareable the intent is left as it was.
        if (size > 0) {
            if (size > 1) {
                intent.putParcelableArrayListExtra(
                    Intent.EXTRA_STREAM,
                    uris as ArrayList<out Parcelable?>?
                )
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris[0])
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("extra_path_array", pathList)
            GLog.d("ShareUtils", "updateShareIntent, size=${uris.size},uri[0]=${uris[0]}")
        }
    }

    /**
     * When byNearby is true, isSendByNfc is set to true if it is absent or already true, while an
     * existing false is left false. The same intent object is returned, or null for null input.
     */
    @JvmStatic
    fun wrapShareIntent(originalIntent: Intent?, byNearby: Boolean): Intent? {
        var originalIntent = originalIntent
        if (originalIntent != null) {
            // 散传分享， put "isSendByNfc" extra
            if (byNearby) {
                if (!originalIntent.hasExtra("isSendByNfc")
                    || originalIntent.getBooleanExtra("isSendByNfc", false)
                ) {
                    originalIntent.putExtra("isSendByNfc", true)
                }
            }
            GLog.d(
                "ShareUtils",
                LogMessageBuilder.newLogBuilder("wrapShareIntent[Finished] intent = ")
                    .append(originalIntent.extras).toString()
            )
        }
        return originalIntent
    }

    /**
     * Copies the transmit_ready_target_id byte array from the bundle to the intent under the same
     * key; a missing entry puts null. The same intent is returned.
     */
    @JvmStatic
    fun wrapTransmitReadyIntent(intent: Intent, bundle: Bundle): Intent {
        val targetIds = bundle.getByteArray("transmit_ready_target_id")
        intent.putExtra("transmit_ready_target_id", targetIds)
        GLog.d(
            "ShareUtils",
            "wrapTransmitReadyIntent[Finished] intent = " + intent.extras
        )
        return intent
    }
}
