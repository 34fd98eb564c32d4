/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.oplus.gallery.framework.editingability.algo;

public final class IAvAlgoKt {
}
