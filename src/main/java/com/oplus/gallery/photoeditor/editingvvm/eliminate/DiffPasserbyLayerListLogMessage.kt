/*
 * Formats, when invoked, a log line comparing the current and target passerby layer id lists.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class DiffPasserbyLayerListLogMessage(
    private val curLayerIds: List<Int>,
    private val targetLayerIds: List<Int>
) : () -> String? {

    override fun invoke(): String? =
        "[diffPasserbyLayerList] curLayerIds=$curLayerIds, targetLayerIds=$targetLayerIds"
}
