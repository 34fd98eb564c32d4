/*
 * Models one shared album as read from JSON by Gson, with atlasId and atlasName mapped onto
 * albumId and albumName, and as stored through Java serialization. The count helpers read the
 * counts map and return 0 when the map or a key is absent. clone copies field by field, and
 * toString logs the album with its name masked.
 */
package com.oplus.gallery.business_lib.sharedalbum

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import java.io.Serializable

@Keep
class SharedAlbumResponse : Serializable {
    @SerializedName("atlasId")
    var albumId: String? = null // 共享相册ID
    var owner: SharedAlbumUserResponse? = null // 创建者
    var master: Boolean = false // 权限是否为master
    @SerializedName("atlasName")
    var albumName: String? = null // 共享相册名称
    var type: Int = 0 // 共享相册类型
    var coverFile: SharedAlbumFileResponse? = null // 共享相册封面文件
    /**
     * Keyed by file type code; getImageCount reads key 101 and getVideoCount reads key 103.
     */
    var counts: Map<Int, Int>? = null // 共享相册中各种类型的文件的数量
    var allCount: Int = 0 // 共享相册中所有文件的总数量
    var changeName: Int = 0 // 成员是否可以修改名称
    var changeCover: Int = 0 // 成员是否可以修改封面
    var inviteOther: Int = 0 // 成员是否可以邀请其他人
    var uploadFile: Int = 0 // 成员是否可以上传文件
    var isCoverThumbnailDownloaded = false // 共享相册封面图是否下载
    var extSaveTime: Long? = null // 共享相册扩展属性，用于保存时间

    /**
     * Shallow copy: owner, coverFile and counts are the same objects as in this instance, so a
     * change made to them through the copy shows in both.
     */
    fun clone(): SharedAlbumResponse {
        return SharedAlbumResponse().also { new->
            new.albumId = this.albumId
            new.owner = this.owner
            new.master = this.master
            new.albumName = this.albumName
            new.type = this.type
            new.coverFile = this.coverFile
            new.counts = this.counts
            new.allCount = this.allCount
            new.changeName = this.changeName
            new.changeCover = this.changeCover
            new.inviteOther = this.inviteOther
            new.uploadFile = this.uploadFile
            new.isCoverThumbnailDownloaded = this.isCoverThumbnailDownloaded
            new.extSaveTime = this.extSaveTime
        }
    }

    fun getImageCount(): Int {
        return this.counts?.get(101) ?: 0
    }

    /**
     * Sums every value in counts rather than using allCount, so the two can differ; a map of
     * {101=3, 103=2} gives 5.
     */
    fun getTotalFileCount(): Int {
        return this.counts?.values?.sum() ?: 0
    }

    fun getVideoCount(): Int {
        return this.counts?.get(103) ?: 0
    }

    // 类型2为家庭相册
    fun isFamilyAtlas(): Boolean {
        return this.type == 2
    }

    override fun toString(): String {
        return "SharedAlbumResponse{albumId='$albumId', owner=$owner, master=$master, " +
            "albumName='${DisplayNameMask.mask(albumName)}', type=$type, coverFile=$coverFile, counts=$counts, " +
            "changeName=$changeName, changeCover=$changeCover, inviteOther=$inviteOther, uploadFile=$uploadFile, " +
            "isCoverThumbnailDownloaded=$isCoverThumbnailDownloaded}"
    }

    companion object {
        /**
         * Fixed id; deserializing data written under a different id fails.
         */
        private const val serialVersionUID = 1L
    }
}
