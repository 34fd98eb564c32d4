/*
 * Maps one effect resource to a resource_fx row, keyed by fxId with a unique position, and
 * converts it into an FxInfo.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.oplus.gallery.framework.abilities.videoedit.data.FxInfo

/**
 * 特效数据对象
 */
@Entity(
    tableName = "resource_fx",
    indices = [Index(value = ["position"], unique = true)]
)
class FxItem : BaseItem() {
    /**
     * fxId must be set before insert or toString, because reading an unset lateinit throws.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "fx_id")
    lateinit var fxId: String

    // 特效类型
    @ColumnInfo(name = "fx_type")
    var fxType = 0

    @ColumnInfo(name = "duration")
    var duration: Long = 0

    @ColumnInfo(name = "position")
    var position = 0

    override fun toString(): String {
        return "FxItem(fxId='$fxId', zhName=$zhName" +
                ", thumbnailPath=$thumbnailPath, resourcePath=$resourcePath" +
                ", duration=$duration, builtin=$builtin" +
                ")"
    }

    /**
     * Copies resourcePath, fxType and duration exactly as stored, with no unit conversion.
     */
    fun convertFxInfo(): FxInfo {
        return FxInfo(resourcePath, fxType, duration)
    }
}
