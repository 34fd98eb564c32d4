/*
 * Turns off scroll syncing: every type gets an empty list, and syncScroll changes neither
 * presentation.
 */
package com.oplus.gallery.business_lib.timeline.presentation

class NullSyncScrollStrategy: ISyncScrollStrategy{
    override fun getSyncScrollPresentationList(currentType: String): List<String> =
        emptyList()

    override fun syncScroll(trigger: BasePresentation<*>, follower: BasePresentation<*>) {
    }
}
