/*
 * A snapshot of passer-by state that pairs a PasserbyState with optional layers, layer ids and a
 * tip; only state and isDetectResult must be supplied.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby

data class PasserbyStatus(
    val state: PasserbyState,
    val layers: PasserbyLayers? = null,
    val layerIds: List<Int>? = null,
    val passerbyTips: PasserbyTips? = null,
    val isDetectResult: Boolean,
) {
    override fun toString(): String {
        return "PasserbyStatus(" +
            "state=${state}, layers=$layers, layerIds=$layerIds, " +
            "passerbyTips=$passerbyTips, isDetectResult=${isDetectResult})"
    }
}
