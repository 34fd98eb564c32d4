package com.oplus.gallery.router_lib.annotations

/**
 * Marks the implementation of a component interface; the generated ComponentInit classes register
 * interfaceName with the annotated class in the ComponentCenter.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Component(val interfaceName: String = "")
