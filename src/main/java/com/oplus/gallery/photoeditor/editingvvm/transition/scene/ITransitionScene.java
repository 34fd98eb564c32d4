package com.oplus.gallery.photoeditor.editingvvm.transition.scene;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scene shown during a transition. The view and destination bounds must not be null, but the
 * drawable may be null.
 */
public interface ITransitionScene {

    /**
     * initialize the transition view
     */
    public void initIt(@NotNull View transitionView);

    /**
     * set the display image
     */
    public void setDrawable(@Nullable Drawable drawable);

    /**
     * set destination bounds
     */
    public void setDestinationBound(@NotNull Rect destinationBound);

    /**
     * set visibility of the transition scene
     */
    public void setVisibility(int visibility);

    /**
     * release resource
     */
    public void release();
}
