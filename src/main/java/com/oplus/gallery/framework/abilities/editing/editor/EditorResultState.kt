package com.oplus.gallery.framework.abilities.editing.editor

/**
 * Rendering result info.
 *
 * @param requestResult The request result.
 * @param responseCode The result info of editing engine.
 * @param algoDriveResultCode Algo Drive event code.
 * @param algoDriveResultMsg Algo Drive event msg.
 */
data class EditorResultState(
    val responseCode: Int,
    val requestResult: EditorRequestResult,
    val algoDriveResultCode: Int = 0,
    val algoDriveResultMsg: String = "",
)
