/*
 * Bundles search switches, multimodal model settings, a recall threshold, a timeout and dictionary
 * locations into one immutable value, with every switch on and every path empty by default.
 */
package com.oplus.andes.photos.kit.search.component

data class AndesSearchConfig(
    val isAndesSearchEnabled: Boolean = true,
    val isMultiModalEnabled: Boolean = true,
    val isIndexEngineEnabled: Boolean = true,
    val isSqliteSearchEnabled: Boolean = true,
    val mmModelVersion: String = "",
    val mmLibraryVersion: String = "",
    val mmRecallThreshold: Float = 0.36f,
    val searchTimeout: Long = 2000,
    val correctionDictDir: String = "",
    val stopWordDictDir: String = "",
    val sensitiveDictDir: String = "",
    val customLabelDictDir: String = "",
    val customEntityDict: String = "",
)
