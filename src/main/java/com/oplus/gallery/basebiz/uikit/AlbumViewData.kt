/*
 * Holds what an album list shows for one album. The three ViewData hooks decide how a changed
 * entry is treated: isContentEquals uses the version, isThumbnailSame uses the identity of the
 * thumbnail task, and needUpdateUI uses the shown text and count. Parcelling writes every
 * constructor field except the thumbnail, in the order the CREATOR reads them.
 */
package com.oplus.gallery.basebiz.uikit

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * 相册列表中一个相册的显示数据：标题、数量、封面任务和相册支持的能力。
 */
open class AlbumViewData(
    id: String,
    position: Int,
    modelType: String,
    var isMediaAlbum: Boolean,
    var version: Long,
    var totalCount: Int = 0,
    var title: String? = null,
    var subTitle: String? = null,
    var description: String? = null,
    var thumbnail: BaseThumbnailTask? = null,
    var specifiedCount: Bundle? = null,
    var supportedAbilities: Bundle? = null,
    var albumId: Int = 0,
    var noteName: String? = null
) : ViewData(id, position, modelType), Parcelable {

    /**
     * 同一相册且版本相同，则显示的内容相同
     */
    override fun isContentEquals(data: ViewData?): Boolean =
        super.isContentEquals(data) && (data as? AlbumViewData)?.version == version

    /**
     * Compares by reference, so a new task object counts as a different thumbnail even if it loads
     * the same image.
     */
    override fun isThumbnailSame(data: ViewData?): Boolean =
        (data as? AlbumViewData)?.thumbnail === thumbnail

    /**
     * Example: same album and version, but totalCount 10 against 12, gives true. Anything that is
     * not an AlbumViewData, null included, also gives true.
     */
    override fun needUpdateUI(data: ViewData?): Boolean {
        val other = data as? AlbumViewData ?: return true
        return (other.title != title) || (other.subTitle != subTitle) || (other.totalCount != totalCount) ||
            (other.noteName != noteName) || !isContentEquals(other)
    }

    /**
     * Pages hand the album to the next page in their arguments; the thumbnail task stays behind
     * (the next page loads its own).
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every write here must keep its place relative to the matching read in createFromParcel.
        dest.writeString(id)
        dest.writeInt(position)
        dest.writeString(modelType)
        // The boolean travels as 1 or 0 and is read back as "== 1".
        dest.writeInt(if (isMediaAlbum) 1 else 0)
        dest.writeLong(version)
        dest.writeInt(totalCount)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(description)
        // Either bundle may be null, and readBundle then gives null back.
        dest.writeBundle(specifiedCount)
        dest.writeBundle(supportedAbilities)
        dest.writeInt(albumId)
        dest.writeString(noteName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumViewData> = object : Parcelable.Creator<AlbumViewData> {
            // A null id or modelType becomes "" because ViewData takes non-null strings. Bundles
            // are read with this class's loader so that Parcelables inside them can be rebuilt.
            // The thumbnail of the rebuilt object is null.
            override fun createFromParcel(source: Parcel): AlbumViewData = AlbumViewData(
                id = source.readString().orEmpty(),
                position = source.readInt(),
                modelType = source.readString().orEmpty(),
                isMediaAlbum = source.readInt() == 1,
                version = source.readLong(),
                totalCount = source.readInt(),
                title = source.readString(),
                subTitle = source.readString(),
                description = source.readString(),
                specifiedCount = source.readBundle(AlbumViewData::class.java.classLoader),
                supportedAbilities = source.readBundle(AlbumViewData::class.java.classLoader),
                albumId = source.readInt(),
                noteName = source.readString()
            )

            override fun newArray(size: Int): Array<AlbumViewData?> = arrayOfNulls(size)
        }
    }

    /**
     * Lists only identity, title and count, not the bundles or thumbnail.
     */
    override fun toString(): String =
        "AlbumViewData(id=$id, position=$position, modelType=$modelType, title=$title, totalCount=$totalCount)"
}
