/*
 * A lambda that supplies the log line for the photo pager contract state being absent.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val pagerStateMissingLog: () -> String = {
    "[layoutByPhotoPager] photoPagerContractState not found"
}
