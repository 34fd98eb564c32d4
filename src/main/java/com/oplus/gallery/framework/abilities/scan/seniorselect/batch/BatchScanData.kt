/*
 * Carries one batch's images and videos, each split into not-scanned and scanned lists that
 * default to empty.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.batch

import com.oplus.gallery.business_lib.bean.BaseImageInfo

/**
 * <p>Image and video lists, split into scanned and not scanned</p>
 */
data class BatchScanData(
    val imageNotScanned: List<BaseImageInfo> = emptyList(),
    val imageScanned: List<BaseImageInfo> = emptyList(),
    val videoNotScanned: List<BaseImageInfo> = emptyList(),
    val videoScanned: List<BaseImageInfo> = emptyList()
) {
    /**
     * Prints only the list sizes, for example
     * BatchScanData[imageNotScanned:2|imageScanned:0|videoNotScanned:1|videoScanned:0], never the
     * items themselves.
     */
    override fun toString(): String {
        return StringBuilder("BatchScanData[imageNotScanned:").append(imageNotScanned.size)
            .append("|imageScanned:")
            .append(imageScanned.size)
            .append("|videoNotScanned:")
            .append(videoNotScanned.size)
            .append("|videoScanned:")
            .append(videoScanned.size)
            .append(']')
            .toString()
    }
}
