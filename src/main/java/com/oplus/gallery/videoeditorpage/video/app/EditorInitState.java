/*
 * Top-level menu state of the video editor. Each menu icon builds a new sub-state, hands it to the
 * control bar through changeState and sends a tracking code for that entry. The play button
 * toggles playback directly on the engine manager. The watermark icon composes text from the
 * device market name, a formatted date-time and the city when one is known, and passes it to
 * setWaterMark. It then refreshes the done button and the watermark icon from the engine manager.
 * show applies the same refresh, so done is enabled only when the video has changed.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.video.ui.VideoSubTitleEditTextView;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorInitUIController;

/**
 * EditorInitState
 */
public class EditorInitState extends VideoEditorBaseState
        implements EditorInitUIController.OnIconClickListener {

    private static final String TAG = "EditorInitState";

    public VideoSubTitleEditTextView subTitleView;

    /**
     * 构造函数
     *
     * @param context           上下文
     * @param controlBarView    编辑面板
     * @param subTitleEditText  视频编辑字幕view
     */
    public EditorInitState(Context context, ControlBarView controlBarView, VideoSubTitleEditTextView subTitleEditText) {
        super(TAG, context, controlBarView);
        subTitleView = subTitleEditText;
    }

    @Override
    public void show(boolean isNeedAnimation, boolean isNeedReload) {
        super.show(isNeedAnimation, isNeedReload);
        GLog.d(TAG, "show()");
        // Done is enabled only if the edits have changed the video.
        setActionDoneEnable(mEngineManager.hasVideoChanged());
        boolean hasWaterMark = mEngineManager.hasWaterMark();
        ((EditorInitUIController) getUIController()).updateWaterMark(hasWaterMark);
        onPlayStatusChange();
    }

    @Override
    public void onShowAnimationEnd() {

    }

    @Override
    public void click(View v) {
        // The base class handles the click first, and this override then handles only the
        // play-and-time button.
        super.click(v);
        GLog.d(TAG, "click()");
        if (v.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "click() editor_btn_play_and_time");
            if (mEngineManager.isPlaying()) {
                mEngineManager.pause();
            } else {
                GLog.d(TAG, "click(), mEngineManager.getCurrentTime():" + mEngineManager.getCurrentTime());
                // Example with a total of 10000 ms: at 9950 ms (at least 9900) the no-argument
                // play() is used. At 5000 ms, play(5000, -1) resumes from there. The reset flag is
                // cleared only in the first branch.
                if (mHaveReset || mEngineManager.getCurrentTime() >= mEngineManager.getTotalTime() - 100) {
                    mHaveReset = false;
                    mEngineManager.play();
                } else {
                    mEngineManager.play(mEngineManager.getCurrentTime(), -1L);
                }
            }
        }
    }

    @Override
    public EditorBaseUIController createUIController() {
        EditorInitUIController elementUIController = new EditorInitUIController(mContext,
                mControlBarView, this, true, mEngineManager.isSupportSlowMotionMode(), this);
        elementUIController.setOnIconClickListener(this);
        return elementUIController;
    }

    @Override
    public void done() {

    }

    @Override
    public void onIconClick(View view, int index) {
        // A fast second tap is ignored, so two quick taps cannot push two sub-states.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return ;
        }
        int id = view.getId();
        if (id == R.id.videoeditor_id_video_editor_init_trim) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_trim");
            EditorTrimState movieElementState = new EditorTrimState(mContext, mControlBarView);
            mControlBarView.changeState(movieElementState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("10");
        } else if (id == R.id.videoeditor_id_video_editor_init_rotate_clip) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_rotate_clip");
            EditorRotateClipState rotateClipState = new EditorRotateClipState(mContext, mControlBarView);
            mControlBarView.changeState(rotateClipState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("2");
        } else if (id == R.id.videoeditor_id_video_editor_init_theme) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_theme");
            EditorTemplateState templateState = new EditorTemplateState(mContext, mControlBarView);
            mControlBarView.changeState(templateState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("3");
        } else if (id == R.id.videoeditor_id_video_editor_init_filter) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_filter");
            EditorFilterState filterState = new EditorFilterState(mContext, mControlBarView);
            mControlBarView.changeState(filterState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("4");
        } else if (id == R.id.videoeditor_id_video_editor_init_bgm) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_bgm");
            EditorSongState songState = new EditorSongState(mContext, mControlBarView);
            mControlBarView.changeState(songState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("5");
        } else if (id == R.id.videoeditor_id_video_editor_init_fx) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_fx");
            EditorFxState editorFxState = new EditorFxState(mContext, mControlBarView);
            mControlBarView.changeState(editorFxState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("6");
        } else if (id == R.id.videoeditor_id_video_editor_init_speeder) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_speeder");
            EditorSpeederState speederState = new EditorSpeederState(mContext, mControlBarView);
            mControlBarView.changeState(speederState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("11");
        } else if (id == R.id.videoeditor_id_video_editor_init_subtitle) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_subtitle");
            // This is the only entry that pauses playback before switching, and it also passes the
            // subtitle view to the new state.
            if (mEngineManager.isPlaying()) {
                mEngineManager.pause();
            }
            EditorSubTitleState editorSubTitleState = new EditorSubTitleState(mContext, mControlBarView, subTitleView);
            mControlBarView.changeState(editorSubTitleState);
            VideoTrackHelper.trackVideoEditFirstPageClickItem("7");
        } else if (id == R.id.videoeditor_id_video_editor_init_watermark) {
            GLog.d(TAG, "onIconClick videoeditor_id_video_editor_init_watermark");
            if (mEngineManager != null) {
                ConfigAddress address = mEngineManager.getAddress();
                // addressStr stays null without an address, so the city is left out below.
                String addressStr = address != null ? address.getCity(true) : null;
                String marketName = FeatureUtils.getMarketName();
                String time = VideoEditorHelper.getVideoFormatDateTime();
                // Example: a time T and a city C give "T  C", and the tracked name becomes the
                // market name, two spaces, then "T  C".
                if (!TextUtils.isEmpty(addressStr)) {
                    time = time + "  " + addressStr;
                }
                String waterMarkName = marketName + "  " + time;
                // Playback and tracking follow only a true result. hasWaterMark, read after the
                // call, picks the event: the name with "1", or null with "2".
                if (mEngineManager.setWaterMark(marketName, time)) {
                    mEngineManager.play();
                    if (mEngineManager.hasWaterMark()) {
                        VideoTrackHelper.trackVideoEditFirstPageClickWaterItem(waterMarkName, "1");
                    } else {
                        VideoTrackHelper.trackVideoEditFirstPageClickWaterItem(null, "2");
                    }
                }
                // This refresh runs even when setWaterMark returned false, so the done button and
                // icon always match the engine manager.
                setActionDoneEnable(mEngineManager.hasVideoChanged());
                boolean hasWaterMark = mEngineManager.hasWaterMark();
                ((EditorInitUIController) getUIController()).updateWaterMark(hasWaterMark);
            }
        }
    }
}
