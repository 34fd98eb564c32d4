/*
 * Log supplier that prints the bean's data-class string when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

class TransformBeanLog(private val bean: TransformUIBean) : () -> String {
    override fun invoke(): String = "[transformObserver] bean: $bean"
}
