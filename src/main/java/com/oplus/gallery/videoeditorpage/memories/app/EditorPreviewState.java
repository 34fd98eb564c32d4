/*
 * Acts as the hub of the memories editor. An icon tap opens the theme, music, photo or time-set
 * sub-state through ControlBarView.changeState, opens the cover picker, or shows a title rename
 * dialog, and each branch resets the engine. The done action is enabled only while
 * MemoriesManager.isMemoriesSame() is false, checked on show and after a title save.
 */
package com.oplus.gallery.videoeditorpage.memories.app;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.oplus.aiunit.vision.AnalyticsActionFunction;
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponderKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorPreviewUIController;

public class EditorPreviewState extends EditorBaseState implements EditorBaseUIController.OnIconClickListener {
    public EditorPreviewState(Context context, ControlBarView controlBarView) {
        super("Preview", context, controlBarView);
    }

    private static final String TAG = "EditorPreviewState";

    /**
     * Rename dialog built lazily on the first title tap and shown again on later taps. After
     * confirmListener dismisses it and clears this field, the next tap builds a fresh one with the
     * current title.
     */
    public SingleEditDialog editDialog;

    /**
     * Both callbacks dismiss and drop the dialog; only onSaved changes any state.
     */
    public SingleEditDialog.ConfirmListener confirmListener = new SingleEditDialog.ConfirmListener() {
        @Override
        public void onCancelled() {
            if (editDialog != null) {
                editDialog.dismiss();
                editDialog = null;
            }
        }

        @Override
        public void onSaved(String title) {
            // The new title is stored in MemoriesManager and pushed into the theme caption, then
            // the engine is reset. Done is re-evaluated because the title alone can make the
            // memories differ.
            MemoriesManager.setTitleText(title);
            mEngineManager.updateThemeCaptionTitle(title);
            mEngineManager.reset();
            boolean memoriesSame = MemoriesManager.isMemoriesSame();
            setActionDoneEnable(!memoriesSame);
            if (editDialog != null) {
                editDialog.dismiss();
                editDialog = null;
            }
        }
    };

    @Override
    public EditorBaseUIController createUIController() {
        EditorPreviewUIController uiController = new EditorPreviewUIController(mContext, mControlBarView, this);
        uiController.setOnIconClickListener(this);
        return uiController;
    }

    @Override
    public void show(boolean animation, boolean isOrientationChanged) {
        super.show(animation, isOrientationChanged);
        GLog.d(TAG, "show");
        boolean memoriesSame = MemoriesManager.isMemoriesSame();
        // Done is enabled whenever isMemoriesSame() is false, e.g. on return from a sub-state that
        // made changes.
        setActionDoneEnable(!memoriesSame);
    }

    @Override
    public void cancel() {
        super.cancel();
        GLog.d(TAG, "cancel");
    }

    @Override
    public void done() {
        GLog.d(TAG, "done");
    }

    @Override
    public void onAppUiStateChanged(AppUiResponder.AppUiConfig appUiConfig) {
        super.onAppUiStateChanged(appUiConfig);

        // Width changes in the new UI config are passed to an AnalyticsActionFunction built with
        // this state.
        AnalyticsActionFunction logAction = new AnalyticsActionFunction(this, 8);
        AppUiResponderKt.onWidthChanged(appUiConfig, logAction);
    }

    @Override
    public void onIconClick(View view, int position, Object item) {
        // A null view is ignored; an id that matches no branch does nothing.
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.videoeditor_id_memories_editor_preview_theme) {
            mEngineManager.reset();
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_theme");
            EditorThemeState state = new EditorThemeState(mContext, mControlBarView);
            mControlBarView.changeState(state);
        } else if (viewId == R.id.videoeditor_id_memories_editor_preview_music) {
            mEngineManager.reset();
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_music");
            EditorMusicState state = new EditorMusicState(mContext, mControlBarView);
            mControlBarView.changeState(state);
        } else if (viewId == R.id.videoeditor_id_memories_editor_preview_cover) {
            mEngineManager.reset();
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_cover");
            Context context = mContext;
            // takeCover needs a FragmentActivity; with other contexts the tap only resets the
            // engine.
            if (context instanceof FragmentActivity) {
                MemoriesManager.takeCover((FragmentActivity) context, this);
            }
        } else if (viewId == R.id.videoeditor_id_memories_editor_preview_title) {
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_title");
            mEngineManager.reset();
            if (editDialog == null) {
                // The dialog content is the engine's theme title at the time the dialog is built.
                editDialog = new SingleEditDialog.Builder()
                        .setContext(mContext)
                        .setTitle(mContext.getResources().getString(R.string.videoeditor_rename_memories_title))
                        .setContent(mEngineManager.getThemeTitleText())
                        .setHintText(mContext.getResources().getString(com.oplus.gallery.basebiz.R.string.common_edit_text_hint))
                        .setInputErrorToastResId(R.string.videoeditor_create_title_invalid_string)
                        .setListener(confirmListener).create();
            }
            editDialog.show();
        } else if (viewId == R.id.videoeditor_id_memories_editor_preview_photo) {
            mEngineManager.reset();
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_photo");
            // Constructing EditorPhotoState already strips the cover, caption and transitions from
            // the engine, before changeState shows it.
            EditorPhotoState state = new EditorPhotoState(mContext, mControlBarView);
            mControlBarView.changeState(state);
        } else if (viewId == R.id.videoeditor_id_memories_editor_preview_timeset) {
            GLog.d(TAG, "onIconClick videoeditor_id_memories_editor_preview_timeset");
            mEngineManager.reset();
            EditorTimeSetState state = new EditorTimeSetState(mContext, mControlBarView);
            mControlBarView.changeState(state);
        }
    }
}
