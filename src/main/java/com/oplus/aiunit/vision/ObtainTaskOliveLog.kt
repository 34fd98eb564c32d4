/*
 * Log message supplier showing the olive save data used when obtaining a task. The save data may
 * be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData

class ObtainTaskOliveLog(private val oliveSaveData: OliveSaveData?) : Function0<String?> {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("<obtainTask> oliveSaveData=").append(oliveSaveData)
        .toString()
}
