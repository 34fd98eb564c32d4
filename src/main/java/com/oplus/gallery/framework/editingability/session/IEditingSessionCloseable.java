/*
 * Joins IEditingSession with java.io.Closeable, so one object can serve as a session and be
 * closed, for example in try-with-resources.
 */
package com.oplus.gallery.framework.editingability.session;

import com.oplus.gallery.framework.abilities.editing.session.IEditingSession;

import java.io.Closeable;

public interface IEditingSessionCloseable extends IEditingSession, Closeable {

}
