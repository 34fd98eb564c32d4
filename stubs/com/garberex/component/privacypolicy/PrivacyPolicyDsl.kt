// Stand-in for the outside UI library's privacy-policy builder calls: each adds a text block to a
// COUIPrivacyPolicyView, in call order.
@file:JvmName("PrivacyPolicyDsl")

package com.garberex.component.privacypolicy

import android.widget.TextView

fun COUIPrivacyPolicyView.title(block: (TextView) -> CharSequence) {
    addText(TITLE_SIZE, true, 0, block)
}

fun COUIPrivacyPolicyView.section(block: COUIPrivacyPolicyView.Section.() -> Unit) {
    COUIPrivacyPolicyView.Section(this).block()
}

fun COUIPrivacyPolicyView.Section.sectionTitle(block: (TextView) -> CharSequence) {
    view.addText(SECTION_TITLE_SIZE, true, 24, block)
}

fun COUIPrivacyPolicyView.Section.smallTitle(block: (TextView) -> CharSequence) {
    view.addText(SMALL_TITLE_SIZE, true, 16, block)
}

fun COUIPrivacyPolicyView.Section.body(block: (TextView) -> CharSequence) {
    view.addText(BODY_SIZE, false, 8, block)
}

fun COUIPrivacyPolicyView.Section.boldBody(block: (TextView) -> CharSequence) {
    view.addText(BODY_SIZE, true, 8, block)
}

/** The builder for [text] shown in [textView]. */
fun spanBuilder(text: String, textView: TextView): PrivacyPolicySpanBuilder = PrivacyPolicySpanBuilder(textView, text)

private const val TITLE_SIZE = 22f
private const val SECTION_TITLE_SIZE = 18f
private const val SMALL_TITLE_SIZE = 16f
private const val BODY_SIZE = 14f
