/*
 * Runs the rotate-and-crop editing step of the video editor on top of the shared engine
 * (mEngineManager). show records the engine's rotation and selected crop position into
 * savedRotation and savedSelectPosition, enters cut-rotate mode and restores the preview.
 * Rotate-view clicks turn the video one step and swap oriented ratios. Icon clicks pick a crop
 * ratio. done and cancel both go through applyRotateChanges, which compares the engine against the
 * saved values to keep or roll back the edit, and then leave cut-rotate mode. show must run before
 * onClickView so that mItemPositionMap holds the controller's positions.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.config.user.UserConfigUtils;
import com.oplus.gallery.business_lib.template.editor.data.TextViewData;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorRotateClipUIController;

import java.util.HashMap;
import java.util.Map;

public class EditorRotateClipState extends VideoEditorBaseState implements EditorBaseUIController.OnIconClickListener, EditorBaseUIController.OnViewClickListener {
    public static final VideoRatio VIDEO_RATIO_16_9 = new VideoRatio(16, 9);
    public static final VideoRatio VIDEO_RATIO_1_1 = new VideoRatio(1, 1);
    public static final VideoRatio VIDEO_RATIO_3_4 = new VideoRatio(3, 4);
    public static final VideoRatio VIDEO_RATIO_4_3 = new VideoRatio(4, 3);
    public static final VideoRatio VIDEO_RATIO_9_16 = new VideoRatio(9, 16);
    /**
     * Uncropped source ratio; getSelectRatio returns it for the original entry and for any text id
     * it does not match, and onClickView uses it as the "no swap" marker.
     */
    public static final VideoRatio VIDEO_RATIO_ORIGINAL = new VideoRatio(0, 1);
    /**
     * Label passed to tracking; onIconClick overwrites it, and an unknown text id leaves it
     * unchanged.
     */
    public String currentRatioName = "origin";
    /**
     * Refreshed from the engine on each show, after cut-rotate mode is entered.
     */
    public boolean hasWaterMark;
    /**
     * Time of the last accepted rotate click, used by onClickView to drop repeats.
     */
    public long lastRotateClickTime = 0L;
    /**
     * Maps a ratio's string id to its item position in the option list; show replaces it with the
     * UI controller's map.
     */
    public Map<Integer, Integer> mItemPositionMap;
    /**
     * Last rotation step set by onClickView, always 0 to 3, reported with every tracking event.
     */
    public int rotation = 0;
    /**
     * Engine rotation captured by show; applyRotateChanges compares against it and restores it on
     * cancel.
     */
    public int savedRotation;
    /**
     * Engine selection captured by show; getSelectRatio reads it rather than the engine's current
     * position.
     */
    public int savedSelectPosition;

    public EditorRotateClipState(Context context, ControlBarView controlBarView) {
        super("EditorRotateClipState", context, controlBarView);
        this.mItemPositionMap = new HashMap<>();
        this.hasWaterMark = false;
    }

    /**
     * Returns true until the first show clears the preference.
     */
    public static boolean isFirstEnterRotate() {
        return UserConfigUtils.isFirstUsingFunction("pref_first_enter_rotate_clip_state");
    }

    /**
     * Resolves savedSelectPosition to a text id through the UI controller, then to a ratio
     * constant; for example, a saved position whose text is 9x16 gives VIDEO_RATIO_9_16, while the
     * free entry falls through to VIDEO_RATIO_ORIGINAL.
     */
    public final VideoRatio getSelectRatio() {
        int textId = ((EditorRotateClipUIController) getUIController()).getTextId(this.savedSelectPosition);
        return textId == R.string.videoeditor_editor_text_rotate_ratio_original ? VIDEO_RATIO_ORIGINAL : textId == R.string.videoeditor_editor_text_rotate_ratio_1x1 ? VIDEO_RATIO_1_1 : textId == R.string.videoeditor_editor_text_rotate_ratio_4x3 ? VIDEO_RATIO_4_3 : textId == R.string.videoeditor_editor_text_rotate_ratio_3x4 ? VIDEO_RATIO_3_4 : textId == R.string.videoeditor_editor_text_rotate_ratio_16x9 ? VIDEO_RATIO_16_9 : textId == R.string.videoeditor_editor_text_rotate_ratio_9x16 ? VIDEO_RATIO_9_16 : VIDEO_RATIO_ORIGINAL;
    }

    /**
     * Moves the watermark via the engine, then seeks the preview to the start.
     */
    public final void resetWaterMarkPosition() {
        this.mEngineManager.updateWaterMarkPosition(true);
        this.mEngineManager.seekTo(0L);
    }

    /**
     * isEdit is true when either the engine's position or its rotation differs from what show
     * saved; for example, saved rotation 0 with engine rotation 3 counts as an edit. With isDone
     * the crop is committed with cutVideo; otherwise the saved state is written back. In both
     * paths an edit calls play() with no arguments, and an unchanged video resumes at the current
     * time if playing, or seeks there if paused.
     */
    public final void applyRotateChanges(boolean isDone) {
        int rotation = this.mEngineManager.getRotation();
        int selectPosition = this.mEngineManager.getSelectPosition();
        boolean isPlaying = this.mEngineManager.isPlaying();
        boolean isEdit = (selectPosition == this.savedSelectPosition && rotation == this.savedRotation) ? false : true;
        Log.d("EditorRotateClipState", " isEdit = " + isEdit);
        if (isDone) {
            this.mEngineManager.cutVideo(true);
            if (isEdit) {
                this.mEngineManager.play();
            } else if (isPlaying) {
                IVideoEditAbility engineManager = this.mEngineManager;
                engineManager.play(engineManager.getCurrentTime(), -1L);
            } else {
                IVideoEditAbility engineManager = this.mEngineManager;
                engineManager.seekTo(engineManager.getCurrentTime());
            }
            return;
        }
        // Restore the rotation and crop selection saved on entering this state
        this.mEngineManager.setExtraVideoRotation(this.savedRotation);
        this.mEngineManager.setSelectPosition(this.savedSelectPosition);
        // The ratio comes from getSelectRatio, so it matches the restored savedSelectPosition
        // rather than the discarded one.
        this.mEngineManager.recover(getSelectRatio(), this.savedRotation, true, true);
        if (isPlaying) {
            if (isEdit) {
                this.mEngineManager.play();
            } else {
                IVideoEditAbility engineManager = this.mEngineManager;
                engineManager.play(engineManager.getCurrentTime(), -1L);
            }
        } else if (isEdit) {
            this.mEngineManager.play();
        } else {
            IVideoEditAbility engineManager = this.mEngineManager;
            engineManager.seekTo(engineManager.getCurrentTime());
        }
    }

    /**
     * Rolls back before exit: the saved rotation and crop are restored while still in cut-rotate
     * mode, and only then is the mode left. The delayed action runs only if the engine reports
     * that it hid the watermark.
     */
    @Override
    public void cancel() {
        Log.d("EditorRotateClipState", "cancel--mPreRotate 0");
        super.cancel();
        applyRotateChanges(false);
        onPlayStatusChange();
        if (this.hasWaterMark && this.mEngineManager.hadHideWaterMark()) {
            this.mControlBarView.postDelayed(new PageActionRunnable(this, 28), 400L);
        }
        this.mEngineManager.exitCutRotateMode();
        VideoTrackHelper.trackRotateEditMenuClick(this.rotation, this.currentRatioName, null, "2", false);
    }

    /**
     * Toggles playback for the play button; when paused it plays from the engine's default start
     * if a rotate or ratio change set mHaveReset, or if the current time is within 100 of the end
     * (total 5000, current 4950 → play()), else it resumes at the current time.
     */
    @Override
    public void click(View view) {
        super.click(view);
        Log.d("EditorRotateClipState", "click()");
        if (view.getId() == R.id.editor_btn_play_and_time) {
            Log.d("EditorRotateClipState", "click() editor_btn_play_and_time");
            if (this.mEngineManager.isPlaying()) {
                this.mEngineManager.pause();
            } else {
                Log.d("EditorRotateClipState", LogMessageBuilder.newLogBuilder("click(), mEngineManager.getCurrentTime():").append(this.mEngineManager.getCurrentTime()).toString());
                if (this.mHaveReset || this.mEngineManager.getCurrentTime() >= this.mEngineManager.getTotalTime() - 100) {
                    // Cleared so later plays resume at the current position again.
                    this.mHaveReset = false;
                    this.mEngineManager.play();
                } else {
                    IVideoEditAbility engineManager = this.mEngineManager;
                    engineManager.play(engineManager.getCurrentTime(), -1L);
                }
            }
            VideoTrackHelper.trackRotateEditMenuClick(this.rotation, this.currentRatioName, null, "3", false);
        }
    }

    /**
     * The state is passed to the controller's constructor and also registered as both its icon and
     * view click listener.
     */
    @Override
    public EditorBaseUIController createUIController() {
        EditorBaseUIController editorRotateClipUIController = new EditorRotateClipUIController(this.mContext, this.mControlBarView, this, this);
        editorRotateClipUIController.setOnIconClickListener(this);
        editorRotateClipUIController.setOnViewClickListener(this);
        return editorRotateClipUIController;
    }

    /**
     * Commits the edit, leaves cut-rotate mode, then always starts playback and records the
     * rotation and ratio name for tracking and saving.
     */
    @Override
    public void done() {
        super.done();
        Log.d("EditorRotateClipState", "done--mPreRotate 0");
        applyRotateChanges(true);
        this.mEngineManager.exitCutRotateMode();
        if (this.hasWaterMark) {
            this.mControlBarView.postDelayed(new PageActionRunnable(this, 28), 400L);
        }
        this.mEngineManager.play();
        VideoTrackHelper.trackRotateEditMenuClick(this.rotation, this.currentRatioName, null, "1", true);
        VideoTrackHelper.saveRotateClipOperation(this.rotation, this.currentRatioName);
    }

    /**
     * Each accepted click turns the video one step by lowering the engine's extra rotation by one,
     * updates engine and playback, and swaps the crop ratio to its transposed form.
     */
    @Override
    public void onClickView(View view) {
        VideoRatio videoRatio;
        if (view.getId() == R.id.video_rotate_view) {
            long currentTimeMillis = System.currentTimeMillis();
            // Ignore rotate clicks that come within 300 ms of the previous one
            if (currentTimeMillis - this.lastRotateClickTime >= 300) {
                // Wraps below zero, so the value cycles 0 → 3 → 2 → 1 → 0; for example, engine
                // rotation 0 gives -1, which becomes 3.
                int extralVideoRotation = this.mEngineManager.getExtralVideoRotation() - 1;
                if (extralVideoRotation < 0) {
                    extralVideoRotation = 3;
                }
                this.rotation = extralVideoRotation;
                // Marks that playback should restart on leaving this state.
                this.mNeedReplayAfterExit = true;
                if (this.rotation != 0 && this.hasWaterMark) {
                    resetWaterMarkPosition();
                }
                this.mEngineManager.setExtraVideoRotation(this.rotation);
                this.mEngineManager.rotateVideo(this.rotation);
                // Makes the next play-button press start over rather than resume.
                this.mHaveReset = true;
                this.mEngineManager.seekTo(0L);
                int selectPosition = this.mEngineManager.getSelectPosition();
                EditorRotateClipUIController editorRotateClipUIController = (EditorRotateClipUIController) getUIController();
                int textId = editorRotateClipUIController.getTextId(selectPosition);
                // A rotation swaps an oriented ratio for its transposed counterpart
                if (textId != R.string.videoeditor_editor_text_rotate_ratio_original) {
                    // Left as the result for the free and 1x1 entries, which have no transposed
                    // pair, so updateRatio is skipped for them.
                    VideoRatio originalRatio = VIDEO_RATIO_ORIGINAL;
                    int ratio4x3Id = R.string.videoeditor_editor_text_rotate_ratio_4x3;
                    if (textId == ratio4x3Id) {
                        // The map must contain the paired id here, because unboxing a missing
                        // entry throws NullPointerException; show fills the map from the UI
                        // controller.
                        int intValue = this.mItemPositionMap.get(Integer.valueOf(R.string.videoeditor_editor_text_rotate_ratio_3x4)).intValue();
                        this.mEngineManager.setSelectPosition(intValue);
                        videoRatio = VIDEO_RATIO_3_4;
                        editorRotateClipUIController.setSelect(intValue);
                    } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_3x4) {
                        int intValue = this.mItemPositionMap.get(Integer.valueOf(ratio4x3Id)).intValue();
                        this.mEngineManager.setSelectPosition(intValue);
                        videoRatio = VIDEO_RATIO_4_3;
                        editorRotateClipUIController.setSelect(intValue);
                    } else {
                        int ratio16x9Id = R.string.videoeditor_editor_text_rotate_ratio_16x9;
                        if (textId == ratio16x9Id) {
                            int intValue = this.mItemPositionMap.get(Integer.valueOf(R.string.videoeditor_editor_text_rotate_ratio_9x16)).intValue();
                            this.mEngineManager.setSelectPosition(intValue);
                            videoRatio = VIDEO_RATIO_9_16;
                            editorRotateClipUIController.setSelect(intValue);
                        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_9x16) {
                            int intValue = this.mItemPositionMap.get(Integer.valueOf(ratio16x9Id)).intValue();
                            this.mEngineManager.setSelectPosition(intValue);
                            videoRatio = VIDEO_RATIO_16_9;
                            editorRotateClipUIController.setSelect(intValue);
                        } else {
                            videoRatio = originalRatio;
                        }
                    }
                    if (videoRatio != originalRatio) {
                        this.mEngineManager.updateRatio(videoRatio);
                    }
                }
                onPlayStatusChange();
                // Updated only on accepted clicks, so the 300 ms window is measured from the last
                // rotation that ran.
                this.lastRotateClickTime = currentTimeMillis;
                VideoTrackHelper.trackRotateEditMenuClick(this.rotation, this.currentRatioName, null, "0", false);
            }
        }
    }

    /**
     * Selecting a different position stores it in the engine and sets mHaveReset, so the next play
     * starts over. Each ratio entry then sets the crop rectangle. The free entry only seeks to the
     * start, and the original entry also pauses.
     */
    @Override
    public void onIconClick(View view, int position, Object data) {
        int textId = ((TextViewData) data).getTextId();
        if (position != this.mEngineManager.getSelectPosition()) {
            this.mHaveReset = true;
            this.mEngineManager.setSelectPosition(position);
        }
        if (textId == R.string.videoeditor_editor_text_rotate_free) {
            ArrayListSizeAppender.logDebug("pat press free cut position = ", position, "EditorRotateClipState");
            this.mEngineManager.seekTo(0L);
            this.currentRatioName = "free";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_original) {
            ArrayListSizeAppender.logDebug("pat press original position = ", position, "EditorRotateClipState");
            this.mEngineManager.pause();
            this.mEngineManager.setSelectRect(VIDEO_RATIO_ORIGINAL);
            this.currentRatioName = "origin";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_1x1) {
            ArrayListSizeAppender.logDebug("pat press 1:1 position = ", position, "EditorRotateClipState");
            this.mEngineManager.setSelectRect(VIDEO_RATIO_1_1);
            this.currentRatioName = "1:1";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_4x3) {
            this.mEngineManager.setSelectRect(VIDEO_RATIO_4_3);
            GLog.d("EditorRotateClipState", "pat press 4:3");
            this.currentRatioName = "4:3";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_3x4) {
            this.mEngineManager.setSelectRect(VIDEO_RATIO_3_4);
            GLog.d("EditorRotateClipState", "pat press 3:4");
            this.currentRatioName = "3:4";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_16x9) {
            this.mEngineManager.setSelectRect(VIDEO_RATIO_16_9);
            GLog.d("EditorRotateClipState", "pat press 16:9");
            this.currentRatioName = "16:9";
        } else if (textId == R.string.videoeditor_editor_text_rotate_ratio_9x16) {
            GLog.d("EditorRotateClipState", "pat press 9:16");
            this.mEngineManager.setSelectRect(VIDEO_RATIO_9_16);
            this.currentRatioName = "9:16";
        }
        // Runs for every choice except the original entry, including free, and only when the video
        // has a watermark.
        if (!this.currentRatioName.equals("origin") && this.hasWaterMark) {
            resetWaterMarkPosition();
        }
        VideoTrackHelper.trackRotateEditMenuClick(this.rotation, this.currentRatioName, null, "0", false);
    }

    /**
     * Order matters here. The position map is fetched before setSelect, and the engine's position
     * and rotation are saved before cut-rotate mode and recover so that cancel can restore them.
     * Playback state and time are captured first and reapplied after recover. The done action is
     * enabled only when the engine reports that the video has changed.
     */
    @Override
    public void show(boolean showState, boolean showOption) {
        super.show(showState, showOption);
        EditorRotateClipUIController editorRotateClipUIController = (EditorRotateClipUIController) getUIController();
        this.mItemPositionMap = editorRotateClipUIController.getItemPositionMap();
        editorRotateClipUIController.setSelect(this.mEngineManager.getSelectPosition());
        boolean isPlaying = this.mEngineManager.isPlaying();
        long currentTime = this.mEngineManager.getCurrentTime();
        this.savedSelectPosition = this.mEngineManager.getSelectPosition();
        this.savedRotation = this.mEngineManager.getRotation();
        int selectPosition = this.savedSelectPosition;
        // An existing crop selection or rotation moves the watermark before cut-rotate mode
        // starts.
        if (selectPosition != 0 || this.savedRotation != 0) {
            resetWaterMarkPosition();
        }
        this.mEngineManager.intoCutRotateMode();
        this.hasWaterMark = this.mEngineManager.hasWaterMark();
        this.mEngineManager.recover(getSelectRatio(), this.savedRotation, false, true);
        if (isPlaying) {
            this.mEngineManager.play(currentTime, -1L);
        } else {
            this.mEngineManager.seekTo(currentTime);
        }
        if (isFirstEnterRotate()) {
            UserConfigUtils.setFirstUsingStatusToDefaultSP("pref_first_enter_rotate_clip_state", false);
        }
        setActionDoneEnable(this.mEngineManager.hasVideoChanged());
        this.mNeedReplayAfterExit = false;
        onPlayStatusChange();
    }
}
