package com.oplus.gallery.framework.abilities.data.model

/**
 * Marks the constructors and functions of the data models that only the data layer (DataRepository
 * and its model getters) calls.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY
)
annotation class InnerApi
