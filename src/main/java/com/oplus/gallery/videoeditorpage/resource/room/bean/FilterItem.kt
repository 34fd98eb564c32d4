/*
 * Maps one filter resource to a resource_filter row and converts it into a FilterInfo.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo

/**
 * 滤镜数据表
 */
@Entity(
    tableName = "resource_filter",
    indices = [Index(value = ["position"], unique = true)]
)
class FilterItem : BaseItem() {
    /**
     * filterId must be assigned before insert or toString, because reading an unset lateinit
     * throws.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "filter_id")
    lateinit var filterId: String

    @ColumnInfo(name = "package_id")
    var packageId: String? = null

    /**
     * The unique index on this column means no two filter rows may share a position value.
     */
    @ColumnInfo(name = "position")
    var position = 0

    @ColumnInfo(name = "tag")
    var tag: String? = null

    @ColumnInfo(name = "default_strength")
    var defaultStrength = 1F

    /**
     * Not persisted; it starts at -1 on every loaded or new object.
     */
    @Ignore
    var progress = -1

    override fun toString(): String {
        return "FilterItem(filterId='$filterId', zhName=$zhName" +
                ", thumbnailPath=$thumbnailPath, resourcePath=$resourcePath" +
                ", downloadState=$downloadState, builtin=$builtin" +
                ")"
    }

    /**
     * Passes resourcePath even when it is null, together with defaultStrength, which starts at 1F.
     */
    fun convertFilterInfo(): FilterInfo {
        return FilterInfo(resourcePath, defaultStrength)
    }
}
