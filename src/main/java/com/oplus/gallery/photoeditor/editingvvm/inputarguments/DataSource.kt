package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import android.net.Uri

/**
 * 数据源URI。
 *
 * @param imageUri 传入图片的uri
 * @param filePath 传入图片的filePath
 * @param mediaItemPath 传入图片的mediauri
 * @param mediaSetPath 传入图片的mediasetpath
 * @param rotation 图片旋转参数
 * @param hasContentEdit 是否已经编辑过
 * @param recoverUri 精修图的uri
 * @param recoverFilePath 精修图的filePath
 */
data class DataSource(
    val imageUri: Uri,
    val filePath: String?,
    val mediaItemPath: String?,
    val mediaSetPath: String?,
    val rotation: Int,
    val recoverUri: Uri? = null,
    val recoverFilePath: String? = null,
    var hasContentEdit: Boolean = false
)
