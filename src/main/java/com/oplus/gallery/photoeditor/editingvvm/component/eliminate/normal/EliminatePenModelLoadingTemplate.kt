/*
 * Sets up the double-path download template for the eliminate pen model under the name
 * EliminatePenSourceV2. After the parent's success handling, onSuccess removes folders left under
 * the old EliminatePenSource name. These are the component copy, the download copy and the
 * component copy with the _sub suffix.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal

import android.content.Context
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.framework.abilities.download.template.DoublePathModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.standard_lib.file.File

class EliminatePenModelLoadingTemplate(context: Context, modelConfig: ModelConfig) :
    DoublePathModelLoadingTemplate(context, modelConfig) {
    override val tag: String = "EliminatePenModelLoadingTemplate"
    override val modelName: String = "EliminatePenSourceV2"

    /**
     * super runs first so the parent's success work completes before cleanup. The deleted paths
     * are built from the old name, not from modelName.
     */
    override fun onSuccess() {
        super.onSuccess()
        //删除旧版本，旧名称是`EliminatePenSource`
        FileOperationUtils.deleteFolderFile(
            "${rootComponentDir.absolutePath}${File.separator}$ELIMINATE_PEN_SOURCE_OLD_NAME",
            true
        )
        FileOperationUtils.deleteFolderFile(
            "${rootDownloadDir.absolutePath}${File.separator}$ELIMINATE_PEN_SOURCE_OLD_NAME",
            true
        )
        // The _sub suffix reaches the second component path kept under the old name.
        FileOperationUtils.deleteFolderFile(
            "${rootComponentDir.absolutePath}${File.separator}${ELIMINATE_PEN_SOURCE_OLD_NAME}_sub",
            true
        )
    }

    companion object {
        const val ELIMINATE_PEN_SOURCE_OLD_NAME = "EliminatePenSource"
    }

}
