/*
 * Adds transition kinds as singleton AvEffect subtypes. getEffect has no branch for their names,
 * so it returns null for them.
 */
package com.oplus.gallery.framework.abilities.editing.effect

sealed class AvTransition : AvEffect() {

    companion object {

    }

    object FadeTransition : AvTransition() {
        override val name: String = "FadeInOutEffect"
    }

    object ZoomInOutTransition : AvTransition() {
        override val name: String = "ZoomInOutEffect"
    }
}
