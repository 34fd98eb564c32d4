/*
 * Callback that delivers an action's outcome as a non-null ActionResult.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import org.jetbrains.annotations.NotNull;

public interface ActionListener {
    public void onResult(@NotNull ActionResult actionResult);
}
