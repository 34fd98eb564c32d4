package com.oplus.aiunit.vision

/**
 * Log message when face list is null.
 */
object FaceListNullLog : () -> String? {
    override fun invoke(): String? {
        // The text is constant, so one shared object serves all callers.
        return "[parseFaceListData] faceList is null. something wrong in GroupPhotoFileOperator."
    }
}
