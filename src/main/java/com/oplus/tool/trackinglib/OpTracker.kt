/*
 * Turns one recorded file operation into one or more key-value records, checking directory paths
 * against a PrivacyAllowList. convert first replaces a target directory that the list rejects,
 * then picks one of three cases. If the directory is accepted and the media type is known, all
 * files count as one item. If there are no files, one zero-count item is made with both paths
 * replaced. Otherwise each file is grouped by directory and typed by extension. Each item is then
 * flattened into a map keyed by OpKey.
 */
package com.oplus.tool.trackinglib

import android.content.Context
import com.heytap.addon.media.MediaFile

class OpTracker(context: Context) {
    /**
     * lazy defers building the allow list until the first convert call.
     */
    private val allowList: PrivacyAllowList by lazy { PrivacyAllowList(context) }
    fun convert(maker: OpTrackerMaker): List<Map<String, String>> {
        val result = mutableListOf<Map<String, String>>()
        // This writes back into the caller's maker, so the changed tgtDirPath stays after convert
        // returns.
        if (maker.tgtDirPath.isNotEmpty() && !allowList.isDirPathValid(maker.tgtDirPath)) {
            maker.tgtDirPath = allowList.getValidDirPath(maker.tgtDirPath)
        }

        val dirPathValid = allowList.isDirPathValid(maker.dirPath)
        val mediaTypeValid = maker.mediaType != MediaType.MEDIA_TYPE_NONE
        GLog.d(
            "OpTracker",
            "classifyByDirPath, dirPathValid=$dirPathValid, mediaTypeValid=$mediaTypeValid"
        )
        // Every file is counted under the maker's one media type, so three files of type image
        // give allCount 3 and imageCount 3.
        val items = if (dirPathValid && mediaTypeValid) {
            val item = OpTrackerItem(
                maker.op,
                maker.opTime,
                maker.opPath,
                maker.dirPath,
                maker.tgtDirPath
            )
            item.increase(maker.mediaType, maker.filePathList.size)
            listOf(item)
        } else if (maker.filePathList.isEmpty()) {
            val item = OpTrackerItem(
                maker.op,
                maker.opTime,
                maker.opPath,
                allowList.getValidDirPath(maker.dirPath),
                allowList.getValidDirPath(maker.tgtDirPath)
            )
            // inc is 0 here, so counts stay zero; a NONE media type also logs from increase.
            item.increase(maker.mediaType, maker.filePathList.size)
            listOf(item)
        } else {
            val itemMap = HashMap<String, OpTrackerItem>()
            for (filePath in maker.filePathList) {
                val dirPath = if (dirPathValid) {
                    maker.dirPath
                } else {
                    allowList.getValidDirPath(filePath)
                }
                // Files that resolve to the same directory share one item, so two files in one
                // folder give one record with allCount 2.
                val item = itemMap.computeIfAbsent(dirPath) {
                    OpTrackerItem(
                        maker.op,
                        maker.opTime,
                        maker.opPath,
                        dirPath,
                        maker.tgtDirPath
                    )
                }
                // When the maker has no media type, each file is typed by MediaFile; unknown or
                // other types count only toward allCount.
                val mediaType = if (mediaTypeValid) {
                    maker.mediaType
                } else {
                    val fileType = MediaFile.getFileType(filePath)
                    if (fileType == null) {
                        MediaType.MEDIA_TYPE_NONE
                    } else if (MediaFile.isImageFileType(fileType.fileType)) {
                        MediaType.MEDIA_TYPE_IMAGE
                    } else if (MediaFile.isAudioFileType(fileType.fileType)) {
                        MediaType.MEDIA_TYPE_AUDIO
                    } else if (MediaFile.isVideoFileType(fileType.fileType)) {
                        MediaType.MEDIA_TYPE_VIDEO
                    } else {
                        MediaType.MEDIA_TYPE_NONE
                    }
                }
                item.increase(mediaType, 1)
            }
            // HashMap order is unspecified, so the order of records in the result is not fixed.
            itemMap.values
        }

        for (opItem in items) {
            val map = HashMap<String, String>()
            map[OpKey.OP.key] = opItem.op.type
            map[OpKey.OP_TIME.key] = opItem.opTime
            map[OpKey.OP_PATH.key] = opItem.opPath
            map[OpKey.DIR_PATH.key] = opItem.dirPath
            map[OpKey.TGT_DIR_PATH.key] = opItem.tgtDirPath
            map[OpKey.ALL_NUM.key] = opItem.allCount.toString()
            map[OpKey.IMAGE_NUM.key] = opItem.imageCount.toString()
            map[OpKey.AUDIO_NUM.key] = opItem.audioCount.toString()
            map[OpKey.VIDEO_NUM.key] = opItem.videoCount.toString()
            result.add(map)
        }
        return result
    }

    companion object
}
