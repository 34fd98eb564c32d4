/*
 * Converts a file path between the storage root of its volume and the internal storage root from
 * OplusEnvironment, in either direction, through one function.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.text.TextUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

object FilePathVolumeAdapter {
    /**
     * 在虚拟卷路径和内部存储路径之间切换
     * @param filePath 传入的文件路径
     * @param toEmulate 为true时将路径所在卷的根目录替换为 OplusEnvironment.getInternalPath()；
     * 为false时将不以 /storage/emulated/0 开头的路径中的 OplusEnvironment.getInternalPath() 替换为 /storage/emulated/0
     * @return 根据需求返回对应的路径名
     */
    fun switchVolume(filePath: String, toEmulate: Boolean): String {
        if (TextUtils.isEmpty(filePath)) {
            return filePath
        }
        var volumePath: String? = filePath
        if (toEmulate) {
            val internalPath = OplusEnvironment.getInternalPath()
            val sourcePath = FilePathUtils.getVolumePath(filePath)
            // When getVolumePath returns null, the prefix /storage/emulated/0 is replaced instead.
            volumePath = FilePathUtils.replaceWithNewValue(filePath,
                sourcePath ?: "/storage/emulated/0", internalPath)
        } else {
            // 只处理非虚拟卷 -> 虚拟卷的场景
            if (!filePath.startsWith("/storage/emulated/0", true)) {
                // startsWith ignores case here, so a path already under /storage/emulated/0, in
                // any letter case, is returned unchanged.
                volumePath = FilePathUtils.replaceWithNewValue(filePath,
                    OplusEnvironment.getInternalPath(), "/storage/emulated/0")
            }
        }
        return volumePath!!
    }
}
