/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.framework.abilities.search.multimodal;

public final class IMultiModalAbilityKt {
}
