/*
 * Delegate that attaches or detaches a given capsule view for a caller. The view passed in must
 * not be null.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface CapsuleViewAddOrRemoveExecutor {
    void doAddCapsuleView(@NotNull View view);

    void doRemoveCapsuleView(@NotNull View view);
}
