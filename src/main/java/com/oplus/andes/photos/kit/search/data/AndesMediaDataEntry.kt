/*
 * Holds one media item's searchable attributes in a mutable record: ids, path and type, date
 * parts, album, people, place, ocr, memories, labels and flags. Every property has a default, so
 * an instance can start empty and be filled field by field.
 */
package com.oplus.andes.photos.kit.search.data

/**
 * equals, hashCode and copy cover all 34 properties, so changing any var alters the hash of an
 * instance already stored in a hashed collection.
 */
data class AndesMediaDataEntry(
    var galleryId: Int = -1,
    var mediaId: Int = -1,
    var mediaType: Int? = -1,
    var mimeType: String? = null,
    var data: String = "",
    var displayName: String? = null,
    var year: String? = null,
    var month: String? = null,
    var day: String? = null,
    var datetaken: Long? = null,
    var festival: List<String>? = null,
    var bucketId: String? = null,
    var bucketDisplayName: String? = null,
    var personId: List<String>? = null,
    var personName: List<String>? = null,
    var gpsKey: Long? = null,
    var country: String? = null,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var street: String? = null,
    var address: String? = null,
    var ocr: List<String>? = null,
    var memoriesName: List<String>? = null,
    var memoriesId: List<String>? = null,
    var labelId: List<String>? = null,
    var label: List<String>? = null,
    var cShotId: Int? = null,
    var isTrashed: Int? = null,
    var invalid: Int? = null,
    var isFavorite: Int? = null,
    var cardCaseType: Int? = null,
    var md5: String? = null,
    var originalData: String? = null
)
