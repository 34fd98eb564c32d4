package com.oplus.gallery.business_lib.template.editor.anim;

/**
 * Selection animation scheme that adjusts alpha for selected, unselected, and disabled states.
 */
public interface ISelectableAlphaAnim extends ISelectableAnim {
    /**
     * Return whether the alpha selection animation is currently running.
     *
     * @return `true` while the selection animation is in progress.
     */
    boolean isSelectAnimationRunning();

    /**
     * Set the alpha used when the view is selected.
     *
     * @param alpha Alpha value applied to the view in the selected state.
     */
    void setSelectedAlpha(final float alpha);

    /**
     * Set the alpha used when the view is unselected.
     *
     * @param alpha Alpha value applied to the view in the unselected state.
     */
    void setUnselectedAlpha(final float alpha);

    /**
     * Set the alpha used when the view is disabled.
     *
     * @param alpha Alpha value applied to the view in the disabled state.
     */
    void setDisableAlpha(final float alpha);
}
