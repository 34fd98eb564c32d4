/*
 * A lambda that supplies the log line for syncing the thumb line to the pager's selection.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val syncPagerSelectionLog: () -> String = {
    "[layoutByPhotoPager] sync thumbLine to pager selection"
}
