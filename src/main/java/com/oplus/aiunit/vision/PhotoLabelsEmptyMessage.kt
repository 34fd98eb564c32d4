/*
 * Function object returning the same fixed message text on every call.
 */
package com.oplus.aiunit.vision

object PhotoLabelsEmptyMessage : () -> String? {
    override fun invoke(): String? = "[getPhotoLabels] sceneNameList is null or empty! return EMPTY_STRING!"
}
