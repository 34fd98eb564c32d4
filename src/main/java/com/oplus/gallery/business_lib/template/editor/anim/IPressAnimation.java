package com.oplus.gallery.business_lib.template.editor.anim;

import android.view.View;

import com.oplus.gallery.business_lib.template.editor.adapter.HolderViewRecycled;

import org.jetbrains.annotations.Nullable;

/**
 * Press animation capability used by pressable views and adapter items.
 */
public interface IPressAnimation extends HolderViewRecycled {
    /**
     * Set the view that should animate when pressed or released.
     *
     * @param view Target view that receives the press animation.
     */
    void setPressAnimView(@Nullable final View view);

    /**
     * Play the animation for the press-down state.
     */
    void doDownPressAnim();

    /**
     * Play the animation for the press-release state.
     */
    void doUpPressAnim();

    /**
     * Return whether the press animation is currently enabled.
     *
     * @return `true` if the press animation is enabled.
     */
    boolean isPressAnimEnable();

    /**
     * Enable or disable the press animation.
     *
     * @param enable `true` to enable the press animation.
     */
    void setPressAnimEnable(final boolean enable);

    /**
     * Set the listener for press animation progress updates.
     *
     * @param listener Listener that receives the current animation progress.
     */
    void setPressAnimListener(@Nullable final AnimationUpdateListener listener);
}
