/*
 * Runs the time-length picker of the memories editor. onShow disables the done button and sets the
 * picker's maximum, minimum and current length from the engine. While the controller is active, a
 * picked length that differs from the engine total is stored as the picker's tag, sent to the
 * editor state as a click, and enables done. Both hide overloads clear isActive, so later picker
 * changes are ignored. A window height of 540 dp or less counts as landscape and selects the
 * landscape content layout. Seek bar and toolbar adaptation are posted as tasks.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.TaskRunnable;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.BottomActionBar;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.memories.ui.TimeSetPickerView;

public class EditorTimeSetUIController extends EditorMemoriesBaseUiController {
    public static final int LAYOUT_ID = R.layout.videoeditor_memories_frame_timeset_layout;

    public static final int LANDSCAPE_LAYOUT_ID = R.layout.videoeditor_memories_frame_timeset_layout_landscape;

    public TimeSetPickerView timeSetPicker;
    public View highlightBackground;
    /**
     * True from onShow until either hide overload runs. The change listener acts only while it is
     * set.
     */
    public boolean isActive;
    /**
     * Example: with an engine total of 30000 ms, a pick of 45000 tags the picker with 45000,
     * passes it to click and enables done. A pick of 30000 does nothing.
     */
    public TimeSetPickerView.OnDataChangeListener dataChangeListener = new TimeSetPickerView.OnDataChangeListener() {
        @Override
        public void onTimeDataChange(long milliTime) {
            long oldMilli = mEditorState.getEngineManager().getTotalTime();
            TextFormatter.INSTANCE.logDebugBuilderLong(ConsumedTimeLog.formatLong("TimeSetPickerView.onTimeDataChange milliTime = ",
                    milliTime, ", oldTime = "), oldMilli, "EditorTimeSetUIController");
            if (milliTime != oldMilli && isActive) {
                // The new length is stored on the view as its tag before that view is passed to
                // click.
                timeSetPicker.setTag(milliTime);
                mEditorState.click(timeSetPicker);
                BottomActionBar bottomBar = getBottomActionBar();
                if (bottomBar != null) {
                    bottomBar.setActionImageDoneEnable(true);
                }
            }
        }
    };

    /**
     * constructor
     *
     * @param context context
     * @param container container
     * @param state editor state
     */
    public EditorTimeSetUIController(Context context, ViewGroup container, EditorBaseState state) {
        super(context, container, state);
    }

    @Override
    public int getContentLayoutId(@NonNull AppUiResponder.AppUiConfig cfg) {
        return isLandscapeLayout(cfg) ? LANDSCAPE_LAYOUT_ID : LAYOUT_ID;
    }

    @Override
    public void adaptPreviewArea(int orientation, @NonNull View container, @NonNull AppUiResponder.AppUiConfig cfg, @NonNull BaseActivity activity) {
        adaptPreviewArea(orientation, container, cfg, activity, false);
    }

    @Override
    public void adaptTimeSeekBarContainer(int orientation, View container, AppUiResponder.AppUiConfig cfg, BaseActivity activity) {
        // mRootView must be a ControlBarView. If the seek bar is missing, nothing is adapted.
        View timeSeekBar = ((ControlBarView) mRootView).getTimeSeekBar();
        if (timeSeekBar == null) {
            return;
        }
        timeSeekBar.post(new TaskRunnable(this, activity, cfg, timeSeekBar, 20));
    }

    @Override
    public void adaptToolBarContainer(int orientation,
                                      @NonNull View container, @NonNull AppUiResponder.AppUiConfig cfg, @NonNull BaseActivity activity) {
        // highlightBackground is assigned in onShow, so this method depends on onShow having run
        // first.
        highlightBackground.post(new TaskDispatchRunnable(this, activity, cfg, 8));
    }

    @Override
    public void onShow() {
        hidePlayButtonTimeContainer();
        isActive = true;
        BottomActionBar bottomActionBar = getBottomActionBar();
        if (bottomActionBar != null) {
            // Done stays disabled until the user picks a length that differs from the current one.
            bottomActionBar.setActionImageDoneEnable(false);
        }
        timeSetPicker = mContainer.findViewById(R.id.timeset_picker);
        timeSetPicker.setOnDataChangeListener(dataChangeListener);
        // The engine's long values are narrowed to int and passed in the order maximum, minimum,
        // current.
        timeSetPicker.setTotalTime((int) mEditorState.getEngineManager().getThemeMaxTotalTime(),
                (int) mEditorState.getEngineManager().getThemeMinTotalTime(),
                (int) mEditorState.getEngineManager().getTotalTime());
        highlightBackground = mContainer.findViewById(R.id.videoeditor_hightlight_background);
        super.onShow();
    }

    @Override
    public void hide(boolean withAnim) {
        super.hide(withAnim);
        isActive = false;
    }

    @Override
    public void hide(boolean withAnim, boolean notifyController) {
        super.hide(withAnim, notifyController);
        isActive = false;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_memories_editor_timeset_menu_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_preview_editor_timeset;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_memories_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public boolean isLandscapeLayout(AppUiResponder.AppUiConfig cfg) {
        return ScreenUtils.pixelToDp((Integer) cfg.getWindowHeight().getCurrent()) <= 540;
    }
}
