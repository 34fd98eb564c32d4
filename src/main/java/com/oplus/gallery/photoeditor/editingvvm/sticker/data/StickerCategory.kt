package com.oplus.gallery.photoeditor.editingvvm.sticker.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sticker_category")
class StickerCategory {
    /**
     * Room assigns a key on insert while this is 0, and id is part of equals, so an unsaved
     * category never equals its stored copy.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * The join key for sticker_item rows; it is nullable here, while StickerItem's side of the
     * join is non-null.
     */
    @ColumnInfo(name = "category_id")
    var categoryId: String? = null

    var name: String? = null

    var position: Int = 0

    @ColumnInfo(name = "file_url")
    var fileUrl: String? = null

    @ColumnInfo(name = "file_md5")
    var fileMd5: String? = null

    @ColumnInfo(name = "file_path")
    var filePath: String? = null

    @ColumnInfo(name = "file_highlight_url")
    var fileHighlightUrl: String? = null

    @ColumnInfo(name = "file_highlight_md5")
    var fileHighlightMd5: String? = null

    @ColumnInfo(name = "file_highlight_path")
    var fileHighlightPath: String? = null

    // is new data
    @ColumnInfo(name = "is_new", defaultValue = "0")
    var newData: Int = 0

    @ColumnInfo(name = "request_time")
    var requestTime: Long? = null

    /**
     * Integer flag; the schema default of 1 matches the Kotlin initial value, so rows inserted
     * without it start as valid.
     */
    @ColumnInfo(name = "is_valid", defaultValue = "1")
    var valid: Int = 1

    // newData and requestTime are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerCategory) return false
        return other.id == id && other.categoryId == categoryId && other.name == name
                && other.position == position && other.fileUrl == fileUrl && other.filePath == filePath
                && other.fileMd5 == fileMd5 && other.fileHighlightUrl == fileHighlightUrl
                && other.fileHighlightMd5 == fileHighlightMd5 && other.fileHighlightPath == fileHighlightPath
                && other.valid == valid
    }

    override fun hashCode(): Int {
        // Null strings add 0, and each step multiplies by 31, so field order matters. The fields
        // are mutable vars, so changing one after the object is put in a hash set changes its
        // hash.
        var result = id.hashCode()
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + position.hashCode()
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + (fileMd5?.hashCode() ?: 0)
        result = 31 * result + (fileHighlightUrl?.hashCode() ?: 0)
        result = 31 * result + (fileHighlightMd5?.hashCode() ?: 0)
        result = 31 * result + (fileHighlightPath?.hashCode() ?: 0)
        result = 31 * result + valid.hashCode()
        return result
    }
}
