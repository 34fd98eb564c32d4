/*
 * Holds a parametric data record: a data file path, sub paths of the original and edited files,
 * and an invalid code. The getters prefix each sub path with the data file directory to build full
 * paths. Those paths are then turned into content Uris or checked on disk through File.checkExist.
 */
package com.oplus.gallery.business_lib.photoeditor

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File

/**
 * All fields are mutable and default to null or 0. A null sub path makes the derived full path
 * null rather than a bare directory. Sub paths are appended to the directory string as they are,
 * with no separator added.
 */
data class ParametricDataEntity(
        // 数据文件路径
        var filePath: String? = null,

        // 原始文件相对路径
        var originFileSubPath: String? = null,

        // 参数化内容修改后对应的文件相对路径
        var contentEditFileSubPath: String? = null,

        // ParametricData是否有效, 0为有效
        var invalid: Int = 0
) {
    // 修改后的文件路径
    val contentEditFilePath: String?
        get() = contentEditFileSubPath?.let { OplusEnvironment.getDataFileDir() + contentEditFileSubPath }

    // 原始文件路径
    val originalFilePath: String?
        get() = originFileSubPath?.let { OplusEnvironment.getDataFileDir() + originFileSubPath }

    // 修改后的文件Uri
    fun getContentEditFileUri(context: Context): Uri? = GalleryFileProvider.getUriFromFile(context, contentEditFilePath)

    // 原始文件Uri
    fun getOriginalFileUri(context: Context): Uri? = GalleryFileProvider.getUriFromFile(context, originalFilePath)

    // 是否存在参数化内容修改后的文件
    fun hasContentEditFile() = !contentEditFilePath.isNullOrEmpty()

    // 文件是否存在
    fun isContentEditFileExist(): Boolean = hasContentEditFile() && File.checkExist(contentEditFilePath)

    // 文件是否存在
    fun isDataFileExist(): Boolean = File.checkExist(filePath)

    // 文件是否存在
    fun isOriginalFileExist(): Boolean = File.checkExist(originalFilePath)

    /**
     * Only 0 counts as valid, and any other value, including a negative one, marks the data
     * invalid.
     */
    fun isValid(): Boolean = invalid == 0

    override fun toString(): String {
        return "[filePath = ${filePath}, " +
                "originFileRelativePath = ${originFileSubPath}, " +
                "contentEditFileRelativePath = ${contentEditFileSubPath}, " +
                "invalid=$invalid]"
    }
}
