/*
 * One transition: from a state, on an event, to a state, then running func.
 */
package com.oplus.gallery.olivesdk.view

data class StateProcess(val from: OliveState,
                        val to: OliveState,
                        val event: Event,
                        val func: () -> Unit)
