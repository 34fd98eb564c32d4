package com.oplus.gallery.business_lib.template.editor.anim;

import org.jetbrains.annotations.Nullable;

/**
 * Color animation scheme that also switches icon colors during selection changes.
 */
public interface ISelectableColorAndIconAnim extends ISelectableColorAnim {
    /**
     * Set the icon color used when the view is selected.
     *
     * @param selectedIconColor Icon color applied in the selected state.
     */
    void setSelectedIconColor(final int selectedIconColor);

    /**
     * Set a special color used while the item is selected.
     *
     * @param selectedIconColor Special color for the selected state.
     */
    void setSelectedSpeColor(final int selectedIconColor);

    /**
     * Set the icon color used when the view is unselected.
     *
     * @param unselectedIconColor Icon color applied in the unselected state.
     */
    void setUnselectedIconColor(final int unselectedIconColor);

    /**
     * Set the icon color used when the view is disabled.
     *
     * @param disableIconColor Icon color applied in the disabled state.
     */
    void setDisableIconColor(final int disableIconColor);

    /**
     * Set the animation target that also receives icon color updates.
     *
     * @param view Icon aware animation target.
     */
    void setSelectedIconAnimView(@Nullable final IIconAnimObject view);

    /**
     * Enable or disable icon color animation.
     *
     * @param enable `true` to enable icon color animation.
     */
    void enableIconColorAnim(final boolean enable);
}
