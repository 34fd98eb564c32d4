/*
 * Extension helpers for AlbumViewData. One copies selected fields from a newer instance in place.
 * The rest read named boolean flags from supportedAbilities and fall back to a default when the
 * album or its abilities are null.
 */
package com.oplus.gallery.basebiz.uikit

/**
 * Only these seven fields are copied, and every other field keeps its old value.
 */
fun AlbumViewData.copyFromNewData(newData: AlbumViewData) {
    position = newData.position
    modelType = newData.modelType
    isMediaAlbum = newData.isMediaAlbum
    version = newData.version
    specifiedCount = newData.specifiedCount
    supportedAbilities = newData.supportedAbilities
    albumId = newData.albumId
}

/**
 * A null album, a null supportedAbilities and a missing key all give false.
 */
fun AlbumViewData?.isSelected(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isSelected", false)
} ?: false

fun AlbumViewData?.isOtherAlbumSet(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isOtherAlbumSet", false)
} ?: false

fun AlbumViewData?.isOtherPersonAlbumSet(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isOtherPersonAlbumSet", false)
} ?: false

fun AlbumViewData?.isSupportRename(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isSupportRename", false)
} ?: false

/**
 * Unlike the flags above, delete and selection default to true, so a null album or a missing key
 * allows them.
 */
fun AlbumViewData?.isSupportDelete(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isSupportDelete", true)
} ?: true

fun AlbumViewData?.isSelectionEnable(): Boolean = this?.supportedAbilities?.run {
    getBoolean("isSelectionEnable", true)
} ?: true
