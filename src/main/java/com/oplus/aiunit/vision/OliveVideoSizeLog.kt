/*
 * Supplies the fixed message logged when the olive video size does not need retrieving.
 */
package com.oplus.aiunit.vision

object OliveVideoSizeLog : () -> String {
    override fun invoke(): String {
        return ("<calculateOliveVideoSize> needRetrieveSize is false, no need to retrieve olive video size.")
    }
}
