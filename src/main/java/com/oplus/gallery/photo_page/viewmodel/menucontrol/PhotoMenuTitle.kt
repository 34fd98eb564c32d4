/*
 * Bundles an icon resource id, media key, title and subtitle into one comparable value.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

data class PhotoMenuTitle(
    val navigationIconResId: Int,
    val mediaKey: String,
    val title: String,
    val subTitle: String
)
