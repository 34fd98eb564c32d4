/*
 * Invoking this function finishes the wrapped ConciseMaskTipsActivity, which it keeps a reference
 * to.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.activity.ConciseMaskTipsActivity

/**Bound reference to [ConciseMaskTipsActivity.finish].*/
class FinishActivityReference(
    private val receiver: ConciseMaskTipsActivity,
) : () -> Unit {
    override fun invoke() = receiver.finish()
}
