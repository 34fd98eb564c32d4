/*
 * Builds a log line with the recovered filter bean; a null bean appends as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.filter.FilterUIBean

class FilterUiBeanMessage(private val uiBean: FilterUIBean?) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[onRecoverByRecord] uiBean: ").append(this.uiBean).toString()
    }
}
