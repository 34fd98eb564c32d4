/*
 * Chooses the folder an edited image is saved into, starting from the source file's own folder.
 * That folder is moved onto internal storage when it sits on external, multi-app or OTG storage.
 * The chosen folder is created if missing, and a DCIM/Camera folder in public external storage is
 * the fallback when no source path is given.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import android.os.Environment
import android.text.TextUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File

object SaveFileRules {

    /**
     * @param sourcePath 原始文件地址
     * @param cShotId 取对应的相机或者相册文件夹目录
     */
    fun getSaveTargetDir(sourcePath: String?, cShotId: Long): File {
        // This stays null only when sourcePath is null or empty, which sends control to the
        // DCIM/Camera fallback at the end.
        var targetDir: File? = null
        if (TextUtils.isEmpty(sourcePath)) {
            GLog.w("SaveFileRule", "getSaveDirectory, mSourcePath=null, return")
        } else {
            var sourceDir: File = File(sourcePath).parentFile
            if (DatabaseUtils.isCShotIdValid(cShotId)) {
                sourceDir = sourceDir.parentFile.parentFile // 连拍文件取上两级目录
            }
            val sourceDirPath = sourceDir.absolutePath
            targetDir = sourceDir

            val localMultiAppPathPrefix = OplusEnvironment.getLocalMultiAppPath()
            val internalPathPrefix = OplusEnvironment.getInternalPath()
            val externalPathPrefix = OplusEnvironment.getExternalPath()
            val otgPathPrefix = OplusEnvironment.getCurrentOtgPath(sourceDirPath)

            sourceDirPath.apply {
                // Remapping applies only when an internal prefix is known and the path is not
                // already under it; otherwise the source folder is kept. Prefixes are tried in the
                // order external, multi-app, OTG, and return@apply stops at the first match.
                // Example: with external prefix /ext and internal prefix /int, /ext/DCIM/Camera
                // becomes /int/DCIM/Camera.
                if (!internalPathPrefix.isNullOrEmpty()) {
                    if (!startsWith(internalPathPrefix)) {
                        if (!externalPathPrefix.isNullOrEmpty() && startsWith(externalPathPrefix)) {
                            targetDir = File(
                                sourceDirPath.replaceFirst(
                                    externalPathPrefix.toRegex(),
                                    internalPathPrefix
                                )
                            )
                            return@apply
                        }
                        if (!localMultiAppPathPrefix.isNullOrEmpty() && startsWith(
                                localMultiAppPathPrefix
                            )
                        ) {
                            targetDir = File(
                                sourceDirPath.replaceFirst(
                                    localMultiAppPathPrefix.toRegex(),
                                    internalPathPrefix
                                )
                            )
                            return@apply
                        }
                        if (!otgPathPrefix.isNullOrEmpty() && startsWith(otgPathPrefix)) {
                            targetDir = File(
                                sourceDirPath.replaceFirst(
                                    otgPathPrefix.toRegex(),
                                    internalPathPrefix
                                )
                            )
                        }
                    }
                }
            }
        }
        // A folder remapped onto internal storage may not exist yet, so it is created before being
        // returned.
        if (targetDir != null && !targetDir!!.exists()) {
            FileOperationUtils.ensureMakeDirectory(targetDir)
        }
        if (targetDir == null) {
            targetDir =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/Camera")
            FileOperationUtils.ensureMakeDirectory(targetDir)
        }
        return targetDir!!
    }
}
