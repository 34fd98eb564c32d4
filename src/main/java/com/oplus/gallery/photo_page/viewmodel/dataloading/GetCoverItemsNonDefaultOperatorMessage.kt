/*
 * Builds, on invoke, a failure message for getting cover items when the operator is not the
 * default one, including that operator's text.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.framework.abilities.data.IOperator

internal class GetCoverItemsNonDefaultOperatorMessage(
    private val operator: IOperator,
) : () -> String? {

    override fun invoke(): String {
        return "[getCoverItems]failed to get cover items , cause operator is not default operator , operator : ${operator}"
    }
}
