package com.oplus.gallery.business_lib.template.editor.anim;

/**
 * Color based selection animation scheme.
 */
public interface ISelectableColorAnim extends ISelectableAnim {
    /**
     * Set the color used when the view is selected.
     *
     * @param selectedColor Color applied to the animation target in the selected state.
     */
    void setSelectedColor(final int selectedColor);

    /**
     * Set the color used when the view is unselected.
     *
     * @param unselectedColor Color applied to the animation target in the unselected state.
     */
    void setUnselectedColor(final int unselectedColor);

    /**
     * Set the color used when the view is disabled.
     *
     * @param disableColor Color applied to the animation target in the disabled state.
     */
    void setDisableColor(final int disableColor);
}
