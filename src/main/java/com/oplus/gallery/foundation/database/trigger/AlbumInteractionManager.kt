/*
 * Gives database code one fixed entry point for album settings owned by another module, which
 * registers an IAlbumConfigAccessor through setAlbumConfigAccessor. Each interface method forwards
 * to that accessor. While the accessor is null, results fall back to null, an empty array, an
 * empty list or false. isFixedAlbum and isPlaceHolderAlbum never touch the accessor and work from
 * bucketId alone.
 */
package com.oplus.gallery.foundation.database.trigger

import com.oplus.gallery.foundation.database.helper.Constants.Album.VirtualAlbum
import kotlin.jvm.JvmStatic

/**
 * 专辑数据库元数据交互范围执行实体
 *
 * @see IAlbumConfigAccessor
 */
object AlbumInteractionManager : IAlbumConfigAccessor {

    /**
     * Public and mutable, so Java code can also assign it directly. The last value set wins, and
     * setting null brings back the fallback results.
     */
    @JvmField
    var accessor: IAlbumConfigAccessor? = null

    /**
     * 若需使用[AlbumInteractionManager]中的方法，专辑提供方必须调用该方法初始化提供方
     */
    @JvmStatic
    fun setAlbumConfigAccessor(accessor: IAlbumConfigAccessor?) {
        this.accessor = accessor
    }

    /**
     * see [IAlbumConfigAccessor.findMergeAlbum]
     */
    override fun findMergeAlbum(bucketId: Int, bucketPath: String) =
        accessor?.findMergeAlbum(bucketId, bucketPath)

    /**
     * see [IAlbumConfigAccessor.getCShotInAlbumDirPaths]
     */
    override fun getCShotInAlbumDirPaths() = accessor?.getCShotInAlbumDirPaths() ?: emptyArray()

    /**
     * see [IAlbumConfigAccessor.getOrderedSystemAlbumIds]
     */
    override fun getOrderedSystemAlbumIds() = accessor?.getOrderedSystemAlbumIds() ?: arrayListOf()

    /**
     * see [IAlbumConfigAccessor.isAlbumInShow]
     */
    override fun isAlbumInShow(bucketId: Int, bucketPath: String): Boolean {
        return accessor?.isAlbumInShow(bucketId, bucketPath) ?: false
    }

    /**
     * bucketId是否泛指定高的常用专辑
     *
     * @param bucketId 专辑id
     * @return result
     */
    fun isFixedAlbum(bucketId: Int): Boolean {
        // True only for the ten VirtualAlbum ids listed here; any other bucketId gives false.
        return bucketId == VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.CARD_CASE_ALBUM_ID ||
                bucketId == VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.CAMERA_BUCKET_ID ||
                bucketId == VirtualAlbum.SCREEN_SHOT_ALBUM_ID ||
                bucketId == VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID ||
                bucketId == VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID
    }

    /**
     * bucketId是否为占位album
     *
     * @param bucketId 专辑id
     * @return result
     */
    fun isPlaceHolderAlbum(bucketId: Int): Boolean {
        // Parsed as (bucketId and 4) == 4, so it tests the bit of value 4. For example, bucketId 6
        // gives 4 and true, while bucketId 3 gives 0 and false.
        return bucketId and 4 == 4
    }

    /**
     * see[IAlbumConfigAccessor.isSynchronizedAlbumToTable]
     */
    override fun isSynchronizedAlbumToTable(): Boolean = accessor?.isSynchronizedAlbumToTable ?: false

    /**
     * see[IAlbumConfigAccessor.isTurnOnCardCaseSwitch]
     */
    override fun isTurnOnCardCaseSwitch(): Boolean = accessor?.isTurnOnCardCaseSwitch ?: false
}
