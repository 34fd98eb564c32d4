/*
 * Describes one sticker both as a Room row in sticker_item and as a Gson-parsed object:
 * SerializedName gives the JSON keys, ColumnInfo gives the column names, and category_id ties the
 * item to a StickerCategory. Each item carries a file and a thumbnail url, md5 and path, a
 * version, and integer flags for valid, built-in, download state and new. Two Ignore fields hold
 * selection UI state that Room does not store but that copy, equals and hashCode all include.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "sticker_item")
class StickerItem {
    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @SerializedName("display_name")
    @ColumnInfo(name = "display_name")
    var displayName: String? = null

    /**
     * With no SerializedName or ColumnInfo, both the JSON key and the column name come from the
     * field name.
     */
    var name: String? = null

    @SerializedName("position")
    var position: Int = 0

    @SerializedName("category_id")
    @ColumnInfo(name = "category_id")
    var stickerCategoryId: String = ""

    @SerializedName("request_time")
    @ColumnInfo(name = "request_time")
    var requestTime: Long? = null

    @SerializedName("file_path")
    @ColumnInfo(name = "file_path")
    var filePath: String? = null

    @SerializedName("file_url")
    @ColumnInfo(name = "file_url")
    var fileUrl: String? = null

    @SerializedName("file_md5")
    @ColumnInfo(name = "file_md5")
    var fileMd5: String? = null

    @SerializedName("thumbnail_path")
    @ColumnInfo(name = "thumbnail_path")
    var thumbnailPath: String? = null

    @SerializedName("thumbnail_url")
    @ColumnInfo(name = "thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("thumbnail_md5")
    @ColumnInfo(name = "thumbnail_md5")
    var thumbnailMd5: String? = null

    /**
     * No column name is given, so the column is named after the field; rows inserted without a
     * version get 0.
     */
    @SerializedName("version")
    @ColumnInfo(defaultValue = "0")
    var version: Int = 0

    @SerializedName("is_valid")
    @ColumnInfo(name = "is_valid", defaultValue = "1")
    var valid: Int = 1

    // is build in sticker item
    @SerializedName("is_build_in")
    @ColumnInfo(name = "is_build_in", defaultValue = "0")
    var buildIn: Int = 0

    // download state of this sticker
    @SerializedName("download_state")
    @ColumnInfo(name = "download_state", defaultValue = "0")
    var downloadState: Int = 0

    @SerializedName("is_new")
    @ColumnInfo(name = "is_new", defaultValue = "0")
    var newData: Int = 0

    /**
     * Room neither writes nor reads this, so items loaded from the database start false.
     */
    @Ignore
    var isSelected: Boolean = false

    @Ignore
    var selectViewVisible: Boolean = false

    /**
     * Copies each field by assignment except downloadState and newData, which keep their default
     * of 0 in the copy whatever the source holds. Because neither field is in equals, the copy
     * still equals the source.
     */
    fun copy(): StickerItem {
        val stickerItem = StickerItem()
        stickerItem.id = id
        stickerItem.name = name
        stickerItem.position = position
        stickerItem.stickerCategoryId = stickerCategoryId
        stickerItem.requestTime = requestTime
        stickerItem.filePath = filePath
        stickerItem.fileUrl = fileUrl
        stickerItem.fileMd5 = fileMd5
        stickerItem.thumbnailPath = thumbnailPath
        stickerItem.thumbnailUrl = thumbnailUrl
        stickerItem.thumbnailMd5 = thumbnailMd5
        stickerItem.version = version
        stickerItem.valid = valid
        stickerItem.buildIn = buildIn
        stickerItem.isSelected = isSelected
        stickerItem.selectViewVisible = selectViewVisible
        stickerItem.displayName = displayName
        return stickerItem
    }

    // downloadState and newData are not part of equality
    override fun equals(other: Any?): Boolean {
        // Unlike StickerCategory, requestTime counts here, and so do the in-memory isSelected and
        // selectViewVisible. Toggling selection therefore makes an item unequal to an otherwise
        // identical copy loaded from the database.
        if (this === other) return true
        if (other !is StickerItem) return false
        return other.id == id && other.name == name && other.position == position
                && other.stickerCategoryId == stickerCategoryId
                && other.requestTime == requestTime && other.filePath == filePath
                && other.fileUrl == fileUrl && other.fileMd5 == fileMd5
                && other.thumbnailPath == thumbnailPath
                && other.thumbnailUrl == thumbnailUrl
                && other.thumbnailMd5 == thumbnailMd5 && other.version == version
                && other.valid == valid && other.buildIn == buildIn && other.isSelected == isSelected
                && other.selectViewVisible == selectViewVisible && other.displayName == displayName
    }

    /**
     * Hashes exactly the fields equals compares, with 0 for nulls. Since selection flags are
     * included, flipping isSelected on an item already held in a hash set changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + position.hashCode()
        result = 31 * result + stickerCategoryId.hashCode()
        result = 31 * result + (requestTime?.hashCode() ?: 0)
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + (fileMd5?.hashCode() ?: 0)
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (thumbnailMd5?.hashCode() ?: 0)
        result = 31 * result + version.hashCode()
        result = 31 * result + valid.hashCode()
        result = 31 * result + buildIn.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + selectViewVisible.hashCode()
        result = 31 * result + (displayName?.hashCode() ?: 0)
        return result
    }
}
