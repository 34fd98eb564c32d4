/*
 * Contract for the helper that drives a GLActionBar's titles, colors, display options, visibility
 * and heights. GLActionBarHelper implements it and passes each color method's boolean flag to the
 * bar unchanged.
 */
package com.oplus.gallery.pictureeditorpage.gl.actionbar;

import android.content.res.ColorStateList;

import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGLActionBarHelper {

        // 设置actionbar的标题
        void setTitle(@Nullable CharSequence title);
        void setSubTitle(@Nullable CharSequence subTitle);
        void setMainActionBar(boolean isMainActionBar);
        void setMenuItemTextColor(@Nullable ColorStateList colorStateList);
        void setBackTitle(@Nullable CharSequence backTitle);
        void setTitleTextColor(int color, boolean isAnim);
        void setSubTitleTextColor(int color, boolean isAnim);
        void setBackTitleTextColor(@Nullable ColorStateList colorStateList, boolean isAnim);

        // 设置某些属性
        void setBackground(int resId, @Nullable GLSplitMenu.TextureType textureType);
        void setGLDisplayOptions(boolean isDisplayHomeAsUp, boolean isShowTitle);
        void setHomeAsUpIndicator(int iconId);
        void setVisibility(int visibility);

        // 后退选项
        void setBackTitle(int resId);
        void resetBackTitleText();

        void updateGLActionAndStatusBarHeight();

        // other
        void clearGLActionModeCallback();
        boolean isInSelectedMode();

        // get
        int getGLActionAndStatusBarHeight();
        @Nullable CharSequence getTitle();
        @NotNull
        GLActionBar getGLActionBar();
        int getGLActionBarHeight();
        /**
         * GLActionBarHelper returns View.VISIBLE while the bar is showing and 1 otherwise.
         */
        int getVisibility();

        /**
         * Static fallback for getVisibility. It ignores the helper and always returns 1, the same
         * value the shown implementation returns for a hidden bar.
         */
        final class DefaultImpls {
            public static int getVisibility(@NotNull IGLActionBarHelper helper) {
                return 1;
            }
        }
}
