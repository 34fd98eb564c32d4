/*
 * Defines one row of the media search index: file identity and path, date parts, location fields,
 * and the recognised people, labels, text and memories. List fields pass through
 * ListStringConverter as JSON. Equality is loose: entries match on a shared positive gallery id, a
 * shared positive media id or a shared non-empty path, which forces a constant hash. A row can
 * also be a location-only placeholder, which isPlaceholder detects.
 */
package com.oplus.andes.photos.kit.search.db.model

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.oplus.andes.photos.kit.search.db.converter.ListStringConverter

/**
 * media_id is unique, so a second row with the same media id clashes on insert, and the insert
 * call's conflict strategy decides what happens. A null id lets SQLite assign the next row id.
 */
@Entity(tableName = "andes_index_status", indices = [Index(value = ["media_id"], unique = true)])
@TypeConverters(ListStringConverter::class)
class MediaDataEntry(
    @field:ColumnInfo(name = "_id") @field:PrimaryKey(autoGenerate = true) val id: Int?,
    @field:ColumnInfo(name = "gallery_id") @JvmField var galleryId: Int,
    @field:ColumnInfo(name = "media_id") @JvmField var mediaId: Int,
    @field:ColumnInfo(name = "media_type") @JvmField var mediaType: Int,
    @field:ColumnInfo(name = "mime_type") @JvmField var mimeType: String?,
    @field:ColumnInfo(name = "_data") @JvmField var data: String,
    @field:ColumnInfo(name = "_display_name") @JvmField var displayName: String?,
    @field:ColumnInfo(name = "year") @JvmField var year: String?,
    @field:ColumnInfo(name = "month") @JvmField var month: String?,
    @field:ColumnInfo(name = "day") @JvmField var day: String?,
    @field:ColumnInfo(name = "date_taken") @JvmField var dateTaken: Long?,
    @field:ColumnInfo(name = "festival") @JvmField var festival: List<String>?,
    @field:ColumnInfo(name = "bucket_id") @JvmField var bucketId: String?,
    @field:ColumnInfo(name = "bucket_display_name") @JvmField var bucketDisplayName: String?,
    @field:ColumnInfo(name = "person_id") @JvmField var personId: List<String>?,
    @field:ColumnInfo(name = "person") @JvmField var person: List<String>?,
    @field:ColumnInfo(name = "gps_key") @JvmField var gpsKey: Long?,
    @field:ColumnInfo(name = "country") @JvmField var country: String?,
    @field:ColumnInfo(name = "province") @JvmField var province: String?,
    @field:ColumnInfo(name = "city") @JvmField var city: String?,
    @field:ColumnInfo(name = "district") @JvmField var district: String?,
    @field:ColumnInfo(name = "street") @JvmField var street: String?,
    @field:ColumnInfo(name = "address") @JvmField var address: String?,
    @field:ColumnInfo(name = "ocr") @JvmField var ocr: List<String>?,
    @field:ColumnInfo(name = "memories_name") @JvmField var memoriesName: List<String>?,
    @field:ColumnInfo(name = "memory_id") @JvmField var memoryId: List<String>?,
    @field:ColumnInfo(name = "label_id") @JvmField var labelId: List<String>?,
    @field:ColumnInfo(name = "label") @JvmField var label: List<String>?,
    @field:ColumnInfo(name = "cshot_id") @JvmField var cShotId: Int,
    @field:ColumnInfo(name = "is_trashed") @JvmField var isTrashed: Int,
    @field:ColumnInfo(name = "invalid") @JvmField var invalid: Int,
    @field:ColumnInfo(name = "is_favorite") @JvmField var isFavorite: Int,
    @field:ColumnInfo(name = "card_case_type") @JvmField var cardCaseType: Int,
    @field:ColumnInfo(name = "_md5") @JvmField var md5: String?,
    @field:ColumnInfo(name = "_original_data") @JvmField var originalData: String?,
    @field:ColumnInfo(name = "sync_status") @JvmField var syncStatus: Int,
    @field:ColumnInfo(name = "checksum") @JvmField var checksum: Int
) {
    // The labels datetaken and memoriesId differ from the property names dateTaken and memoryId,
    // which matters when searching logs.
    override fun toString(): String {
        return "MediaDataEntry(id=$id, galleryId=$galleryId, mediaId=$mediaId, mediaType=$mediaType, " +
            "mimeType=$mimeType, data=$data, displayName=$displayName, year=$year, month=$month, day=$day, " +
            "datetaken=$dateTaken, festival=$festival, bucketId=$bucketId, bucketDisplayName=$bucketDisplayName, " +
            "personId=$personId, person=$person, gpsKey=$gpsKey, country=$country, province=$province, " +
            "city=$city, district=$district, street=$street, address=$address, ocr=$ocr, " +
            "memoriesName=$memoriesName, memoriesId=$memoryId, labelId=$labelId, label=$label, " +
            "cShotId=$cShotId, isTrashed=$isTrashed, invalid=$invalid, isFavorite=$isFavorite, " +
            "cardCaseType=$cardCaseType, md5=$md5, originalData=$originalData, syncStatus=$syncStatus, " +
            "checksum=$checksum)"
    }

    // Entries match on gallery id, media id or a non-empty data path.
    override fun equals(other: Any?): Boolean {
        // The identity check comes first, so an entry equals itself even when it has no usable id
        // or path, as a placeholder does.
        if (this === other) return true
        if (other !is MediaDataEntry) return false
        // Ids must be positive to count, so two entries that both carry 0 or -1 are not matched by
        // id. For example, galleryId 5 on both entries matches even when their media ids are 8 and
        // 9.
        if ((galleryId > 0 && other.galleryId == galleryId) || (mediaId > 0 && other.mediaId == mediaId)) return true
        // With non-positive ids and an empty path, an entry compares unequal to every other entry.
        if (other.data.isNotEmpty() && other.data == data) return true
        // Reached when no id matches and either the paths differ or the other path is empty.
        return false
    }


    // Constant, because entries can be equal through any one of gallery id, media id or path.
    override fun hashCode(): Int {
        // A HashSet or HashMap of entries therefore puts all of them in one bucket and compares
        // each one by equals.
        return 0
    }

    /**
     * Entries of one sync batch with the same key are merged before writing (IndexSyncDataQueue
     * .preMergeMediaDataList): the location key, which a placeholder shares with the media row that
     * takes its address.
     */
    val indexMergeKey: Long?
        get() = gpsKey

    // True only for a row with both ids at -1, an empty path and a non-null, non-zero location
    // key. For example, (-1, -1, "", 4021) is a placeholder, but (-1, -1, "", 0) or a null key is
    // not.
    fun isPlaceholder(): Boolean {
        return (galleryId == -1 && mediaId == -1 && TextUtils.isEmpty(data) && (gpsKey != null && gpsKey != 0L))
    }
}
