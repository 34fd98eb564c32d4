/*
 * Forwards a click on a privacy statement button to the fragment's statement listener and picks
 * the callback by action code.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.basebiz.permission.authrioty.PrivacyStatementContentFragment

class StatementClickListener(
    private val fragment: PrivacyStatementContentFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Action 0 triggers the negative callback and every other value triggers the positive one;
        // a null listener makes the click do nothing.
        when (action) {
            0 -> {
                fragment.statementClickListener?.onNegativeClick()
                return
            }

            else -> {
                fragment.statementClickListener?.onPositiveClick()
            }
        }
    }
}
