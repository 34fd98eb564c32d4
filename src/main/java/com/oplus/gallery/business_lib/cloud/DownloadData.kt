/*
 * Immutable value describing one item to download: identifiers, path, checksum, dimensions, type,
 * size, compression support, spec and transfer priority.
 */
package com.oplus.gallery.business_lib.cloud

data class DownloadData(
    val itemId: Int,
    val metadataId: String,
    val cloudFileId: String,
    val filePath: String,
    val fileMd5: String,
    val width: Int,
    val height: Int,
    val mediaType: Int,
    val size: Long,
    val mimeType: String,
    val isSupportCompressed: Boolean,
    val downloadSpec: DownloadSpec,
    val transferPriority: TransferPriority
)
