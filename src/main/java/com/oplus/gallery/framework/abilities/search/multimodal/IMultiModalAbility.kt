/*
 * Extends the kit's multimodal ability with model paths, scanning and download flags, per-image
 * processing, deletion by media id and text search, and makes it AutoCloseable.
 */
package com.oplus.gallery.framework.abilities.search.multimodal

import android.graphics.Bitmap

interface IMultiModalAbility : AutoCloseable, com.oplus.andes.photos.kit.search.ability.IMultiModalAbility {

    var currentVersionModelPath: String

    var newVersionModelPath: String

    var dictVulgarismsPath: String

    var isScanning: Boolean

    var isDownloading: Boolean

    fun applyNewVersion()

    override fun checkDataValid(): Boolean

    fun flushData(): Boolean

    /**
     * The default close does nothing, so a use block frees nothing unless an implementation
     * overrides it; release is a separate abstract call.
     */
    override fun close() {
    }

    fun deleteDataByLocalMediaTableIds(imageInfos: List<MultiModalImageInfo>): List<Long>

    fun deleteVersion(version: String, isNewVersion: Boolean)

    fun hasNewVersion(version: String): Boolean

    fun initSlpSdk(reload: Boolean): Boolean

    fun processImage(mediaId: Long, bitmap: Bitmap, needFlush: Boolean): Boolean

    override fun release()

    fun searchImgByText(text: String): List<MultiModalImageInfo>
}
