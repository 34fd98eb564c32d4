package com.oplus.gallery.business_lib.template.editor.anim;

import com.oplus.gallery.business_lib.template.editor.adapter.HolderViewRecycled;
import com.oplus.gallery.business_lib.template.editor.adapter.Selectable;

import org.jetbrains.annotations.Nullable;

/**
 * Selection animation scheme for item views.
 */
public interface ISelectableAnim extends Selectable, HolderViewRecycled {
    /**
     * Set the view that should receive the selection animation.
     *
     * @param view Animation target.
     */
    void setSelectedAnimView(@Nullable final IAnimObject view);

    /**
     * Set the listener for selection animation progress updates.
     *
     * @param listener Listener that receives the current animation progress.
     */
    void setSelectedAnimListener(@Nullable final AnimationUpdateListener listener);

    /**
     * Return whether the selection animation is currently enabled.
     *
     * @return `true` if the selection animation is enabled.
     */
    boolean isSelectedAnimEnable();

    /**
     * Enable or disable the selection animation.
     *
     * @param enable `true` to enable the selection animation.
     */
    void setSelectedAnimEnable(final boolean enable);
}
