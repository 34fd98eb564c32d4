package com.oplus.gallery.business_lib.template.editor.anim;

import org.jetbrains.annotations.NotNull;

/**
 * Minimal contract for an object that can receive animation value updates.
 */
public interface IAnimObject {
    /**
     * Update the animation value for the object.
     *
     * @param progress Current animation value.
     */
    void updateAnimValue(@NotNull final Object progress);
}
