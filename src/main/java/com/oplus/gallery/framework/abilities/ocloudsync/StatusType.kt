/*
 * Lists the sync-related switches and states stored in shared preferences, each with its base key,
 * default value and flags. getSPKey picks the key actually used, adding the account user id for
 * entries kept across logout. getWithKey maps a base key back to its entry.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import com.google.common.annotations.VisibleForTesting
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager

/**
 * 类型定义，映射SP文件中的key
 */
enum class StatusType(
    @VisibleForTesting @JvmField val key: String,
    @JvmField val defaultValue: Int,
    @JvmField val cacheable: Boolean = true,
    @JvmField val keepOnLogout: Boolean = false
) {
    /*
     * 相册开关
     */
    ALBUM_SYNC("key_sync_switch_state", SwitchValue.CLOSED),

    /*
     * 移动网络同步开关
     */
    MOBILE_DATA_SYNC("key_mobile_data_sync", SwitchValue.CLOSED, keepOnLogout = true),

    /*
     * 云空间瘦身开关
     */
    SLIMMING("key_gallery_slimming", SwitchValue.OPENED, keepOnLogout = true),
    PRIVATE_SAFE_CLOUD_SUPPORT("private_safe_cloud", SwitchValue.CLOSED),

    /*
     * 共享相册开关
     */
    SHARED_ALBUM("atlas_key_gallery_share_atlas", SwitchValue.CLOSED),

    /*
     * 共享相册上架/下架状态
     */
    SHARED_ALBUM_OFFLINE("key_shared_album_off_shelf", SharedAlbumOfflineValue.ONLINE);

    /**
     * @return 这个开关是否在当前版本忽略CloudKit的开关状态
     */
    fun needIgnoreStatusFromCK(): Boolean {
        // Only SLIMMING and MOBILE_DATA_SYNC can return true, and only when the status cache holds
        // a record for that switch.
        return when (this) {
            SLIMMING -> CloudSyncStatusCache.hasSlimmingSwitchRecord()
            MOBILE_DATA_SYNC -> CloudSyncStatusCache.hasAllowMobilDataSyncRecord()
            else -> false
        }
    }

    fun getSPKey(): String {
        // Example: while logged in, MOBILE_DATA_SYNC uses "key_mobile_data_sync" followed by the
        // user id. When logged out, or for entries without keepOnLogout, the base key is used.
        return if (keepOnLogout && AccountManager.isLogin()) {
            generateKeyWithUserId()
        } else {
            key
        }
    }

    override fun toString(): String {
        // Calls getSPKey, so the printed key depends on the current login state.
        return "StatusType{ key=${getSPKey()}, cacheable=$cacheable }"
    }

    private fun generateKeyWithUserId(): String {
        return key + AccountManager.getAccountInfo().userId
    }

    object SwitchValue {
        const val OPENED = 1
        const val CLOSED = 0
    }

    object SharedAlbumOfflineValue {
        const val ONLINE = 0
        const val OFFLINE = 1
        const val OFFLINE_WITHOUT_DATA = 2
    }

    companion object {
        @JvmStatic
        fun getWithKey(key: String): StatusType? {
            // Compares only base keys, so a key that getSPKey suffixed with a user id returns
            // null.
            for (statusType in StatusType.values()) {
                if (statusType.key == key) {
                    return statusType
                }
            }
            return null
        }
    }
}
