/*
 * Declares a final class with no fields or methods.
 */
package com.oplus.gallery.framework.editingability.session;

public final class PriorityDispatching {
}
