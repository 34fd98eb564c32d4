/*
 * Hosts the video editor's control area and switches between EditorBaseState objects. changeState
 * hides and destroys the outgoing state, shows the incoming one with landscape-dependent animation
 * flags, and registers this view as its bottom title click listener. enterEditor or
 * enterInitEditor sets the first-enter state, which acts as home: cancel and done return to it,
 * and a back press there ends editing. The engine, video view, seek bar, zoom manager, UI config
 * and padding are held here for the states to read back, and bottom clicks are routed either to
 * the external OnCancelDoneClickListener or to the current state.
 */
package com.oplus.gallery.videoeditorpage.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garberex.appcompat.tooltips.COUIToolTips;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPreviewState;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorPreviewUIController;
import com.oplus.gallery.videoeditorpage.video.app.EditorInitState;
import com.oplus.gallery.videoeditorpage.video.app.EditorTrimState;
import com.oplus.gallery.videoeditorpage.video.ui.VideoSubTitleEditTextView;

/**
 * control bar view
 */
public class ControlBarView extends FrameLayout implements EditorBaseUIController.OnBottomTitleClickListener {
    private static final String TAG = "ControlBarView";

    /**
     * Receives the plain cancel and done clicks. It may be null, in which case those clicks are
     * ignored.
     */
    public OnCancelDoneClickListener cancelDoneClickListener;

    /**
     * The home state that cancel, done and back navigation return to or exit from. It is compared
     * against currentState with equals.
     */
    public EditorBaseState firstEnterState;

    /**
     * The state currently shown, or null before entering and after a back press from the home
     * state.
     */
    public EditorBaseState currentState;

    public IVideoEditAbility engineManager;

    public ViewGroup editorVideoView;

    public View timeSeekBar;

    public ZoomWindowManager zoomWindowManager;

    public AppUiResponder.AppUiConfig appUiConfig;

    public int toolBarContainerPadding = 0;
    /**
     * The most recently shown guide tooltip. removeGuideView dismisses it on back press.
     */
    public COUIToolTips guideToolTips;

    /**
     * constructor
     *
     * @param context {@link Context}
     */
    public ControlBarView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public ControlBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ControlBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * change state
     *
     * @param state {@link EditorBaseState}
     */
    public void changeState(EditorBaseState state) {
        // A null state is ignored, so changeToFirstEnterState does nothing before either enter
        // method has run.
        if (state == null) {
            return;
        }

        if (null != currentState) {
            // Switching to an equal state is a no-op, so the state is not hidden, destroyed and
            // shown again.
            if (currentState.equals(state)) {
                GLog.d(TAG, "changeState same state mCurrentState = " + currentState + ", state = " + state);
                return;
            }
            GLog.d(TAG, "changeState hide mCurrentState = " + currentState + ", state = " + state);
            // The outgoing state is hidden with true passed to hide, then destroyed before the new
            // state is shown.
            currentState.hide(true);
            currentState.onDestroy();
        }

        // This must be read before currentState is replaced, because it captures the outgoing
        // state's animation need.
        boolean lastAnimator = currentState != null && currentState.isNeedAnimator();
        currentState = state;
        boolean currentAnimator = currentState.isNeedAnimator();
        // Both flags are false outside landscape. In landscape the first is true if either state
        // needs animation and the second only if the outgoing one does. For example, an outgoing
        // state without animation and an incoming state with it give (true, false).
        currentState.show(EditorUIConfig.isEditorLandscape(getAppUiConfig()) && (lastAnimator || currentAnimator), EditorUIConfig.isEditorLandscape(getAppUiConfig()) && lastAnimator);
        // The listener is set on every switch, since each state has its own UI controller.
        currentState.getUIController().setOnBottomTitleClickListener(this);
    }

    public void changeToFirstEnterState() {
        changeState(firstEnterState);
    }

    /**
     * destroy
     */
    public void destroy() {
        exitEditor();
    }

    /**
     * prepare resource
     *
     * @param engineManager  {@link IVideoEditAbility}
     */
    public void enterEditor(IVideoEditAbility engineManager) {
        // The preview state and engine are stored only on the first call. Later calls reuse the
        // existing first-enter state and ignore the engine argument.
        GLog.d(TAG, "enterEditor mCurrentState = " + currentState + ", mFirstEnterState = " + firstEnterState);
        if (firstEnterState == null) {
            this.engineManager = engineManager;
            firstEnterState = new EditorPreviewState(getContext(), this);
        }

        // The entry animation flag is true only while changeState shows the state, so only this
        // entry animates and later returns to home do not.
        EditorPreviewUIController uiController = (EditorPreviewUIController) firstEnterState.getUIController();
        uiController.setIsHasEntryAnimation(true);
        changeState(firstEnterState);
        uiController.setIsHasEntryAnimation(false);
    }

    /**
     * enter editor
     *
     * @param engineManager {@link IVideoEditAbility}
     * @param timerTextEditSubTitle {@link VideoSubTitleEditTextView}
     */
    public void enterInitEditor(IVideoEditAbility engineManager, VideoSubTitleEditTextView timerTextEditSubTitle) {
        GLog.d(TAG, "enterEditor mCurrentState = " + currentState + ", mFirstEnterState = " + firstEnterState);
        this.engineManager = engineManager;
        // Unlike enterEditor, this always replaces the engine and the first-enter state with a new
        // init state.
        firstEnterState = new EditorInitState(getContext(), this, timerTextEditSubTitle);

        changeState(firstEnterState);
    }

    /**
     * release resource
     */
    public void exitEditor() {
        // Both states are destroyed when present. Neither field is cleared.
        if (firstEnterState != null) {
            firstEnterState.onDestroy();
        }

        if (currentState != null) {
            currentState.onDestroy();
        }
    }

    public AppUiResponder.AppUiConfig getAppUiConfig() {
        return appUiConfig;
    }

    /**
     * Obtain the currently required status
     *
     * @return EditorBaseState
     */
    public EditorBaseState getCurrentEditor() {
        return currentState;
    }

    public ViewGroup getEditorVideoView() {
        return editorVideoView;
    }

    public IVideoEditAbility getEngineManager() {
        return engineManager;
    }

    public View getTimeSeekBar() {
        return timeSeekBar;
    }

    public int getToolBarContainerPadding() {
        return toolBarContainerPadding;
    }

    public ZoomWindowManager getZoomWindowManager() {
        return zoomWindowManager;
    }

    public void hidePreviewState() {
        if (firstEnterState != null) {
            firstEnterState.hide(false, true);
        }
    }

    /**
     * is PreviewState
     *
     * @return boolean
     */
    public boolean isPreviewState() {
        GLog.d(TAG, "isPreviewState mCurrentState = " + currentState + ", mFirstEnterState = " + firstEnterState);
        // True only when a current state exists and equals the first-enter state.
        return currentState != null && currentState.equals(firstEnterState);
    }

    /**
     * onBackPressed
     *
     * @return boolean
     */
    public boolean onBackPressed() {
        // Order matters. With no state, the call returns false. A showing guide tooltip consumes
        // the back press first. At home, currentState is cleared and false is returned so the
        // caller handles the exit. Any other state decides for itself.
        if (currentState == null) {
            GLog.w(TAG, "onBackPressed mCurrentState is null");
            return false;
        }

        if (removeGuideView()) {
            return true;
        }

        if (isPreviewState()) {
            GLog.d(TAG, "onBackPressed hide mCurrentState = " + currentState + ", mFirstEnterState = " + firstEnterState);
            currentState = null;
            return false;
        }
        return currentState.onBackPressed();
    }

    @Override
    public void onBottomTitleClick(/* NonNull */ View view) {
        // Rapid repeated clicks are dropped before any routing.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        // The plain cancel and done buttons are handled by the external listener, not by the
        // state.
        if (view.getId() == R.id.editor_id_action_cancel) {
            GLog.d(TAG, "onBottomTitleClick editor_id_action_cancel");
            if (cancelDoneClickListener != null) {
                cancelDoneClickListener.onCancelClick(view);
            }
        } else if (view.getId() == R.id.editor_id_action_done) {
            GLog.d(TAG, "onBottomTitleClick editor_id_action_done");
            if (cancelDoneClickListener != null) {
                cancelDoneClickListener.onDoneClick();
            }
        } else if (view.getId() == R.id.editor_id_text_action_cancel) {
            GLog.d(TAG, "onBottomTitleClick editor_id_text_action_cancel");

            if (currentState != null) {
                currentState.cancel();
            }

            if (!isPreviewState()) {
                changeToFirstEnterState();
            }
        } else if (view.getId() == R.id.editor_id_text_action_done) {
            GLog.d(TAG, "onBottomTitleClick editor_id_text_action_done");

            if (currentState != null) {
                currentState.done();
            }

            if (!isPreviewState()) {
                changeToFirstEnterState();
            }
        } else if (view.getId() == R.id.editor_img_action_left) {
            GLog.d(TAG, "onBottomTitleClick editor_img_action_left");
            if (currentState != null) {
                currentState.click(view);
            }
        } else if (view.getId() == R.id.editor_img_action_right) {
            GLog.d(TAG, "onBottomTitleClick editor_img_action_right");
            if (currentState != null) {
                currentState.click(view);
            }
        } else if (view.getId() == R.id.editor_id_title) {
            GLog.d(TAG, "onBottomTitleClick editor_id_title");
            if (currentState != null) {
                currentState.click(view);
            }
        } else if (view.getId() == R.id.video_music_on_off) {
            GLog.d(TAG, "onBottomTitleClick video_music_on_off");
            if (currentState != null) {
                currentState.click(view);
            }
        } else if (view.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "onBottomTitleClick editor_btn_play_and_time");
            if (currentState != null) {
                currentState.click(view);
            }
        }
    }

    /**
     * data set changed
     */
    public void onUIDataSetChanged() {
        // Only the current state's UI controller is refreshed.
        if (currentState != null) {
            currentState.getUIController().onDataSetChanged();
        }
    }

    /**
     * Like onBackPressed, but a showing tooltip is not dismissed and at home currentState is kept,
     * with false returned.
     */
    public boolean onVideoEditorBack() {
        if (currentState == null) {
            GLog.w(TAG, "onBackPressed mCurrentState is null");
            return false;
        }

        if (isPreviewState()) {
            return false;
        }
        return currentState.onBackPressed();
    }

    public boolean removeGuideView() {
        // Returns true only when a showing tooltip was dismissed, which lets onBackPressed treat
        // the back press as handled.
        if (guideToolTips != null && guideToolTips.isShowing()) {
            guideToolTips.dismiss();
            return true;
        }
        return false;
    }

    /**
     * set action done enable
     *
     * @param enabled boolean
     */
    public void setActionDoneEnable(boolean enabled) {
        if (currentState != null) {
            currentState.setActionDoneEnable(enabled);
        }
    }

    public void setCancelDoneClickListener(/* Nullable */ OnCancelDoneClickListener listener) {
        cancelDoneClickListener = listener;
    }

    public void setEditorVideoView(ViewGroup editorVideoView) {
        this.editorVideoView = editorVideoView;
    }

    public void setEngineManager(IVideoEditAbility engineManager) {
        this.engineManager = engineManager;
    }

    public void setTimeSeekBar(View timeSeekBar) {
        this.timeSeekBar = timeSeekBar;
    }

    public void setToolBarContainerPadding(int toolBarContainerPadding) {
        this.toolBarContainerPadding = toolBarContainerPadding;
    }

    public void setZoomWindowManager(ZoomWindowManager zoomWindowManager) {
        this.zoomWindowManager = zoomWindowManager;
    }

    /**
     * The tooltip is shown only when this view has a parent, the engine supports slow motion, the
     * current state is an EditorTrimState, the anchor is non-null, and the VideoEditorHelper check
     * passes. engineManager must already be set before this is called.
     */
    public void showGuideViewIfNeeded(View guideMode) {
        if (((ViewGroup) getParent()) == null) {
            return;
        }

        if (!engineManager.isSupportSlowMotionMode()) {
            return;
        }

        if (!(currentState instanceof EditorTrimState) || guideMode == null) {
            return;
        }
        // The helper check runs only after the cheaper checks pass, so it is reached only in the
        // trim state with an anchor.
        if (!VideoEditorHelper.checkFirstClipInSlowModeAndUpdate(getContext())) {
            return;
        }

        if (!(currentState instanceof EditorTrimState) || guideMode == null){
            return;
        }
        // A new tooltip replaces the stored reference each time. It dismisses on an outside touch,
        // or through removeGuideView.
        guideToolTips = new COUIToolTips(getContext());
        guideToolTips.setContent(getContext().getString(R.string.videoeditor_editor_clip_guide_string));
        guideToolTips.setDismissOnTouchOutside(true);
        guideToolTips.show(guideMode);
    }

    public void updateAppUiConfig(AppUiResponder.AppUiConfig appUiConfig) {
        // The config is stored before notifying, so the state and later changeState calls read the
        // new value through getAppUiConfig.
        this.appUiConfig = appUiConfig;
        if (getCurrentEditor() != null) {
            getCurrentEditor().onAppUiStateChanged(this.appUiConfig);
        }
    }

    public void stop() {
    }

    /**
     * Cancel/finish interface
     */
    public interface OnCancelDoneClickListener {
        /**
         * The clicked view is passed for cancel but not for done.
         */
        void onCancelClick(/* NonNull */ View view);

        void onDoneClick();
    }
}
