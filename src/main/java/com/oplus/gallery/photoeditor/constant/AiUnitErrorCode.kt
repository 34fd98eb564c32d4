package com.oplus.gallery.photoeditor.constant

/**
 * Specific codes the AI service sends with a failed process (kErrorProcessFail).
 */
enum class AiUnitErrorCode(val code: Int) {
    /** The account has used up today's requests. */
    ERROR_REACH_DAY_LIMIT(3000429),

    /** The content failed the safety check and is refused. */
    CONTENT_REFUSE(3000603),

    /** The content may offend but that is not certain; no code of its own is known here, so -1 matches none. */
    CONTENT_DOUBTFUL(-1)
}
