/*
 * Holds one media item's metadata as flat mutable fields that travel two ways. As JSON, each field
 * is bound to a fixed key through @SerializedName and parsed back by fromJson through JsonUtil. As
 * an Android Parcel, writeToParcel and the Parcel constructor stream the fields in one shared
 * fixed order. Fields start at an empty string or zero, except mIsFavorite, which starts at -1.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.text.JsonUtil
import java.io.Serializable

class ImageFileMetaData : Serializable, Parcelable {
    @SerializedName("display_name")
    var mDisplayName = ""

    @SerializedName("bucket_display_name")
    var mBucketDisplayName = ""

    @SerializedName("bucket_id")
    var mBucketId = 0L

    @SerializedName("media_type")
    var mMediaType = 0

    /**
     * The JSON key "data" fills mRecycledDataP, while the key "original_data" goes to
     * mOriginalData.
     */
    @SerializedName("data")
    var mRecycledDataP = ""

    @SerializedName("original_data")
    var mOriginalData = ""

    @SerializedName("mime_type")
    var mMimeType = ""

    @SerializedName("title")
    var mTitle = ""

    @SerializedName("data_added")
    var mDateAdded = 0L

    @SerializedName("date_modify")
    var mDateModify = 0L

    @SerializedName("width")
    var mWidth = 0

    @SerializedName("height")
    var mHeight = 0

    @SerializedName("duration")
    var mDuration = 0

    @SerializedName("orientation")
    var mOrientation = 0

    @SerializedName("tagflags")
    var mTagFlags = 0

    @SerializedName("size")
    var mSize = 0L

    @SerializedName("date_taken")
    var mDateTaken = 0L

    @SerializedName("latitude")
    var mLatitude = 0.0

    @SerializedName("longitude")
    var mLongitude = 0.0

    @SerializedName("recycle")
    var mRecycle = 0

    @SerializedName("date_recycled")
    var mDateRecycled: Long = 0

    /**
     * Unlike the other Int fields, this defaults to IS_FAVORITE_DEFAULT_VALUE (-1) rather than 0,
     * so an unset value differs from an explicit 0.
     */
    @SerializedName("is_favorite")
    var mIsFavorite: Int = IS_FAVORITE_DEFAULT_VALUE

    @SerializedName("md5")
    var mMd5 = ""

    @SerializedName("is_filemd5_changed")
    var fileMd5ChangedStatus = 0

    @SerializedName("only_origin")
    var mIsOnlyOriginal = 0

    @SerializedName("global_id")
    var mGlobalId = ""

    @SerializedName("cshot_id")
    var mCshotId = 0L

    @SerializedName("fileid")
    var mFileId = ""

    companion object {
        const val IS_FAVORITE_DEFAULT_VALUE = -1

        /**
         * The value is pinned, so Java serialization keeps matching streams written with the same
         * id; changing it makes existing serialized data unreadable as this class.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * Parses an [ImageFileMetaData] from JSON.
         *
         * @param jsonData the JSON text, may be null
         * @return the parsed meta data, or null when [jsonData] is null
         */
        fun fromJson(jsonData: String?): ImageFileMetaData? {
            // A null input returns null without calling JsonUtil; any non-null string, malformed
            // or not, is left to JsonUtil.fromJson.
            return if (jsonData != null) {
                JsonUtil.fromJson(jsonData, ImageFileMetaData::class.java)
            } else {
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ImageFileMetaData> =
            object : Parcelable.Creator<ImageFileMetaData> {
                override fun createFromParcel(source: Parcel): ImageFileMetaData {
                    // Delegates to the Parcel constructor, which must consume values in exactly
                    // the order writeToParcel produced them.
                    return ImageFileMetaData(source)
                }

                override fun newArray(size: Int): Array<ImageFileMetaData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Instantiates a new image file meta data.
     */
    constructor()

    /**
     * Instantiates a new image file meta data.
     *
     * @param source source
     */
    constructor(source: Parcel) {
        // A readString result may be null, and orEmpty turns it into "" to fit the non-null
        // fields. The reads mirror writeToParcel one to one; for example, the fourth value read is
        // the string written from mRecycledDataP.
        mBucketDisplayName = source.readString().orEmpty()
        // order is important
        mBucketId = source.readLong()
        mCshotId = source.readLong()
        mRecycledDataP = source.readString().orEmpty()
        mDateAdded = source.readLong()
        mDateModify = source.readLong()
        mDateRecycled = source.readLong()
        mDateTaken = source.readLong()
        mDisplayName = source.readString().orEmpty()
        mDuration = source.readInt()
        mFileId = source.readString().orEmpty()
        mGlobalId = source.readString().orEmpty()
        mHeight = source.readInt()
        fileMd5ChangedStatus = source.readInt()
        mIsOnlyOriginal = source.readInt()
        mLatitude = source.readDouble()
        mLongitude = source.readDouble()
        mMd5 = source.readString().orEmpty()
        mMediaType = source.readInt()
        mMimeType = source.readString().orEmpty()
        mOrientation = source.readInt()
        mRecycle = source.readInt()
        mSize = source.readLong()
        mTagFlags = source.readInt()
        mTitle = source.readString().orEmpty()
        mWidth = source.readInt()
        mOriginalData = source.readString().orEmpty()
        // mIsFavorite is the last value on both sides. A new field must be added at the same
        // position in both methods, or every later read picks up the wrong value.
        mIsFavorite = source.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // order is important
        dest.writeString(mBucketDisplayName)

        // Writes go out as strings, longs, ints and doubles in a sequence the Parcel constructor
        // reads back by position. Reordering a write, or inserting one without mirroring it there,
        // shifts every later field.
        dest.writeLong(mBucketId)
        dest.writeLong(mCshotId)
        dest.writeString(mRecycledDataP)
        dest.writeLong(mDateAdded)
        dest.writeLong(mDateModify)
        dest.writeLong(mDateRecycled)
        dest.writeLong(mDateTaken)
        dest.writeString(mDisplayName)
        dest.writeInt(mDuration)
        dest.writeString(mFileId)
        dest.writeString(mGlobalId)
        dest.writeInt(mHeight)
        dest.writeInt(fileMd5ChangedStatus)
        dest.writeInt(mIsOnlyOriginal)
        dest.writeDouble(mLatitude)
        dest.writeDouble(mLongitude)
        dest.writeString(mMd5)
        dest.writeInt(mMediaType)
        dest.writeString(mMimeType)
        dest.writeInt(mOrientation)
        dest.writeInt(mRecycle)
        dest.writeLong(mSize)
        dest.writeInt(mTagFlags)
        dest.writeString(mTitle)
        dest.writeInt(mWidth)
        dest.writeString(mOriginalData)
        dest.writeInt(mIsFavorite)
    }
}
