/*
 * Carries album view data through to AlbumViewData unchanged and adds a banner visibility flag and
 * banner description. Only these two fields are stored here, both mutable.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import android.annotation.SuppressLint
import android.os.Bundle
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData

/**
 * Suppresses the lint warning about the missing Parcelable CREATOR on this subclass.
 */
@SuppressLint("ParcelCreator")
class CardCaseBannerViewData(
    id: String,
    type: Int,
    modelType: String,
    enabled: Boolean,
    dateTaken: Long,
    sortIndex: Int = 0,
    title: String? = null,
    subtitle: String? = null,
    path: String? = null,
    thumbnailTask: BaseThumbnailTask? = null,
    extra: Bundle? = null,
    transferParams: Bundle? = null,
    isBannerVisible: Boolean,
    bannerDesc: String? = "",
    orderType: Int,
) : AlbumViewData(
    id,
    type,
    modelType,
    enabled,
    dateTaken,
    sortIndex,
    title,
    subtitle,
    path,
    thumbnailTask,
    extra,
    transferParams,
    orderType,
) {
    /**
     * Mutable, so the banner can be shown or hidden after construction without building new view
     * data.
     */
    var isBannerVisible = isBannerVisible
    /**
     * Defaults to an empty string but accepts null.
     */
    var bannerDesc = bannerDesc
}
