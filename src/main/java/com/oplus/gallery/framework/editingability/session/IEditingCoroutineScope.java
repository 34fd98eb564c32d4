/*
 * Gives kotlinx CoroutineScope a distinct interface type without adding any members.
 */
package com.oplus.gallery.framework.editingability.session;

import kotlinx.coroutines.CoroutineScope;

public interface IEditingCoroutineScope extends CoroutineScope {
}
