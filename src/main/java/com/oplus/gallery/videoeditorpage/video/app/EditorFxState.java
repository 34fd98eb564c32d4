/*
 * Drives the effect sub-panel. The user picks an effect icon and drags its marker along a
 * thumbnail strip, and the chosen start time is kept in fxTime. That time is clamped so it is
 * never below zero and never later than two seconds before the video ends. show looks up the add
 * button, thumbnail strip and touch view from the control bar and wires their listeners. The touch
 * view's callbacks pause, seek and, when the effect rectangle is dragged, reapply the current
 * effect at the new start. onIconClick applies an effect at the clamped time, done commits it and
 * stores fxTime in the view model for the next instance, and cancel restores the earlier state.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.aiunit.vision.PageActionRunnable;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;
import com.oplus.gallery.videoeditorpage.video.ui.GalleryVideoFxTouchView;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFxUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFxViewModel;

/**
 * Fx
 */
public class EditorFxState extends VideoEditorBaseState implements
        EditorBaseUIController.OnIconClickListener<FxItem> {

    private static final String TAG = "EditorFxState";

    public GalleryVideoFxTouchView fxTouchView;
    public COUIButton addFxButton;
    public GalleryVideoThumbnailView thumbnailView;
    /**
     * Bound to the main looper; it only carries the page action posted from layout changes.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public long fxTime;
    public EditorFxViewModel viewModel;

    /**
     * 构造函数
     *
     * @param context        上下文
     * @param controlBarView 编辑面板
     */
    public EditorFxState(Context context, ControlBarView controlBarView) {
        super(TAG, context, controlBarView);
        // viewModel is assigned only in createUIController, so this read relies on that call
        // having happened during the superclass constructor; it restores the start time saved by
        // an earlier done.
        fxTime = viewModel.getAppliedFxTime();
        GLog.d(TAG, "EditorFxState() mCurrentFxTime:" + fxTime);
    }

    @Override
    public EditorBaseUIController createUIController() {
        viewModel = new ViewModelProvider((AppCompatActivity) mContext).get(EditorFxViewModel.class);
        EditorBaseUIController elementUIController = new EditorFxUIController(mContext, mControlBarView, this,
                this);
        elementUIController.setOnIconClickListener(this);
        return elementUIController;
    }

    @Override
    public void onPlayFinish() {
        // Fraction of the video played. If playback stops short of the end, for example at 9.9 s
        // of 10 s (0.99), the marker is snapped to the end (1.0).
        float pos = (float) viewModel.getCurrentTime() / viewModel.getTotalTime();
        if (pos < 1f) {
            fxTouchView.updateCurrentPosition(1f, false);
            updateCurrentTimeText();
        }
    }

    @Override
    public void onPlayPositionChange() {
        super.onPlayPositionChange();
        float pos = (float) viewModel.getCurrentTime() / viewModel.getTotalTime();
        fxTouchView.updateCurrentPosition(pos, false);
    }

    @Override
    public void show(boolean isNeedAnimation, boolean isNeedReload) {
        super.show(isNeedAnimation, isNeedReload);
        GLog.d(TAG, "show()");
        onPlayStatusChange();
        // These views are looked up again on every show and stay null until the first show, which
        // is why onDestroy and updateAddFxButton check for null.
        addFxButton = (COUIButton) mControlBarView.findViewById(R.id.add_fx_button);
        thumbnailView = (GalleryVideoThumbnailView) mControlBarView.findViewById(R.id.fx_thumb_view);
        fxTouchView = (GalleryVideoFxTouchView) mControlBarView.findViewById(R.id.fx_touch_view);
        thumbnailView.addOnLayoutChangeListener(layoutChangeListener);
        fxTouchView.setFxChangeListener(fxChangeListener);
        // Places the effect rectangle at the stored start time relative to the total length.
        fxTouchView.setInitPos(viewModel.getTotalTime(), fxTime);
        updateAddFxButton();
        updateCurrentTimeText();
    }

    @Override
    public boolean isNeedAnimator() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (thumbnailView != null) {
            thumbnailView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        super.onDestroy();
    }

    public final void updateCurrentTimeText() {
        getUIController().updateCurrentTimeTextView();
    }


    @Override
    public void cancel() {
        super.cancel();
        GLog.d(TAG, "cancel()");
        if (viewModel.restoreFxState()) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("6", "2", String.valueOf(viewModel.getIndex()),
                    null);
        }
    }

    @Override
    public void click(View v) {
        if (v.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "click() editor_btn_play_and_time");
            // fxTime is passed so that playback can relate to the effect's start.
            viewModel.clickPlayButton(mHaveReset, fxTime);
            mHaveReset = false;
            VideoTrackHelper.trackVideoSubPageEditMenuClick("6", "3", String.valueOf(viewModel.getIndex()),
                    null);
        }
    }

    @Override
    public void done() {
        super.done();
        GLog.d(TAG, "done() mCurrentFxTime:" + fxTime);
        if (viewModel.clickDoneButton()) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("6", "1", String.valueOf(viewModel.getIndex()),
                    null);
            FxItem item = viewModel.getCurrentItem();
            if (item != null) {
                VideoTrackHelper.saveFxOperation(item.fxId, String.valueOf(fxTime));
            }
        }
        // Runs whether or not clickDoneButton returned true, so the next EditorFxState constructor
        // reads this time.
        viewModel.setAppliedFxTime(fxTime);
    }

    @Override
    public void onIconClick(View view, int index, FxItem fxItem) {
        GLog.d(TAG, "onIconClick() position:" + index);
        if (fxItem == null) {
            GLog.e(TAG, "onIconClick FxItem is null.");
            return;
        }
        // The start comes from the stored fxTime, not from the playhead, and it is clamped before
        // the effect is applied.
        long startTime = getFxStartTime2(fxTime);
        viewModel.updateItemNewResourceStatus(fxItem);
        viewModel.applyVideoFx(fxItem, startTime);
        VideoTrackHelper.trackVideoEditSubPageClickAction("6", String.valueOf(index));
        updateAddFxButton();
        updateCurrentTimeText();
        VideoTrackHelper.trackVideoEditorClickFxItemCommon(fxItem.getFxId());
    }

    /**
     * 特效起始时间，不晚于视频结束前2秒，且不小于0
     */
    public final long getFxStartTime2(long fxLongTime) {
        // Example: a total of 10000 ms and a requested 9000 ms give 8000. A request of 3000 ms
        // stays 3000. With a total of 1500 ms, the cap of -500 is lifted to 0.
        long ret = Math.max(0L, fxLongTime > viewModel.getTotalTime() - 2000L
                ? viewModel.getTotalTime() - 2000L : fxLongTime);
        GLog.d(TAG, "getFxStartTime(), centerPos:" + fxLongTime + ", getCurrentTime:" + viewModel.getCurrentTime()
                + ", getTotalTime:" + viewModel.getTotalTime() + ", start:" + ret);
        return ret;
    }

    public final void updateAddFxButton() {
        if (viewModel != null && addFxButton != null) {
            // Index 0 hides the effect rectangle and shows the add label. Any positive index shows
            // the rectangle and the switch label.
            if (viewModel.getIndex() > 0) {
                fxTouchView.setFxRectVisible(true);
                addFxButton.setText(R.string.videoeditor_editor_switch_fx);
            } else {
                fxTouchView.setFxRectVisible(false);
                addFxButton.setText(R.string.videoeditor_editor_add_fx);
            }
        }
    }

    public GalleryVideoFxTouchView.FxChangeListener fxChangeListener = new GalleryVideoFxTouchView
            .FxChangeListener() {
        @Override
        public void onFxChange(float pos) {
            // Example: a total of 10000 ms and a drag to 0.95 gives 9500 ms, clamped to 8000.
            // Playback seeks there and the current effect is reapplied, but the marker below is
            // still drawn at 0.95.
            long currentTime = (long) (viewModel.getTotalTime() * pos);
            long startPos = getFxStartTime2(currentTime);
            fxTime = startPos;
            viewModel.seekTo(startPos);
            FxItem fxItem = viewModel.getCurrentItem();
            if (fxItem != null) {
                viewModel.applyVideoFx(fxItem, startPos);
            }
            GLog.d(TAG, "onFxChange(), pos:" + pos + ", startPos:" + startPos + ", getCurrentTime:"
                    + viewModel.getCurrentTime() + ", getTotalTime:" + viewModel.getTotalTime());
            fxTouchView.updateCurrentPosition(pos, false);
            updateCurrentTimeText();
            // Any drag counts as a manual position, so the next play press is not treated as
            // starting from a reset.
            mHaveReset = false;
        }

        @Override
        public void onSeek(float pos) {
            long currentTime = (long) (viewModel.getTotalTime() * pos);
            // The effect rectangle follows the seek, and fxTime is updated, only while the index
            // is 0. With a positive index, seeking moves only the playhead.
            if (viewModel.getIndex() == 0) {
                fxTouchView.updateCurrentFx(pos);
                fxTime = getFxStartTime2(currentTime);
            }
            // Seeks to the raw, unclamped time, unlike onFxChange, which seeks to the clamped
            // start.
            viewModel.seekTo(currentTime);
            updateCurrentTimeText();
            mHaveReset = false;
        }

        @Override
        public void onSeekStart(float pos) {
            // Playback is paused as soon as a drag begins, so the position does not advance under
            // the finger.
            viewModel.pause();
            mHaveReset = false;
        }
    };

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // Reacts only when the strip's bounds really change and an engine manager exists.
            // Posting runs the action on a later main-loop turn, after the current layout pass.
            if (mEngineManager != null && (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom)) {
                handler.post(new PageActionRunnable(EditorFxState.this, 27));
            }
        }
    };
}
