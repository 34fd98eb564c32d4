/*
 * Lets a string start a PrivacyPolicySpanBuilder tied to a given TextView.
 */
package com.garberex.component.privacypolicy

import android.widget.TextView

@Suppress("unused")
fun String.spanBuilder(textView: TextView): PrivacyPolicySpanBuilder {
    return PrivacyPolicySpanBuilder(textView, this)
}
