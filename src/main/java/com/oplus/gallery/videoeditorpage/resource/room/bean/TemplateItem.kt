/*
 * Room entity for a template resource row, keyed by template id, with a config file path and a
 * download progress that are derived rather than stored in the table.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.File

/**
 * The unique position index means no two template rows may share a position.
 */
@Entity(tableName = "resource_template", indices = [Index(value = ["position"], unique = true)])
class TemplateItem : BaseItem() {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "template_id")
    lateinit var templateId: String

    @ColumnInfo(name = "position")
    var position: Int = 0

    @ColumnInfo(name = "tag")
    var tag: String? = null

    @ColumnInfo(name = "song_id")
    var songId: String? = null

    /**
     * Rebuilt on every read from resourcePath; for example "/res/t1" gives "/res/t1/config.cfg"
     * where the separator is '/'.
     */
    @get:Ignore
    val configFilePath: String
        get() = "$resourcePath${File.separator}$CONFIG_FILE_NAME"

    /**
     * Not persisted, so each item Room loads starts at -1 until something sets it.
     */
    @Ignore
    var progress = -1
        get() {
            // 当资源状态为已加载到本地的时候，进度不需要继续计算，设置为100
            return if (isNeedDownloadFile()) {
                field
            } else {
                100
            }
        }

    override fun toString() = "TemplateItem(templateId='$templateId', position=$position, " +
            "zhName=$zhName, resourceSize=$resourceSize, downloadState=$downloadState, " +
            "songId=$songId builtin=$builtin," +
            " progress=$progress)"

    companion object {
        private const val CONFIG_FILE_NAME = "config.cfg"
    }
}
