/*
 * Adapts the fragment's title-in-toolbar check into a function that asks the fragment on every
 * call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.TimelineTabFragment

class ShouldShowTitleInToolbarLambda(
    private val fragment: TimelineTabFragment,
) : () -> Boolean {
    override fun invoke(): Boolean = fragment.shouldShowTitleInToolbar()
}
