/*
 * Gives integer codes to media source categories and sorts a file path into phone or SD card
 * storage. It does this by checking whether the path starts with the internal or external storage
 * root that OplusEnvironment reports. Either root may be null, and a null root never matches.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.foundation.util.storage.OplusEnvironment

object DataSourceType {
    const val TYPE_NOT_CATEGORIZED: Int = 0
    const val TYPE_LOCAL: Int = 1
    const val TYPE_PICASA: Int = 2
    const val TYPE_MTP: Int = 3                     // mtp
    const val TYPE_CAMERA: Int = 4                  // camera
    const val TYPE_PHONE: Int = 5                    //phone
    const val TYPE_SDCARD: Int = 6                   //sdcard
    const val TYPE_HIDE_FOLDER_ALBUM: Int = 7
    const val TYPE_HIDE_FACE_ENTRY_ALBUM: Int = 8
    const val TYPE_VIRTUAL: Int = 9
    const val TYPE_CREATE_NEW: Int = 10
    const val TYPE_MEMORIES: Int = 11
    const val TYPE_ALBUM_LOCATION: Int = 12
    const val TYPE_ALBUM_FACE: Int = 13
    const val TYPE_ALBUM_FAVORITES: Int = 14
    const val TYPE_ALBUM_RECYCLE: Int = 15

    // 判断文件属于哪儿一个分区的数据
    @JvmStatic
    fun judgeSourceType(filePath: String): Int {
        val internalPath = OplusEnvironment.getInternalPath()
        val externalPath = OplusEnvironment.getExternalPath()

        // This is a plain string prefix test, so a root of "/a/b" also matches "/a/bc/x".
        val belongsInternal = internalPath != null && filePath.startsWith(internalPath)
        val belongsExternal = externalPath != null && filePath.startsWith(externalPath)

        // When both roots are prefixes, the longer root is the more specific match. For example,
        // with internal "/a/b" and external "/a", the file "/a/b/x" matches both, and 4 >= 2 gives
        // TYPE_PHONE. Equal lengths also give TYPE_PHONE.
        return if (belongsInternal && belongsExternal) {
            if (internalPath!!.length >= externalPath!!.length) {
                TYPE_PHONE
            } else {
                TYPE_SDCARD
            }
        } else if (belongsInternal) {
            TYPE_PHONE
        } else if (belongsExternal) {
            TYPE_SDCARD
        } else {
            // This case covers a path under neither root, or both roots being null.
            TYPE_NOT_CATEGORIZED
        }
    }
}
