package com.oplus.gallery.framework.annotation

/**
 * Marks the entries that belong to the app layer: the application's ability getters and the
 * abilities that only the app itself may call.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class GalleryApp
