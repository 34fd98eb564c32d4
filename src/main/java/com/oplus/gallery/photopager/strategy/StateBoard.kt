/*
 * Builds a board that holds every given state, each switched off.
 */
package com.oplus.gallery.photopager.strategy

fun <State : Any> mutableStateBoardOf(vararg states: State): MutableStateBoard<State> {
    return MutableStateBoard<State>().apply {
        for (state in states) turnOff(state)
    }
}
