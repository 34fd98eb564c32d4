package com.oplus.gallery.photoeditor.editingvvm

/**
 * How the effects of one editing page add up: one effect or several, and whether they build on
 * the effects of the page that opened it. Leaving the page folds its records into the parent's
 * stack by this pattern.
 */
enum class EffectPattern {
    SINGLE_EFFECT,
    SINGLE_EFFECT_WITH_CONTEXT,
    MULTI_EFFECT,
    MULTI_EFFECT_WITH_CONTEXT
}
