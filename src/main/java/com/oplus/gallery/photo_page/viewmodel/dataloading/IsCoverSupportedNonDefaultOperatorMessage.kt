/*
 * Builds, on invoke, a message saying that cover support is unknown for a non-default operator and
 * that the value false is used, together with the operator's text.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.framework.abilities.data.IOperator

internal class IsCoverSupportedNonDefaultOperatorMessage(
    private val operator: IOperator,
) : () -> String? {

    override fun invoke(): String {
        return "[isCoverSupported] can not know is cover supported , cause operator is not default operator , use default value false , operator : ${operator}"
    }
}
