/*
 * Maps one song to a resource_song row and converts it into SongInfo. Identity depends on songId
 * alone, and progress reports 100 once the file bit of downloadState is set.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo

/**
 * 曲库的数据表
 */
@Entity(
    tableName = "resource_song",
    indices =
    [
        Index(value = ["position"], unique = true)
    ]
)
class SongItem : BaseItem() {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "song_id")
    lateinit var songId: String

    @ColumnInfo(name = "tag")
    var tag: String? = null

    @ColumnInfo(name = "position")
    var position = 0

    /**
     * Not persisted. For example, downloadState 3 reads as 100 whatever is stored, while
     * downloadState 1 returns the stored field, which is -1 until it is set.
     */
    @Ignore
    var progress = -1
        get() = if (isNeedDownloadFile) field else 100

    @ColumnInfo(name = "source")
    var source: String? = null

    @ColumnInfo(name = "duration")
    var duration: Long = 0

    override fun toString(): String {
        return "SongItem(songId='$songId', zhName=$zhName, resourceSize=$resourceSize" +
                ", downloadState=$downloadState, position=$position, builtin=$builtin" +
                ", progress=$progress, duration=$duration" +
                ")"
    }

    /**
     * Only songId is compared, so rows that differ in download state or position are still equal,
     * while null and subclass instances give false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != SongItem::class.java) {
            return false
        }
        val item = other as SongItem
        if (songId != item.songId) {
            return false
        }
        return true
    }

    /**
     * Hashes songId alone to stay consistent with equals, so songId must be initialized first.
     */
    override fun hashCode(): Int {
        return songId.hashCode()
    }

    fun convertSongInfo(
        songName: String? = null,
        startTime: Long = -1,
        endTime: Long = -1,
        durationInMilliSec: Long,
        cacheDir: String?
    ): SongInfo {
        return SongInfo(
            songName,
            resourcePath,
            position,
            startTime,
            endTime,
            durationInMilliSec,
            cacheDir
        )
    }

    /**
     * Multiplies duration by 1000, so 30 becomes 30000, in the slot the other overload fills from
     * durationInMilliSec, and it passes -1 for both start and end.
     */
    fun convertSongInfo(): SongInfo {
        return SongInfo(null, resourcePath, position, -1, -1, duration * 1000)
    }
}
