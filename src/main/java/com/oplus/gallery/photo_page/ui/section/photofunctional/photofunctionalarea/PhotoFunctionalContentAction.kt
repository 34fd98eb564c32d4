package com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea

import android.view.View

/**
 * What a functional content does with its view when it is bound, unbound or clicked.
 */
typealias PhotoFunctionalContentAction = (View) -> Unit
