/*
 * Base for the video editor's screen states, adding playback behaviour on top of EditorBaseState.
 * The constructor records whether the engine supports slow motion and makes the title view
 * announce play or pause to accessibility services. A back press cancels the state's edits before
 * the base handling. onResetPlay raises mHaveReset, which subclasses such as the trim state read
 * to restart from the trim start.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorVideoBaseUiController;

public abstract class VideoEditorBaseState extends EditorBaseState
        implements EditorVideoBaseUiController.ShowAnimationEndListener {
    public boolean mNeedReplayAfterExit = false;
    /**
     * Set by onResetPlay and cleared by subclasses once they act on it.
     */
    public boolean mHaveReset = false;
    public boolean mIsSupportSlowMotion = false;

    public VideoEditorBaseState(String tag, Context context,
                final ControlBarView controlBarView) {
        this(tag, context, controlBarView, 1);
    }

    public VideoEditorBaseState(String tag, Context context,
            final ControlBarView controlBarView, int flag) {
        super(tag, context, controlBarView, flag);
        mIsSupportSlowMotion = mEngineManager.isSupportSlowMotionMode();

        View titleView = mControlBarView.findViewById(R.id.editor_id_title);
        // Describe the play state for accessibility services.
        if(titleView != null) {
            titleView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    // On a click, the description is chosen by whether the engine is playing and
                    // set before the event is sent, so the event carries the new text.
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        if (mEngineManager.isPlaying()) {
                            host.setContentDescription(mContext.getString(
                                    R.string.videoeditor_editor_pause_description));
                        } else {
                            host.setContentDescription(mContext.getString(
                                    R.string.videoeditor_editor_play_description));
                        }
                    }
                    super.sendAccessibilityEvent(host, eventType);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Edits are rolled back before the base class handles the back press.
        cancel();
        return super.onBackPressed();
    }

    @Override
    public void onResetPlay() {
        GLog.d("VideoEditorBaseState", "onResetPlay()");
        mHaveReset = true;
    }

    @Override
    public void onShowAnimationEnd() {
    }
}
