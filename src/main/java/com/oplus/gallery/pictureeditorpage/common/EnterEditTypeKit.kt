package com.oplus.gallery.pictureeditorpage.common

object EnterEditTypeKit {

    /**
     * Maps the edit entry type to the JPEG type flag used by the image load task.
     */
    @JvmStatic
    fun convertToLoadTaskJpegType(enterEditType: EnterEditType): Int {
        // Each group maps to a distinct single-bit value (2, 4, 8, 16); every other entry type
        // yields 0.
        return when (enterEditType) {
            EnterEditType.PHOTO_ENHANCE_TEXT, EnterEditType.PHOTO_SUPER_TEXT -> 2
            EnterEditType.PHOTO_PORTRAIT_BLUR -> 4
            EnterEditType.PHOTO_GROUP_PHOTO, EnterEditType.EXTERNAL_AI_GROUP_PHOTO -> 8
            EnterEditType.EXTERNAL_DROP_PICTURE -> 16
            else -> 0
        }
    }
}
