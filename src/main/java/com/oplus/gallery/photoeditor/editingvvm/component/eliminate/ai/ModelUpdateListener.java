/*
 * Joins the model install and model download listener contracts into a single type and adds no
 * members of its own.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai;

@SuppressWarnings({"PMD.ShortClassName", "checkstyle:NoLineWrap", "checkstyle:DesignForExtension"})
public interface ModelUpdateListener extends ModelInstallListener, ModelDownloadListener {
}
