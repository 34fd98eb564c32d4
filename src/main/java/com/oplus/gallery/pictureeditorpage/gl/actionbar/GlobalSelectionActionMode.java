/*
 * Holds a GLActionBar and forwards title, subtitle and back-title calls to it. It reports that
 * global selection mode is never active and that confirm is never enabled. stopActionMode does
 * nothing. attachToActionBar must be called before any forwarding method, because actionBar starts
 * as null and those methods use it directly.
 */
package com.oplus.gallery.pictureeditorpage.gl.actionbar;

import android.app.Activity;

import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlobalSelectionActionMode {

    @Nullable
    public GLActionBar actionBar = null;

    public GlobalSelectionActionMode(@NotNull Activity context) {
    }

    public void attachToActionBar(@Nullable GLActionBar glActionBar) {
        actionBar = glActionBar;
    }

    public boolean isConfirmEnable() {
        return false;
    }

    public boolean isInGlobalSelectionActionMode() {
        return false;
    }

    public void resetBackTitleText() {
        actionBar.resetBackTitleText();
    }

    public void setAndEnableBackTitle(@Nullable CharSequence backTitle) {
        actionBar.setAndEnableBackTitle(backTitle);
    }

    public void setBackTitle(@Nullable CharSequence backTitle) {
        actionBar.setBackTitle(backTitle);
    }

    /**
     * Takes a resource id for the bar's subtitle. GLActionBarHelper.setSubTitle does not route
     * through this method.
     */
    public void setSubtitle(int resId) {
        actionBar.setSubTitle(resId);
    }

    public void stopActionMode() {
    }

    public void setTitle(@Nullable CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setBackTitle(int titleId) {
        actionBar.setBackTitle(titleId);
    }

    public void setTitle(int resId){
        actionBar.setTitle(resId);
    }

    /**
     * Callbacks for the three ways a global selection can end: finished, canceled or back pressed.
     */
    public interface OnGlobalSelectionActionListener {
        void onGlobalSelectionFinished();
        void onGlobalSelectionCanceled();
        void onGlobalSelectionBackPressed();
    }
}
