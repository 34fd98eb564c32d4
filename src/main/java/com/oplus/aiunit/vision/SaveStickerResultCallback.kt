/*
 * Turns a sticker-save result, given as a string code and an optional map, into one LnSSaveResult
 * passed to onResult. On success the result carries the saved Uri. On failure the reason key picks
 * a specific code, and SAVE_FAIL covers every other case.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResult
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResultCode

class SaveStickerResultCallback(
    private val onResult: (LnSSaveResult) -> Unit,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(
        resultCode: String,
        result: Map<String, Any?>?,
    ) {
        // Only the exact code result_success counts as success, and any other code takes the
        // failure path.
        val isSuccess = resultCode == "result_success"
        if (isSuccess) {
            // The Uri is null when the map is null, the key is missing or the value is not a Uri,
            // and success is still reported with that null.
            val value = result?.get("saveAsStickerCompleted.requestUri") as? Uri
            onResult(
                LnSSaveResult(
                    LnSSaveResultCode.SAVE_SUCCESS,
                    value,
                ),
            )
            return
        }
        // A null map, a missing key or a value that is not a String gives null, which lands in the
        // else branch. For example, noSpace gives NO_SPACE and an unknown reason gives SAVE_FAIL.
        val fail = result?.get("saveAsStickerFailReason.requestKey") as? String
        when (fail) {
            "saveAsStickerFailReason.overRatio" ->
                onResult(
                    LnSSaveResult(
                        LnSSaveResultCode.PARAMS_ERROR,
                        null,
                    ),
                )
            "saveAsStickerFailReason.noSpace" ->
                onResult(
                    LnSSaveResult(
                        LnSSaveResultCode.NO_SPACE,
                        null,
                    ),
                )
            "saveAsStickerFailReason.overQuantityLimit" ->
                onResult(
                    LnSSaveResult(
                        LnSSaveResultCode.QUANTITY_LIMIT,
                        null,
                    ),
                )
            else ->
                onResult(
                    LnSSaveResult(
                        LnSSaveResultCode.SAVE_FAIL,
                        null,
                    ),
                )
        }
    }
}
