/*
 * Builds a lazy log message with the seek bar progress and the p2 flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

internal fun ProgressChangedLog(progress: Int, p2: Boolean): () -> String = 
    { "[onProgressChanged] progress: $progress, p2: $p2" }
