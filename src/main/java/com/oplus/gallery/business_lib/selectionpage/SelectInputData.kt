/*
 * Carries the settings for a selection page, such as single or multi select, count bounds with
 * their hint strings, size limits, title and the picker's model paths and bundles, and passes them
 * between components as a Parcelable. A sender calls createBundle to wrap the instance. The
 * receiver gets it back through CREATOR, which calls the Parcel constructor. writeToParcel and
 * that constructor handle the same 21 values in the same order, so any property change must be
 * made in both.
 */
package com.oplus.gallery.business_lib.selectionpage

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.oplus.gallery.basebiz.R

/**
 * 选择页面的本地的数据设置
 *  1. 如果需要设置启动的是哪个选片，请设置 [selectionModelType] 参数
 * @param selectMulti 是否多选
 * @param canShowChecked 是否展示选中的样式
 * @param selectType 选择的资源类型
 * @param countAtLeast 至少选择数量限制
 * @param countAtMost 至多选择数量限制
 * @param title 标题
 * @param selectionDataId 选择数据的 id
 * @param selectionModelType 选片对应的模型类型
 * @param selectionModelBundle 选片对应的请求数据
 */
data class SelectInputData(
    val selectMode: Int = 0,
    val selectMulti: Boolean = false,
    val canShowChecked: Boolean = true,
    val selectType: Int = 2,
    @IntRange(from = 1L, to = Int.MAX_VALUE.toLong())
    val countAtLeast: Int = 1,
    @IntRange(from = 1L, to = Int.MAX_VALUE.toLong())
    val countAtMost: Int = Int.MAX_VALUE,
    @StringRes
    val countAtLeastHintResId: Int = 0,
    @StringRes
    val countAtMostHintResId: Int = R.string.base_select_max_count_limit_toast,
    @IntRange(from = 0L, to = (1L shl 40))
    val maxSizeLimit: Long = 1L shl 40,
    @IntRange(from = 0L, to = (1L shl 40))
    val imageMaxSizeLimit: Long = 1L shl 40,
    @IntRange(from = 0L, to = (1L shl 40))
    val videoMaxSizeLimit: Long = 1L shl 40,
    val title: String? = null,
    // other data
    var selectionDataId: Int = -1,
    val thumbnailType: Int? = null,
    // picker album
    val selectionModelType: String = "/Local/AllPicture",
    val selectionModelBundle: Bundle = bundleOf(),
    val modelType: String = "/Local/AllPicture",
    var modelBundle: Bundle = bundleOf(),
    val fromWhere: String = "from_gallery",
    val pathStr: String? = null,
    /**
     * 是否只过滤本地图片
     */
    val filterLocalFile: Boolean = false
) : Parcelable {

    /**
     * Named CREATOR so the platform can find the creator that Parcelable requires when it
     * unmarshals this class.
     */
    companion object CREATOR : Parcelable.Creator<SelectInputData> {
        override fun createFromParcel(parcel: Parcel): SelectInputData {
            return SelectInputData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<SelectInputData?> = arrayOfNulls(size)
    }

    /**
     * Stores the instance under the key "selectionData.key", and the receiver must read it with
     * that same key or it gets null.
     */
    fun createBundle(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("selectionData.key", this)
        return bundle
    }

    /**
     * Reads values by position, mirroring writeToParcel. Any nonzero byte reads as true, and
     * thumbnailType comes back null if it was written null. A null string or bundle falls back to
     * a non-null value, and here the two model paths fall back to "/Local/LocalAlbum", not
     * "/Local/AllPicture".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: "/Local/LocalAlbum",
        parcel.readBundle(Bundle::class.java.classLoader) ?: bundleOf(),
        parcel.readString() ?: "/Local/LocalAlbum",
        parcel.readBundle(Bundle::class.java.classLoader) ?: bundleOf(),
        parcel.readString() ?: "from_gallery",
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 bytes, and thumbnailType goes through writeValue so that null
     * survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(selectMode)
            writeByte(if (selectMulti) 1 else 0)
            writeByte(if (canShowChecked) 1 else 0)
            writeInt(selectType)
            writeInt(countAtLeast)
            writeInt(countAtMost)
            writeInt(countAtLeastHintResId)
            writeInt(countAtMostHintResId)
            writeLong(maxSizeLimit)
            writeLong(imageMaxSizeLimit)
            writeLong(videoMaxSizeLimit)
            writeString(title)
            writeInt(selectionDataId)
            writeValue(thumbnailType)
            writeString(selectionModelType)
            writeBundle(selectionModelBundle)
            writeString(modelType)
            writeBundle(modelBundle)
            writeString(fromWhere)
            writeString(pathStr)
            writeByte(if (filterLocalFile) 1 else 0)
        }
    }
}
