/*
 * A lambda that supplies the fixed name string for the diffed photo view data set.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val DiffedPhotoViewDataSetName: () -> String = {
    "ThumbLineContract.diffedPhotoViewDataSet"
}
