package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * no-op boolean action
 */
val NoOpBooleanConsumer: (Boolean) -> Unit = {}
