/*
 * Runnable that records a finished template file load in storage. It reloads the template by ID
 * and sets the resource path when taskType is 0, or the thumbnail path for any other value. It
 * then ORs the matching loaded bit into downloadState and saves. The listener gets onFinish with
 * the saved item, or onError if the item is missing or the save returns a negative value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.manager.TemplateResourceManager
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem

class TemplateLoadTask(
    private val resourceManager: TemplateResourceManager,
    private val item: TemplateItem,
    private val listener: OnLoadFileListener<TemplateItem>?,
    private val filePath: String,
    private val fileType: Int,
    private val taskType: Int
) : Runnable {
    override fun run() {
        // Only 0 selects the resource branch; every other taskType value is treated as a thumbnail
        // load.
        if (taskType == 0) {
            // 加载资源文件.
            val itemInDb = resourceManager.getItem(item.templateId)
            if (itemInDb == null) {
                // A missing row ends the task after the error is reported, and nothing is saved.
                listener?.onError(263)
                return
            }
            itemInDb.resourcePath = filePath
            // Mark the resource file as loaded.
            itemInDb.downloadState = itemInDb.downloadState or 2
            // A negative return from save signals failure; zero or more counts as success.
            if (resourceManager.resourceStorage.save(itemInDb) < 0) {
                GLog.e("VideoEditor.TemplateResourceManager", "loadFile update data failed!")
                listener?.onError(258)
            } else {
                listener?.onFinish(fileType, itemInDb)
            }
        } else {
            // 加载资源缩略图文件.
            val itemInDb = resourceManager.getItem(item.templateId)
            if (itemInDb == null) {
                listener?.onError(263)
                return
            }
            itemInDb.thumbnailPath = filePath
            // Mark the thumbnail as loaded.
            itemInDb.downloadState = itemInDb.downloadState or 1
            if (resourceManager.resourceStorage.save(itemInDb) < 0) {
                GLog.e("VideoEditor.TemplateResourceManager", "loadIcon update data failed!")
                listener?.onError(258)
            } else {
                listener?.onFinish(fileType, itemInDb)
            }
        }
    }
}
