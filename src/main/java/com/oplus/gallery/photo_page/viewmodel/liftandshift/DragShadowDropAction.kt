package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder

/**
 * for shadow drop event action.
 *
 * @param shadowBuilder the ls shadow view holder.
 */
class DragShadowDropAction(
    private val onDrop: (LnSDragShadowBuilder) -> Unit,
    private val shadowBuilder: LnSDragShadowBuilder
) : () -> Unit {

    override fun invoke() {
        // The builder is bound at construction, so the drop callback takes no arguments.
        onDrop(shadowBuilder)
    }

}
