/*
 * Adapts a function taking a SessionProxy into an editor callback. The editor argument is ignored,
 * and the stored proxy is passed instead.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor

internal class RunWithProxyLambda(
    private val function: (SessionProxy) -> Unit,
    private val proxy: SessionProxy
) : (IAvEditor) -> Unit {
    override fun invoke(editor: IAvEditor) = function(proxy)
}
