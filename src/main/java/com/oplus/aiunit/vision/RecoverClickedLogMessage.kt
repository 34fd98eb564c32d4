/*
 * Builds a log line, when invoked, for a recover click, appending the transform UI bean.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.TransformUIBean

class RecoverClickedLogMessage(private val uiBean: TransformUIBean) : () -> String?  {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[onRecoverByClicked] uiBean: ").append(uiBean).toString()
    }
}
