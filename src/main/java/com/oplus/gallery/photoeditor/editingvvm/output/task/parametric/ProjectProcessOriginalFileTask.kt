/*
 * Runs the common origin-file processing for project saves and changes only how the process type
 * is read. A request to move the origin file to the recycle bin becomes a delete, and every other
 * type passes through unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.parametric

import com.oplus.gallery.photoeditor.editingvvm.output.OriginFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.ProcessOriginFileTask

class ProjectProcessOriginalFileTask(saveData: SaveData) : ProcessOriginFileTask(saveData) {
    override val name: String
        get() = "ProjectProcessOriginalFileTask"

    // 将回收站类型转为删除类型
    override fun convertProcessType(inputType: OriginFileProcessType): OriginFileProcessType {
        return when (inputType) {
            OriginFileProcessType.RECYCLE -> OriginFileProcessType.DELETE
            else -> inputType
        }
    }
}
