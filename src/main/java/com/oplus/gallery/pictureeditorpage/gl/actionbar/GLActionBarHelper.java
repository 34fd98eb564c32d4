/*
 * Sends title, subtitle and back-title calls to one of three targets, in order: the global
 * selection mode object if it is active, the bar's action-mode slots while the bar is in GL action
 * mode, or the bar's normal slots. It tracks a local selection mode and remembers whether the bar
 * was showing on entry, so that leaving the mode puts the bar back to that state. It also caches
 * the status bar height plus top padding and adds the live bar height to it when asked for the
 * full height. Static helpers look up string resources, possibly from another package named in an
 * intent.
 */
package com.oplus.gallery.pictureeditorpage.gl.actionbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GLActionBarHelper implements IGLActionBarHelper {

    public final PictureContext mPictureContext;
    public GLActionBar glActionBar;
    public GlobalSelectionActionMode globalSelectionActionMode;
    /**
     * Status bar height plus the bar's default top padding, in pixels. It does not include the bar
     * itself and is recomputed only by updateGLActionAndStatusBarHeight.
     */
    public int actionAndStatusBarHeight;
    /**
     * While this is true, setSelectedMode does nothing.
     */
    public boolean magazineSelectedMode;
    /**
     * Whether the bar was showing when selection mode was entered. It is read on exit to choose
     * between show and hide.
     */
    public boolean wasShowingBeforeSelection;
    /**
     * Local GL action selection flag. While it is set, setBackground calls are dropped.
     */
    public boolean selectedMode = false;

    public GLActionBarHelper(PictureContext pictureContext, GLActionBar actionBar) {
        mPictureContext = pictureContext;
        glActionBar = actionBar;
        // The height is computed once here from the context's status bar height. It is not
        // refreshed automatically afterwards.
        updateGLActionAndStatusBarHeight();
        globalSelectionActionMode = new GlobalSelectionActionMode(pictureContext.getActivity());
    }

    /**
     * Returns null for a null context. It also returns null when the id is not found in that
     * context, logging a warning instead of throwing.
     */
    @Nullable
    public static String getStringById(@Nullable Context context, int resId) {
        if (null == context) {
            return null;
        }
        String strId = null;
        try {
            strId = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            GLog.w("GLActionBarHelper", "getTitle, exception, e = " + e);
        }
        return strId;
    }

    /**
     * Resolves the string id stored in the intent's navigate_title_id extra, and a missing or 0 id
     * yields null. When navigate_parent_package names a package other than the caller's, the id is
     * looked up in that package's restricted context. If the package is empty or is the caller's
     * own, the caller's resources are used.
     */
    @Nullable
    public static String getContentDescriptonById(@Nullable Context context, @Nullable Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        int id = intent.getIntExtra("navigate_title_id", 0);
        CommonUtils2.logDebug("getContentDescriptonById: id = ", id, "GLActionBarHelper");
        if (0 != id) {
            Context titleContext = null;
            String titlePackage = intent.getStringExtra("navigate_parent_package");
            if (!TextUtils.isEmpty(titlePackage) && !titlePackage.equals(context.getPackageName())) {
                try {
                    titleContext = context.createPackageContext(titlePackage, Context.CONTEXT_RESTRICTED);
                } catch (PackageManager.NameNotFoundException e) {
                    // Do nothing
                }
                // titleContext is still null if createPackageContext failed, so the result is null
                // rather than a lookup in the caller's own resources.
                return getStringById(titleContext, id);
            }
            return getStringById(context, id);
        } else {
            return null;
        }
    }

    @Override
    @NotNull
    public GLActionBar getGLActionBar() {
        return glActionBar;
    }

    /**
     * Exactly one target gets the title, checked in order: global selection mode, then the bar's
     * action-mode title while in GL action mode, then the bar's normal title.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            globalSelectionActionMode.setTitle(title);
        } else if(getGLActionBar().isInGLActionMode()){
            getGLActionBar().setActionModeTitle(title);
        }else {
            getGLActionBar().setTitle(title);
        }
    }

    /**
     * Resource-id variant with the same routing order as the CharSequence version.
     */
    public void setTitle(int titleId) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            globalSelectionActionMode.setTitle(titleId);
        } else if(getGLActionBar().isInGLActionMode()){
            getGLActionBar().setActionModeTitle(titleId);
        }else {
            getGLActionBar().setTitle(titleId);
        }
    }

    /**
     * Unlike titles, global selection mode uses the bar's normal subtitle. In GL action mode the
     * normal subtitle is first cleared to null, so only the action-mode subtitle carries the text.
     */
    @Override
    public void setSubTitle(@Nullable CharSequence subTitle) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {//GlobalAction模式下调用正常的subtitle
            getGLActionBar().setSubTitle(subTitle);
        } else if(getGLActionBar().isInGLActionMode()) {//GLAction模式下使用ActionModeSubTitle
            getGLActionBar().setSubTitle(null);
            getGLActionBar().setActionModeSubTitle(subTitle);
        }else{
            getGLActionBar().setSubTitle(subTitle);
        }
    }

    @Override
    public void setBackTitleTextColor(@Nullable ColorStateList colorStateList, boolean isEnabled) {
        if (null != getGLActionBar()) {
            getGLActionBar().setBackTitleTextColor(colorStateList, isEnabled);
        }
    }

    @Override
    public void setTitleTextColor(int color, boolean isEnable) {
        if (null != getGLActionBar()) {
            getGLActionBar().setTitleTextColor(color, isEnable);
        }
    }

    public void setTitleSplitColor(int color) {
        if (null != getGLActionBar()) {
            getGLActionBar().setTitleSplitColor(color);
        }
    }

    @Override
    public void setSubTitleTextColor(int color, boolean isEnable) {
        if (null != getGLActionBar()) {
            getGLActionBar().setSubTitleTextColor(color, isEnable);
        }
    }

    @Override
    public void resetBackTitleText() {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            globalSelectionActionMode.resetBackTitleText();
        } else if (null != getGLActionBar()) {
            getGLActionBar().resetBackTitleText();
        } else {
            GLog.w("GLActionBarHelper", "resetBackTitleText, getGLActionBar() is null!");
        }
    }

    /**
     * Back titles go to global selection mode when it is active and otherwise to the bar. GL
     * action mode makes no difference here, unlike setTitle.
     */
    @Override
    public void setBackTitle(@Nullable CharSequence backTitle) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            globalSelectionActionMode.setBackTitle(backTitle);
        } else if(null != getGLActionBar()) {
            getGLActionBar().setBackTitle(backTitle);
        }else{
            GLog.w("GLActionBarHelper", "setBackTitle, getGLActionBar() is null!");
        }
    }

    @Override
    public void setBackTitle(int titleId) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            globalSelectionActionMode.setBackTitle(titleId);
        } else if(null != getGLActionBar()) {
            getGLActionBar().setBackTitle(titleId);
        }else{
            GLog.w("GLActionBarHelper", "setBackTitle resId, getGLActionBar() is null!");
        }
    }

    @Override
    public void setMenuItemTextColor(@Nullable ColorStateList colorStateList) {
        if (null != getGLActionBar()) {
            getGLActionBar().setMenuItemTextColor(colorStateList);
        }
    }

    @Override
    public void setHomeAsUpIndicator(int iconId) {
        if (null != getGLActionBar()) {
            getGLActionBar().setHomeAsUpIndicator(iconId);
        }
    }

    public void setPaddingBottom(int bottom) {
        if (null != getGLActionBar()) {
            getGLActionBar().setPaddingBottom(bottom);
        }
    }

    public void setMagazineSelectedMode(boolean isMagazineSelectedMode) {
        magazineSelectedMode = isMagazineSelectedMode;
    }

    /**
     * Any value other than View.VISIBLE hides the bar. show or hide is called only when the
     * showing state would actually change.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!getGLActionBar().isShowing()) {
                getGLActionBar().show();
            }
        } else {
            if (getGLActionBar().isShowing()) {
                getGLActionBar().hide();
            }
        }
    }

    /**
     * Returns View.VISIBLE while the bar is showing and 1 otherwise.
     */
    @Override
    public int getVisibility() {
        if (!getGLActionBar().isShowing()) {
            return 1;
        }
        return View.VISIBLE;
    }

    @Override
    public void setMainActionBar(boolean isMainActionBar) {
        if (null != getGLActionBar()) {
            getGLActionBar().setMainActionBar(isMainActionBar);
        }
    }

    public boolean isMainActionBar() {
        if (null != getGLActionBar()) {
            return getGLActionBar().isMainActionBar();
        }
        return false;
    }

    @Override
    public void setGLDisplayOptions(boolean isDisplayHomeAsUp, boolean isShowTitle) {
        if (null != getGLActionBar()) {
            // Packs the two flags into one int, 4 for home-as-up and 8 for title. For example,
            // both true gives 12, title only gives 8 and neither gives 0.
            int displayOption = (isDisplayHomeAsUp ? 4 : 0)
                    | (isShowTitle ? 8 : 0);
            getGLActionBar().setGLDisplayOptions(displayOption);
        }
    }

    @Override
    public int getGLActionBarHeight() {
        if (null != getGLActionBar()) {
            return getGLActionBar().getGLActionBarHeight();
        }
        // Without a bar, the default menu-items height dimension is returned instead.
        return mPictureContext.getActivity().getResources().getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_default_height);
    }

    public int getActionBarSize4DivideScreen(GLRoot root, int width, int height) {
        // Returns the status-plus-bar height from the helper held by the picture context.
        return mPictureContext.getGLActionBarHelper().getGLActionAndStatusBarHeight();
    }

    @Override
    public int getGLActionAndStatusBarHeight() {
        // Adds the cached status-plus-padding height to the live bar height. For example, a status
        // bar of 80, padding of 12 and bar of 144 px give 236.
        return actionAndStatusBarHeight + getGLActionBarHeight();
    }

    /**
     * Recomputes the cached value from the current status bar height and top padding dimension.
     * getGLActionAndStatusBarHeight keeps using the old value until this is called again.
     */
    @Override
    public void updateGLActionAndStatusBarHeight() {
        int statusBarHeight = mPictureContext.getStatusBarHeight();
        actionAndStatusBarHeight = statusBarHeight + mPictureContext.getResources().getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_default_top_padding);
    }

    public void addGLActionModeCallback(@Nullable GLActionBar.OnGLActionModeCallback modeCallback) {
        if (null != getGLActionBar()) {
            getGLActionBar().addGLActionModeCallBack(modeCallback);
        }
    }

    @Override
    public void clearGLActionModeCallback() {
        if (null != getGLActionBar()) {
            getGLActionBar().clearGLActionModeCallBack();
        }
    }

    /**
     * Calls made while selectedMode is set are dropped, not deferred, so a background requested
     * during selection has to be set again after exit.
     */
    @Override
    public void setBackground(int resId, @Nullable GLSplitMenu.TextureType textureType) {
        if (!selectedMode) {
            getGLActionBar().setBackground(resId, textureType);
        }
    }

    @Override
    public boolean isInSelectedMode() {
        return selectedMode;
    }

    /**
     * Returns false when there is no bar; otherwise the bar decides whether it consumed the press.
     */
    public boolean onBackPressed() {
        return getGLActionBar() != null && getGLActionBar().onBackPressed();
    }

    public GlobalSelectionActionMode getGlobalSelectionActionMode() {
        return globalSelectionActionMode;
    }

    public boolean isInGlobalSelectedMode() {
        return globalSelectionActionMode.isInGlobalSelectionActionMode();
    }

    public boolean isGlobalSelectionConfirmEnable() {
        return globalSelectionActionMode.isConfirmEnable();
    }

    /**
     * Acts only when the requested state differs from the current one and neither magazine
     * selection nor global selection mode is active; otherwise selectedMode keeps its value.
     * Entering records whether the bar was showing, switches the bar into GL action mode and
     * inflates menuResId unless it is 0. Leaving plays the exit animation and then shows or hides
     * the bar to match the recorded state, so a bar that was hidden before entering ends hidden.
     */
    public void setSelectedMode(boolean selectedMode, int menuResId) {
        if (this.selectedMode != selectedMode
                && !magazineSelectedMode
                && !globalSelectionActionMode.isInGlobalSelectionActionMode()) {
            this.selectedMode = selectedMode;
            if (selectedMode) {//进入ActionMode
                wasShowingBeforeSelection = getGLActionBar().isShowing();
                getGLActionBar().enterGLActionMode();
                if (menuResId != 0) {
                    getGLActionBar().inflaterActionModeMenu(menuResId);
                }
            } else {//退出ActionMode
                getGLActionBar().doExitGLActionModeAnimation();
                if (wasShowingBeforeSelection) {
                    getGLActionBar().show();
                } else {
                    getGLActionBar().hide();
                }
            }
        }
    }

    /**
     * Same routing as setBackTitle: global selection mode first, otherwise the bar.
     */
    public void setAndEnableBackTitle(@Nullable CharSequence title) {
        if (globalSelectionActionMode.isInGlobalSelectionActionMode()) {//GlobalSelectionAction更改后退键文字
            globalSelectionActionMode.setAndEnableBackTitle(title);
        } else if (getGLActionBar() != null) {
            getGLActionBar().setAndEnableBackTitle(title);
        } else {
            GLog.w("GLActionBarHelper", "setAndEnableBackTitle, getGLActionBar() is null!");
        }
    }

    @Override
    @Nullable
    public CharSequence getTitle() {
        if (null != getGLActionBar()) {
            return getGLActionBar().getTitle();
        }
        return null;
    }

}
