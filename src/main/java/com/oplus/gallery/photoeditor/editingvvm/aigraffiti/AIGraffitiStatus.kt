/*
 * Groups graffiti statuses: painting is IDLE or FAIL, generating is START or DOING, and processing
 * is the union of both; any other status returns false from all three.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

internal fun AIGraffitiStatus.isProcessing(): Boolean {
    return when (this) {
        AIGraffitiStatus.STATUS_START, AIGraffitiStatus.STATUS_DOING, AIGraffitiStatus.STATUS_IDLE, AIGraffitiStatus.STATUS_FAIL -> true
        else -> false
    }
}

internal fun AIGraffitiStatus.isPainting(): Boolean {
    return when (this) {
        AIGraffitiStatus.STATUS_IDLE, AIGraffitiStatus.STATUS_FAIL -> true
        else -> false
    }
}

internal fun AIGraffitiStatus.isGenerateing(): Boolean {
    return when (this) {
        AIGraffitiStatus.STATUS_START, AIGraffitiStatus.STATUS_DOING -> true
        else -> false
    }
}
