/*
 * Holds the Room columns shared by the downloadable resource tables. It turns them into download
 * checks, a new-resource flag and a locale-dependent display name, while the subclass entities add
 * their own primary key and columns.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Ignore
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils

/**
 * 资源的属性定义
 */
abstract class BaseItem : Item() {
    @ColumnInfo(name = "en_name")
    var enName: String? = null

    @ColumnInfo(name = "zh_name")
    var zhName: String? = null

    @ColumnInfo(name = "ch_name")
    var chName: String? = null

    @ColumnInfo(name = "resource_path")
    var resourcePath: String? = null

    @ColumnInfo(name = "resource_url")
    var resourceUrl: String? = null

    @ColumnInfo(name = "resource_hash")
    var resourceHash: String? = null

    @ColumnInfo(name = "resource_size")
    var resourceSize: Long = 0
    @ColumnInfo(name = "thumbnail_path")
    var thumbnailPath: String? = null

    @ColumnInfo(name = "thumbnail_url")
    var thumbnailUrl: String? = null

    @ColumnInfo(name = "category")
    var category: String? = null

    @ColumnInfo(name = "update_time")
    var updateTime: String? = null

    @ColumnInfo(name = "version")
    var version: Long = 0

    // 位标记：1 表示图标已下载，2 表示资源文件已下载
    @ColumnInfo(name = "download_state")
    var downloadState: Int = 0

    @ColumnInfo(name = "new_resource")
    var newResource = 0

    @ColumnInfo(name = "builtin")
    var builtin: Int = 0

    /**
     * Only the exact value 1 counts, so 2 or -1 read as not built in.
     */
    @Ignore
    override fun isBuiltin(): Boolean = builtin == (1)

    /**
     * Tests bit 1 only: downloadState 2 gives true, and 3 gives false.
     */
    override fun isNeedDownloadIcon(): Boolean = downloadState and (1) != (1)

    /**
     * Tests bit 2 only: downloadState 1 gives true, and 2 or 3 give false.
     */
    override fun isNeedDownloadFile(): Boolean = downloadState and (2) != (2)

    /**
     * Rows start at DEFAULT_NORMAL, so this stays false until newResource is set to 1.
     */
    @get:Ignore
    val isNew: Boolean
        get() = newResource == DEFAULT_NEW

    /**
     * Under Traditional Chinese, an empty chName falls back to enName, not zhName. Under
     * Simplified Chinese, an empty zhName also gives enName, which may itself be null.
     */
    @get:Ignore
    override val name: String?
        get() = if (ResourceUtils.isChineseSimp()) {
            if (!TextUtils.isEmpty(zhName)) zhName else enName
        } else if (ResourceUtils.isChineseTrad() && !TextUtils.isEmpty(chName)) {
            chName
        } else enName

    companion object {
        const val DEFAULT_NEW = 1
        const val DEFAULT_NORMAL = 0
    }
}
