/*
 * Holds the brand-dependent identifiers the gallery uses to reach other apps and system
 * components: package names, class names, storage paths, provider authorities, a service, intent
 * actions, system properties, a license asset, a permission and a feature key, each group in its
 * own nested object. Most values are Kotlin lazy delegates, so each initializer runs once, on
 * first read, and the cached result is returned afterwards. The Path object mixes these with
 * @JvmField values computed eagerly from ContextGetter.context as soon as Path is first touched,
 * so the context must be set before any path is read. chooseBySystemVersion resolves one value
 * from "sdk|os|value" entries using isBefore and the OS version from OSVersionUtils.
 */
package com.oplus.gallery.foundation.util.brandconfig

import android.os.Build
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Nested objects are initialized independently, so reading a Package constant does not trigger the
 * eager context reads in Path.
 */
object AppBrandConstants {
    /**
     * ************************** package name declaration ***************************
     */
    object Package {
        /**
         * lazy(X) takes X as the initializer function itself, so X is invoked only on the first
         * read of this property; with the default lazy mode that first call is synchronized, and
         * every later read returns the same String.
         */
        @JvmStatic
        val PACKAGE_NAME_PHONE_MANAGER: String by lazy(PhoneManagerPackage)

        @JvmStatic
        val PACKAGE_NAME_PHONE_MANAGER_ONEPLUS: String by lazy(OnePlusPhoneManagerPackage)

        @JvmStatic
        val PACKAGE_NAME_WIRELESS_SETTINGS: String by lazy(WirelessSettingsPackage)

        @JvmStatic
        val PACKAGE_NAME_SECURITY_PERMISSION: String by lazy(SecurityPermissionPackage)

        @JvmStatic
        val PACKAGE_NAME_POWER_MANAGER: String by lazy(PowerManagerPackage)

        @JvmStatic
        val PACKAGE_NAME_SOLOOP: String by lazy(SoloopPackage)

        @JvmStatic
        val PACKAGE_NAME_SAFE_BOX: String by lazy(SafeBoxPackage)

        @JvmStatic
        val PACKAGE_NAME_SAU: String by lazy(SauPackage)

        @JvmStatic
        val PACKAGE_NAME_OCR: String by lazy(OcrPackage)
        /**
         * 笔记 包名
         */
        @JvmStatic
        val PACKAGE_NAME_NOTE: String by lazy(NotePackage)
        /**
         * 截屏 包名
         */
        @JvmStatic
        val PACKAGE_NAME_SCREEN_SHOT: String by lazy(ScreenShotPackage)

        /**
         * 接力 包名
         */
        @JvmStatic
        val PACKAGE_NAME_OSHARE: String by lazy(OsharePackage)

        /**
         * 手机搬家包名
         */
        @JvmStatic
        val PACKAGE_NAME_PHONE_CLONE: String by lazy(PhoneClonePackage)

        /**
         * op相机包名
         */
        @JvmStatic
        val PACKAGE_NAME_OP_CAMERA: String by lazy(OpCameraPackage)

        /**
         * 相机包名
         */
        @JvmStatic
        val PACKAGE_NAME_CAMERA: String by lazy(CameraPackage)

        /**
         * ai计算实验室
         */
        @JvmStatic
        val PACKAGE_NAME_AIUNIT: String by lazy(PackageAiunit)

        /**
         * 负一屏
         */
        @JvmStatic
        val PACKAGE_NAME_ASSISTANTSCREEN: String by lazy(AssistantScreenPackage)

        /**
         * 跨端协同 包名
         */
        @JvmStatic
        val PACKAGE_NAME_SYNERGY: String by lazy(SynergyPackage)

        /**
         * Media Provider
         */
        @JvmStatic
        val PACKAGE_NAME_MEDIA_PROVIDER: String by lazy(MediaProviderPackage)

        /**
         * OCR Scanner
         */
        @JvmStatic
        val PACKAGE_OCR_SCANNER: String by lazy(OcrScannerPackage)

        /**
         * PackageName for PermissionManager
         */
        val PACKAGE_NAME_PM_RES: String by lazy(PmResPackage)
    }

    /**
     * Holds version thresholds rather than names; the value is a Long, so comparisons against long
     * version codes need no widening.
     */
    object AppVersionCode {
        val CAST_VERSION_CODE: Long by lazy(CastAppVersionCode)
    }

    /**
     * *************************** class name declaration ****************************
     */
    object ClassName {
        /**
         * 电池高耗后台提示
         */
        @JvmStatic
        val CLASS_ACTIVITY_POWER_MANAGER: String by lazy(ClassNameActivityPowerManager)

        /**
         * 存储清理页面
         */
        @JvmStatic
        val CLASS_ACTIVITY_OPLUS_FILE_CLEANUP: String by lazy(ClassNameActivityClean)

        /**
         * Class-name constants are plain strings, so a wrong value surfaces only when the
         * component is resolved at runtime, not at compile time.
         */
        @JvmStatic
        val CLASS_RECEIVER_MEDIA: String by lazy(ClassNameReceiverMedia)

        @JvmStatic
        val CLASS_OIFACE_DESCRIPTOR: String by lazy(ClassNameOifaceDescriptor)

        @JvmStatic
        val CLASS_DESCRIPTOR_HORAE: String by lazy(ClassNameHoraeDescriptor)
    }

    /**
     * ***************************** path declaration ********************************
     */
    object Path {
        @JvmStatic
        val PATH_PICTURE_SHARE_DIR: String by lazy(PictureShareDirPath)

        @JvmField
        val PATH_DISK_CACHE_DIR: String = ContextGetter.context.getStringSafe(R.string.path_disk_cache_dir)

        /**
         * 云标识词典文件缓存目录
         */
        @JvmField
        val PATH_CLOUD_LABEL_DICT_TEMP_DIR: String =
            ContextGetter.context.getStringSafe(R.string.path_cloud_label_dict_temp_dir)

        /**
         * 色域 Color Gamut Seed
         */
        @JvmStatic
        val PATH_COLOR_GAMUT_SEED_DIR: String by lazy(ColorGamutSeedDirPath)

        /**
         * Built from the running app's package name, so two builds with different package names
         * get separate directories; the string is relative and must be joined to a storage root by
         * the caller.
         */
        @JvmField
        val PATH_GALLERY_OCLOUD: String = "/Android/data/${ContextGetter.context.packageName}/files/Cloud/Thumbs"

        /**
         * 回收站缓存路径
         */
        @JvmField
        val PATH_RECYCLER_RELATIVE_PATH_P: String =
            ContextGetter.context.getStringSafe(R.string.path_recycler_relative_path_p)

        /**
         * The Q variant is derived from the package name, while the P variant above comes from a
         * string resource, so only the P path can differ per resource configuration.
         */
        @JvmField
        val PATH_RECYCLER_RELATIVE_PATH_Q: String =
            "/Android/data/${ContextGetter.context.packageName}/files/Recycler"

        /**
         * 预览文件地址
         */
        @JvmField
        val PATH_CACHE_FILE_RELATIVE_PATH: String =
            "/Android/data/${ContextGetter.context.packageName}/files/Cloud/Cache"

        /**
         * 云空间共享共享文件缩略图缓存地址
         */
        @JvmField
        val PATH_SHARED_ALBUM_FILE_THUMB_CACHE: String =
            "/Android/data/${ContextGetter.context.packageName}/cache/cloudSharedAlbum"

        /**
         * 文件资源专用的根目录
         */
        @JvmStatic
        val PATH_SAU_RESOURCE_DIR: String by lazy(SauResourceDirPath)

        /**
         * lns相册视频播放缓存
         */
        @JvmField
        val PATH_LNS_CACHE_PATH: String = "/Android/data/${ContextGetter.context.packageName}/cache/LnSCache"

        /**
         * 品图缓存
         */
        @JvmField
        val PATH_GROUP_PHOTO_CACHE_PATH: String =
            "/Android/data/${ContextGetter.context.packageName}/cache/GPCache"

        /**
         * FastCShot缓存路径
         */
        @JvmField
        val PATH_FAST_CSHOT_IMAGE_CACHE_PATH: String =
            "/Android/data/${ContextGetter.context.packageName}/cache/FastCShotCache"

        /**
         * 过滤器
         */
        @JvmField
        val PATH_FILTER: String = "${ContextGetter.context.externalCacheDir?.absolutePath}/Filter"

        /**
         * Lives inside the PATH_FILTER directory; both strings are fixed once at Path
         * initialization, so a cache dir that appears later is not picked up.
         */
        @JvmField
        val PATH_FILTER_MD5: String = "${ContextGetter.context.externalCacheDir?.absolutePath}/Filter/md5File"
    }

    /**
     * Authorities identify content providers; each is resolved lazily like the package names.
     */
    object Authority {
        @JvmStatic
        val AUTHORITY_ROM_UPDATE: String by lazy(AuthorityRomUpdate)

        @JvmStatic
        val AUTHORITY_GALLERY_MEMORIES: String by lazy(AuthorityGalleryMemories)

        @JvmStatic
        val AUTHORITY_CAMERA: String by lazy(CameraProviderAuthority)

        @JvmStatic
        val AUTHORITY_DOC_VAULT: String by lazy(AuthorityDocVault)

        @JvmStatic
        val AUTHORITY_SAFE_BOX: String by lazy(AuthoritySafeBox)

        @JvmStatic
        val AUTHORITY_OPEN_PROVIDER: String by lazy(AuthorityOpenProvider)
    }

    /**
     * Only one service identifier; its loader follows the same lazy(function) pattern.
     */
    object Service {
        @JvmStatic
        val SERVICE_OIFACE: String by lazy(ServiceOifaceLoader)
    }

    object Action {
        /**
         * lazy { X } wraps a plain value X in a lambda, whereas lazy(X) elsewhere passes X as the
         * initializer; both cache the first result.
         */
        @JvmStatic
        val ACTION_SOLOOP_EDITOR: String by lazy { ActionSoloopEditor }

        @JvmStatic
        val ACTION_CAMERA_SANDBOX: String by lazy { ActionFastCaptureSandbox }

        @JvmStatic
        val ACTION_REGION_CHANGED: String by lazy(ActionRegionChanged)

        @JvmStatic
        val ACTION_SAFE_BOX_FILE: String by lazy(ActionSafeBoxFile)

        @JvmStatic
        val ACTION_SAU: String by lazy(ActionSau)

        @JvmStatic
        val ACTION_DOWNLOAD_RECEIVER: String by lazy { ActionDownloadReceiver }

        @JvmStatic
        val ACTION_OCR: String by lazy { ActionOcr }

        @JvmStatic
        val ACTION_ALBUM_DATA_CHANGE: String by lazy { ActionAlbumDataChange }

        @JvmStatic
        val ACTION_CAMERA_NEW_PICTURE: String by lazy { ActionCameraNewPicture }

        @JvmStatic
        val ACTION_CAMERA_NEW_VIDEO: String by lazy { ActionCameraNewVideo }

        @JvmStatic
        val ACTION_PHONE_CLONE_RESTORE_END_INTENT: String by lazy(ActionPhoneCloneRestoreEndIntent)

        @JvmStatic
        val ACTION_SELECT_FROM_CLOUD_PUBLICATION: String by lazy(ActionSelectFromCloudPublication)
        /**
         * 从存储空间不足页面获取存储使用情况数据action
         */
        @JvmStatic
        val ACTION_FILE_CLEANUP: String by lazy { ActionFileCleanup }

        @JvmStatic
        val ACTION_FILE_CLEANUP_ONEPLUS: String by lazy { ActionFileCleanupOneplus }

        /**
         * 从存储空间不足页面获取存储使用情况数据action，设置-存储
         */
        @JvmStatic
        val ACTION_PHONE_SETTING_STORAGE: String by lazy(ActionPhoneSettingStorage)

        @JvmStatic
        val ACTION_PHONE_CLEAN: String by lazy { ActionPhotoClean }

        @JvmStatic
        val ACTION_VIDEO_VIEW: String by lazy { ActionVideoView }

        /**
         * 拼图 action
         */
        @JvmStatic
        val ACTION_COLLAGE: String by lazy { ActionCollage }

        @JvmStatic
        val ACTION_REVIEW_CAMERA: String by lazy(ActionReviewCamera)

        @JvmStatic
        val ACTION_BAD_STORAGE_NOTICE: String by lazy { ActionBadStorageNotice }

        @JvmStatic
        val ACTION_VIDEO_EDITOR: String by lazy { ActionVideoEditor }

        @JvmStatic
        val ACTION_BACK_FROM_GALLERY_SHARE: String by lazy { ActionBackFromGalleryShare }

        @JvmStatic
        val ACTION_FILE_ENCRYPT: String by lazy { ActionFileEncrypt }

        @JvmStatic
        val ACTION_PHONE_CLONE_START_NEW_PHONE: String by lazy(ActionPhoneCloneStartNewPhone)

        @JvmStatic
        val ACTION_SHARE_VIDEO: String by lazy { ActionShareVideo }

        @JvmStatic
        val ACTION_DLNA_MEDIA_TYPE_CHANGE: String by lazy { ActionDlnaMediaTypeChange }

        @JvmStatic
        val ACTION_DLNA_DEVICES_ACTIVITY: String by lazy { ActionDlnaDevicesActivity }

        @JvmStatic
        val ACTION_TIMELINE_SELECTION: String by lazy { ActionTimelineSelection }

        /**
         * The lazy delegate hands every caller the same Array instance, so writing into it changes
         * what all later readers see.
         */
        @JvmStatic
        val ACTION_SET_WALLPAPER_SELECTION: Array<String> by lazy { ActionSetWallpaperSelection }

        @JvmStatic
        val ACTION_GALLERY_EDITOR: Array<String> by lazy { ActionGalleryEditor }

        @JvmStatic
        val ACTION_GALLERY_FEATURE: Array<String> by lazy { ActionGalleryFeature }

        @JvmStatic
        val ACTION_ROM_APP_CHANGE: String by lazy(ActionRomAppChange)

        @JvmStatic
        val ACTION_VIEW_MEMORIES_ALBUM: Array<String> by lazy { ActionViewMemoriesAlbum }

        @JvmStatic
        val ACTION_VIEW_RECYCLE_BIN: Array<String> by lazy { ActionViewRecycleBin }
    }

    /**
     * ***************************** property declaration ********************************
     */
    object Property {
        /**
         * Returns an array of package names; the loader runs once and the array instance is shared
         * across readers.
         */
        @JvmStatic
        val PROPERTY_UNLOCK_CHANGE_PKG: Array<String> by lazy(PropertyUnlockChangePkgLoader)

        @JvmStatic
        val PROPERTY_PICTORIAL_AUTO_PLAY: String by lazy(PropertyPictorialAutoPlayLoader)

        /**
         * 是否是OP机品牌
         */
        @JvmStatic
        val PROPERTY_IS_OP_BRAND: Boolean by lazy(PropertyIsOpBrandLoader)
    }

    /**
     * ************************** License declaration ******************************
     */
    object License {
        val MEICAM_LICENSE_ASSET: String by lazy(MeicamLicense)
    }

    /**
     * 权限名
     */
    object Permission {
        /**
         * Names a permission string that callers pass to permission checks; it is resolved once,
         * on first read.
         */
        @JvmStatic
        val PERMISSION_COMPONENT_SAFE: String by lazy(PermissionComponentSafeLoader)
    }

    object Feature {
        /**
         * 支持Security Logo的key值
         */
        val KEY_SUPPORT_SECURITY_LOGO: String by lazy(FeatureSecurityLogo)
    }

    /**
     * 当前系统 SDK 版本是否低于 [version]
     */
    @JvmStatic
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isBefore(version: Int): Boolean =
        Build.VERSION.SDK_INT < version

    /**
     * 每项格式为 "sdk|os|value"，返回第一个满足当前 SDK 与系统版本的 value；
     * 遇到格式不符的项即停止并返回空串
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun chooseBySystemVersion(array: Array<String>): String {
        // Entries are tried in array order and the first match wins, so more specific requirements
        // must come earlier; an empty array falls through to "".
        for (item in array) {
            // limit = 3 keeps any further "|" inside the value, so "30|12|a|b" yields the value
            // "a|b".
            val parts = item.split("|", ignoreCase = false, limit = 3)
            // Fewer than three parts means no separators were found; break stops the whole scan
            // instead of skipping to the next entry.
            if (parts.size != 3) {
                break
            }
            // A non-numeric field gives null, which fails the check below and moves on to the next
            // entry rather than stopping.
            val sdkInt = parts[0].toIntOrNull()
            val systemVersion = parts[1].toIntOrNull()
            // Example: "30|12|x" on SDK 33 with an OS version of 13 passes, since isBefore(30) is
            // false and 13 >= 12, so "x" is returned; on SDK 29 isBefore(30) is true and the entry
            // is skipped.
            if ((sdkInt != null) && !isBefore(sdkInt) && (systemVersion != null)
                && (OSVersionUtils.getValbeRenVersion() >= systemVersion)
            ) {
                return parts[2]
            }
        }
        // Reached on an empty array, a malformed entry or when no entry matches, so callers cannot
        // tell these cases apart.
        return ""
    }
}
