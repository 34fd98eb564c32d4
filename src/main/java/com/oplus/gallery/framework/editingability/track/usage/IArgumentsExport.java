/*
 * Marker interface with no methods, mixed into IArgumentAccessor.
 */
package com.oplus.gallery.framework.editingability.track.usage;

public interface IArgumentsExport {
}
