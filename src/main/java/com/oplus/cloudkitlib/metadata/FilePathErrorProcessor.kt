/*
 * Repairs image paths that carry a run of ten "_digit" pairs, then renames the file. For each
 * affected ImageFile, the trailing "_digit" groups before the extension are cut away and the
 * shortened path is written back to mOriginalData. A rename is then started with a RenameCallback
 * for that same file.
 */
package com.oplus.cloudkitlib.metadata

import com.oplus.aiunit.vision.RenameCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy
import java.util.regex.Pattern

/**
 * 对filePath做修复，去除多余时间戳后重命名
 * */
class FilePathErrorProcessor {
    companion object {
        private const val TAG = "FilePathErrorProcessor"
        /**
         * Matches ten consecutive underscore-digit pairs anywhere in the path; shorter runs leave
         * the file untouched.
         */
        private val timestampPattern = Pattern.compile("(_\\d){10}")
        private val duplicateSuffixPattern = Pattern.compile("(?i)(_\\d)+\\.\\S+$")
    }

    fun processError(errorDataList: List<ImageFile>) {
        if (errorDataList.isEmpty()) return
        GLog.d(TAG, "processError")
        errorDataList.forEach { imageFile ->
            val filePath = imageFile.mOriginalData
            if (timestampPattern.matcher(filePath).find()) {
                GLog.d(TAG, "processError, filePath = ${PathMask.mask(filePath)}")
                val extension = filePath.substring(filePath.lastIndexOf("."))
                // Example: "IMG_1_2_3_4_5_6_7_8_9_0.jpg" has its "_1…_0.jpg" tail replaced by
                // ".jpg", which gives "IMG.jpg".
                val newFilePath = duplicateSuffixPattern.matcher(filePath).replaceAll(extension)
                imageFile.mOriginalData = newFilePath
                // The path is updated before rename is called, and the call runs inside
                // MetadataConflictStrategy's scope.
                MetadataConflictStrategy.run { imageFile.rename(RenameCallback(imageFile)) }
            }
        }
    }
}
