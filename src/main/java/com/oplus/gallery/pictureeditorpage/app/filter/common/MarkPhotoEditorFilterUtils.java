/*
 * Reports whether either of two first-use flags is set, using
 * UserConfigUtils.isFirstUsingFunction.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.common;

import com.oplus.gallery.business_lib.model.config.user.UserConfigUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MarkPhotoEditorFilterUtils {
    @NotNull
    public static final MarkPhotoEditorFilterUtils INSTANCE = new MarkPhotoEditorFilterUtils();

    @JvmStatic
    public static final boolean isMarkPhotoEditorFilter() {
        // The second key is not checked when the first already returns true.
        return UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_one") ||
                UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_two");
    }
}
