/*
 * Callback that receives each EliminateStatus change; state is annotated non-null.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine;

import org.jetbrains.annotations.NotNull;

public interface EliminateListener {
    void onStateChange(@NotNull EliminateStatus state);
}
