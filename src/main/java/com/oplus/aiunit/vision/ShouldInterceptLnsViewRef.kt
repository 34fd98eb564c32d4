/*
 * Gives a section's lnS-view intercept handler as a plain function value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * The bound reference captures this section, so later calls always go to it.
 */
fun ShouldInterceptLnsViewRef(tailRef: PhotoLnSSection): (Boolean) -> Unit = tailRef::onShouldInterceptLnsView
