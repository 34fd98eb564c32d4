/*
 * Describes where an edited photo's original image and content-edited image are stored, as sub
 * paths relative to the app data directory. The field names are fixed for Gson mapping. The path
 * getters build a full path only when the sub path is present and resolves inside that directory,
 * and return null otherwise. The Uri getter is built on the content-edit path.
 */
package com.oplus.gallery.framework.abilities.parameterization

import android.content.Context
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import java.io.File
import java.io.IOException

/**
 * Parametric edited photo entity
 * @param originalFileSubPath original image path
 * @param contentEditFileSubPath content edited image path
 * @param hasContentEdit 是否进行过内容编辑
 */
data class ParametricExtendEntity constructor(
    /**
     * 原图存储的相对路径
     */
    @SerializedName("originalFileSubPath")
    val originalFileSubPath: String?,
    /**
     * 内容编辑图存储的相对路径
     */
    @SerializedName("contentEditFileSubPath")
    val contentEditFileSubPath: String? = null,
    /**
     * 是否进行过内容编辑
     */
    @SerializedName("hasContentEdit")
    val hasContentEdit: Boolean = false
) {

    /**
     * 内容编辑图片完整路径
     */
    fun getContentEditFilePath(): String? {
        contentEditFileSubPath ?: return null
        // Null when the sub path is absent or is rejected by resolveInDataDir.
        return resolveInDataDir(this.contentEditFileSubPath)
    }

    /**
     * 内容编辑图片Uri
     */
    fun getContentEditFileUri(context: Context): Uri? {
        val filePath = getContentEditFilePath()
        // Built from the checked path, so a missing or rejected sub path reaches the provider as
        // null.
        return GalleryFileProvider.getUriFromFile(context, filePath)
    }

    /**
     * 原图完整路径
     */
    fun getOriginalFilePath(): String? {
        originalFileSubPath ?: return null
        return resolveInDataDir(this.originalFileSubPath)
    }

    /**
     * Joins the base and the sub path with no separator added, then compares canonical forms so
     * that "..", "." and symlinks cannot lead outside the base. The joined, non-canonical path is
     * what gets returned. For example, base /b/ with ../x canonicalizes to /x, which is outside
     * /b, so the result is null.
     */
    private fun resolveInDataDir(subPath: String): String? {
        val baseDir = OplusEnvironment.getDataFileDir()
        val path = baseDir + subPath
        return try {
            val basePath = File(baseDir).canonicalPath
            val targetPath = File(path).canonicalPath
            // The trailing separator stops a sibling such as /base2 from being accepted as inside
            // /base.
            val prefix = basePath.removeSuffix(File.separator) + File.separator
            if (targetPath == basePath || targetPath.startsWith(prefix)) path else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * 是否进行过内容编辑
     */
    fun hasContentEdit(): Boolean = hasContentEdit

    override fun toString(): String {
        return "ParametricExtendEntity(originalFileSubPath=$originalFileSubPath, " +
            "contentEditFileSubPath=$contentEditFileSubPath, hasContentEdit=$hasContentEdit)"
    }
}
