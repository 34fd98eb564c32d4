/*
 * Validates a custom size input each time it gains or loses focus by calling the fragment's check
 * for that field with hasFocus.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizeContentFragment

/**
 * Focus listener for the custom size inputs: index 0 is the width field,
 * 1 the height field and any other value the size field.
 */
class DiySizeFocusChangeListener(val fragment: DiySizeContentFragment, val focusIndex: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val i: Int = focusIndex
        if (i == 0) {
            fragment.checkWidth(hasFocus, false)
            // The width and height fields are also checked against each other on both gain and
            // loss of focus; the size field skips this cross-check.
            fragment.checkWidthAgainstHeight(hasFocus)
            if (hasFocus) {
                // focusPosition records the field that last gained focus and is left unchanged
                // when focus is lost.
                fragment.focusPosition = 0
                // When the field already holds 9 or more characters on gaining focus, the check
                // runs again as if focus were lost: a 9-digit width runs checkWidth(true, false)
                // and then checkWidth(false, false).
                if (fragment.widthEditText.length() >= 9) {
                    fragment.checkWidth(false, false)
                    return
                }
                return
            }
        } else if (i != 1) {
            fragment.checkSize(hasFocus, false)
            if (hasFocus) {
                fragment.focusPosition = 2
                if (fragment.sizeEditText.length() >= 9) {
                    fragment.checkSize(false, false)
                    return
                }
                return
            }
        } else {
            fragment.checkHeight(hasFocus, false)
            fragment.checkWidthAgainstHeight(hasFocus)
            if (hasFocus) {
                fragment.focusPosition = 1
                if (fragment.heightEditText.length() >= 9) {
                    fragment.checkHeight(false, false)
                    return
                }
                return
            }
        }
    }
}
