package com.oplus.gallery.business_lib.template.editor.anim;

import org.jetbrains.annotations.NotNull;

/**
 * Animation target that also supports icon animation updates.
 */
public interface IIconAnimObject extends IAnimObject {
    /**
     * Update the animation value for the icon.
     *
     * @param obj Current icon animation value.
     */
    void updateIconAnimValue(@NotNull final Object obj);
}
