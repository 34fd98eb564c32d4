/*
 * Base for AI records moved between devices: subclasses load their columns with initByCursor and
 * write them back with getContentValues, while updateFieldByFile stamps the record with a file's
 * path, modification time and length.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.mask.PathMask

import java.io.File

abstract class BaseAIBRData {

    @Expose(serialize = false)
    var mainValue: String? = null

    @SerializedName("lastModifyTime")
    var lastModifyTime: Long? = null

    @SerializedName("fileLength")
    var fileLength: Long? = null

    val tag: String = "BaseAIBRData." + javaClass.simpleName

    override fun toString(): String {
        return "AIData(modifyTime=$lastModifyTime, length=$fileLength,${PathMask.mask(mainValue)})"
    }

    /**
     * 使用文件更新字段
     * @param oldData 文件的path
     * @return 更新结果；true更新数据成功，false，更新失败
     */
    fun updateFieldByFile(oldData: String?): Boolean {
        // A null path or a missing file returns false and leaves every field unchanged.
        if (oldData == null) {
            return false
        }
        val file = File(oldData)
        if (!file.exists()) {
            return false
        }
        mainValue = oldData
        // Drops the sub-second part but keeps milliseconds as the unit, e.g. 1700000123456 becomes
        // 1700000123000.
        lastModifyTime = file.lastModified() / 1000 * 1000
        fileLength = file.length()
        return true
    }

    abstract fun getContentValues(): ContentValues

    /**
     * 初始化数据，在查询database的时候使用
     * @param cursor 查询结果
     */
    abstract fun initByCursor(cursor: Cursor)

    companion object
}
