package com.oplus.gallery.recyclebinpage

import android.content.ContentValues
import com.oplus.gallery.recyclebinpage.fileoperation.FileOperationType

/**
 * 回收站中一次文件操作的数据
 *
 * @param oldFilePath The old file path of the file to operate, may be null
 * @param newFilePath The new file path the old file was moved to, may be null
 * @param galleryId The gallery id which the file belongs to
 * @param mediaId The mediaId which the file belongs to
 * @param mediaType The media type of the file
 * @param contentValues The content values of the file
 * @param operationType The operation type of the file
 * @param operationSuccessful Whether the operation has succeeded
 * @param tagFlags The tag flags of the file
 */
data class RecycleOperationEntry(
    val oldFilePath: String? = null,
    var newFilePath: String? = null,
    val galleryId: Int,
    val mediaId: Int,
    val mediaType: Int,
    val contentValues: ContentValues?,
    var operationType: FileOperationType,
    var operationSuccessful: Boolean = false,
    val tagFlags: Int,
)
