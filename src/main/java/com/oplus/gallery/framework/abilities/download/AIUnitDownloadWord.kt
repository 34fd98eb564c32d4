/*
 * Groups the string resource ids for the title, the update and install descriptions, the retry
 * prompts, and the progress and finish messages of an AIUnit download.
 */
package com.oplus.gallery.framework.abilities.download

data class AIUnitDownloadWord(
    val titleResId: Int,
    val updateDescResId: Int,
    val installDescResId: Int,
    val downloadRetryResId: Int,
    val installRetryResId: Int,
    val updatingResId: Int,
    val downloadingResId: Int,
    val updateFinishResId: Int,
    val downloadFinishResId: Int,
)
