package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.blur.BlurUiBean

class SetDefaultValueLogger(private val bean: BlurUiBean) : () -> String? {

    /** Executes the operation of getting the log message for setting the default value.
     *
     * @return The formatted log message as a String.
     */
    override fun invoke(): String? {
        // The message is built only when this is invoked, so the bean's toString runs only then.
        return "[setDefaultValue] uiBean: $bean"
    }
}
