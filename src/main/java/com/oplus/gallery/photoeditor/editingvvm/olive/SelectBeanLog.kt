/*
 * Builds a log line when invoked, with the bean's sliding and cover times read at that moment
 * rather than at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class SelectBeanLog(
    private val bean: OliveUiBean
) : Function0<String> {
    override fun invoke(): String {
        return "[onSelectSeekComplete] bean: slidingTimeMs: ${bean.slidingTimeMs}, coverTimeMs: ${bean.coverTimeMs}"
    }

}
