package com.oplus.gallery.framework.annotation

/**
 * Marks the classes and interfaces of the framework layer: the ability manager, the ability
 * interfaces and their implementations.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class GalleryFramework
