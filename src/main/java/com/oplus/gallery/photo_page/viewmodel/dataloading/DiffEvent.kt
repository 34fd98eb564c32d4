/*
 * Sealed list-change events: a move between two positions, or a change, insert or remove spanning
 * count items from start.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

sealed class DiffEvent {
    data class MoveEvent(val from: Int, val to: Int) : DiffEvent()
    data class ChangeEvent(val start: Int, val count: Int) : DiffEvent()
    data class InsertEvent(val start: Int, val count: Int) : DiffEvent()
    data class RemoveEvent(val start: Int, val count: Int) : DiffEvent()
}
