package com.oplus.gallery.business_lib.template.editor.anim;

/**
 * Interface for listening to animation value updates.
 *
 */
public interface AnimationUpdateListener {
    /**
     * Update the current animation progress.
     *
     * @param progress Animation progress.
     */
    void onUpdateProgress(float progress);
}
