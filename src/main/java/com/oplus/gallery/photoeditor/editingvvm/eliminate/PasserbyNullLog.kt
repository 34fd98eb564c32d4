/*
 * Stateless supplier of a fixed log text about null passerby detect segment info.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal object PasserbyNullLog : () -> String {
    override fun invoke() = "updatePasserbyWithLayerInfoList: passerbyDetectSegmentInfo is null"
}
