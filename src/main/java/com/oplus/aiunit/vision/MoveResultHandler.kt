/*
 * Binds a CreateAlbumOperation to a FragmentActivity so a move-result callback can be passed
 * around, and hands each ResultEntry to handleMoveResult with that activity.
 */
package com.oplus.aiunit.vision

import androidx.fragment.app.FragmentActivity

import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.ResultEntry

internal class MoveResultHandler(private val operation: CreateAlbumOperation, private val activity: FragmentActivity) :
        (ResultEntry) -> Unit {
    override fun invoke(resultEntry: ResultEntry) {
        operation.handleMoveResult(activity, resultEntry)
    }
}
