/*
 * Log message supplier for a long press on the preview that does not show video, reporting the
 * view model's watermark record hash.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM

class PreviewLongPressedLog(private val vm: OliveVideoEditVM) : Function0<String> {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[onPreviewLongPressed] not show video,currentLoadingHashCode: ")
        .append(vm.watermarkRecordHash).toString()
}
