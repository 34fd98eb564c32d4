/*
 * Base UI controller for navigation editor states: supplies the preview bottom bar and toolbar
 * layouts, choosing a landscape toolbar from the UI config. It forwards function menu item clicks
 * to the registered icon-click listener, and sends touches on a disabled menu to the loading
 * listener. Subclasses provide the function menu, and setFunctionMenuTouchable toggles whether it
 * accepts touches.
 */
package com.oplus.gallery.pictureeditorpage.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

import kotlin.collections.CollectionsKt;

public abstract class EditorNavigateUIController extends EditorBaseUIController
        implements EditorLinearListView.OnForbiddenTouchListener {
    public EditorStateManager.OnLoadingTouchListener mOnLoadingListener;
    public OnEditorStateIconClickListener mOnStateIconClickListener;
    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.picture3d_editor_preview_bottom_action_bar_layout;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        // The landscape toolbar is used when EditorUIConfig reports the editor as landscape for
        // this config; otherwise the portrait toolbar is used.
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_preview_toolbar_landscape
                : R.layout.picture3d_editor_preview_toolbar;
    }

    public EditorNavigateUIController(PictureContext context, ViewGroup rootView, EditorBaseState gState) {
        super(context, rootView, gState);
        // Only the preview horizontal list id is placed in the base controller's reconfigure list.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.preview_horizontal_list);
    }

    public abstract EditorLinearListView getFunctionMenu();

    @Override
    public void onForbiddenTouched() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingTouch();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object tag) {
        // With no listener set, as after the state's destroy clears it, the click is dropped.
        if (mOnStateIconClickListener != null) {
            mOnStateIconClickListener.onEditorStateIconClick(view, position);
        }
    }

    @Override
    public void setOnStateIconClickListener(OnEditorStateIconClickListener listener) {
        mOnStateIconClickListener = listener;
    }

    public void setOnLoadingTouchListener(EditorStateManager.OnLoadingTouchListener listener) {
        mOnLoadingListener = listener;
    }

    public void setFunctionMenuTouchable(boolean isTouchable) {
        EditorLinearListView functionMenu = getFunctionMenu();
        // getFunctionMenu may return null, for example before the menu exists; the call is then
        // skipped.
        if (functionMenu != null) {
            functionMenu.setTouchable(isTouchable);
        }
    }
}
