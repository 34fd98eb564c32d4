/*
 * Treats both SHOW and SHOW_IMMEDIATELY as visible; every other value is not.
 */
package com.oplus.gallery.photo_page.ui

fun DynamicVisibility.isVisible(): Boolean {
    return this == DynamicVisibility.SHOW || this == DynamicVisibility.SHOW_IMMEDIATELY
}
