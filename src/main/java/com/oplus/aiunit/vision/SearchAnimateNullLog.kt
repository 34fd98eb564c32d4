/*
 * Fixed log text: inputAnimateTextView was null when the search background was clicked.
 */
package com.oplus.aiunit.vision

/**
 * 找不到inputAnimateTextView
 *
 */
object SearchAnimateNullLog : Function0<String> {
    override fun invoke() = "searchAnimateAsync searchBackgroundLayout onclick inputAnimateTextView is null"
}
