/*
 * Builds the library-open log line from the captured success flag and the processor's resource
 * directory path, which is read only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.ProXDRProcessorImpl

/**
 * 打开库日志
 */
class OpenLibLog(private val isOpenLibSuccess: Boolean,private val impl: ProXDRProcessorImpl) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("[openLib] isOpenLibSuccess = ").append(isOpenLibSuccess)
            .append(", libPath = ").append(impl.resourceDir.absolutePath).toString()
    }

}
