/*
 * Forwards a click on the card case header tips view to the binding's listener, choosing the
 * positive or negative callback by the action code.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseHeaderTipsViewDataBinding

internal class CardCaseTipsClickListener internal constructor(
    private val binding: CardCaseHeaderTipsViewDataBinding,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only code 0 maps to the positive callback; any other code goes to the negative one.
        when (action) {
            0 -> {
                val binding = binding
                binding.listener.onPositiveClick()
            }
            else -> {
                val binding = binding
                binding.listener.onNegativeClick()
            }
        }
    }
}
