/*
 * Drives the subtitle editing screen of the video editor: it keeps the thumbnail strip, the
 * subtitle cover strip and the on-video subtitle overlay in step with the playback engine, and
 * opens an input dialog to add or edit subtitle text. Every add, delete, rename and drag is
 * applied to the engine at once, while its inverse is queued in the pending collections so that
 * cancel() can roll the session back. done() keeps the changes and only reports counts. show()
 * must run before the listeners fire, because it looks up the thumb and cover views and inflates
 * the dialog view they use. Seeks caused by scrolling go through seekToTime, which also caches the
 * first-seen version of each subtitle for rollback.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelperKt;
import com.oplus.gallery.foundation.ui.systembar.SystemBarController;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView;
import com.oplus.gallery.videoeditorpage.engine.IGalleryThumbController;
import com.oplus.gallery.videoeditorpage.video.ui.GalleryVideoSubTitleCoverView;
import com.oplus.gallery.videoeditorpage.video.ui.VideoSubTitleEditTextView;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSubTitleUIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorSubTitleState extends VideoEditorBaseState {

    private static final String TAG = "EditorSubTitleState";

    /**
     * Scroll states compared with the raw ints reported by the thumb view's scroll listener and
     * getScrollState(), so these values must match what the thumb view reports.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;

    /**
     * Looked up in show() and null before then, so every listener that reads it assumes show() has
     * run.
     */
    public GalleryVideoThumbnailView mThumbView;

    public GalleryVideoSubTitleCoverView mSubTitleCoverView;

    public final VideoSubTitleEditTextView mEditTextView;

    /**
     * Subtitles deleted during this session, queued so cancel() can add them back.
     */
    public final List<SubTitleInfo> mPendingAddSubTitles = new ArrayList<>();

    /**
     * Indexes of subtitles created during this session, which cancel() removes again. An index
     * leaves this list when its subtitle is deleted before cancel, instead of being queued for
     * re-adding.
     */
    public final List<Long> mPendingRemoveIndexes = new ArrayList<>();
    /**
     * Maps a subtitle index to the text it had before its first edit in this session; cancel()
     * renames each one back.
     */
    public final LongSparseArray<String> mPendingRenames = new LongSparseArray<>();
    /**
     * Subtitles whose position is tracked, keyed by index, holding initial and current centre
     * points so their drags can be undone.
     */
    public final LongSparseArray<SubTitleInfo> mMovedSubTitles = new LongSparseArray<>();

    /**
     * First-seen SubTitleInfo per index; cancel() re-adds these in place of the queued objects
     * when they are available.
     */
    public final Map<Long, SubTitleInfo> mInitialSubTitles = new HashMap<>();

    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Index of the subtitle the input dialog is editing; -1 means none, and then the OK button
     * does nothing.
     */
    public long mEditingSubTitleIndex = -1L;

    /**
     * Text of the subtitle before the dialog opened. It is null for a subtitle created by the add
     * button, which is how the dialog handlers tell a new subtitle from an existing one.
     */
    public String mOriginalSubTitle;

    public Dialog mInputDialog;

    public View mInputDialogView;

    public SuitableSizeTextView mBlackboardTextView;

    public EditText mSubTitleEditText;

    public ImageButton mOkButton;

    /**
     * Previous scroll state, kept so that a fling can be recognised as the continuation of a touch
     * scroll.
     */
    public int mLastScrollState = 0;

    /**
     * True from the first touch scroll until the strip settles; while it is set, scroll offsets
     * drive seeks.
     */
    public boolean mIsUserScrolling = false;

    /**
     * When the thumb strip's bounds change, seeks to the time under its centre. The centre pixel
     * offset is divided by pixels per microsecond, rounded, then divided by the time base. For
     * example, width 1000 gives offset 500; at 0.0001 pixel per microsecond that is 5000000, and a
     * time base of 1000 turns it into 5000.
     */
    public final View.OnLayoutChangeListener mThumbLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mEngineManager != null && (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom)) {
                // Posted to the main handler so the seek runs after this layout callback returns,
                // reading the strip's width then.
                mMainHandler.post(() -> {
                    seekToTime(EditorSubTitleState.this, ((long) Math.floor(mThumbView.getWidth() / 2 / mThumbView.getPixelPerMicrosecond() + 0.5)) / mEngineManager.getTimeBase());
                });
            }
        }
    };

    /**
     * Turns thumb-strip scrolling into playback seeks. Only scrolls that begin with a touch count
     * as the user's: a touch scroll, or a fling that directly follows one, sets mIsUserScrolling.
     * A fling with any other start leaves it unset.
     */
    public IGalleryThumbController.ThumbScrollerListener mThumbScrollerListener = new IGalleryThumbController.ThumbScrollerListener() {

        @Override
        public void onScrollStateChanged(int newState) {

            if (newState == SCROLL_STATE_TOUCH_SCROLL
                    || ((mLastScrollState == SCROLL_STATE_TOUCH_SCROLL) && (newState == SCROLL_STATE_FLING))) {
                // Pauses only on entering a user scroll, so a fling that follows the touch does
                // not pause again.
                if (!mIsUserScrolling) {
                    mEngineManager.pause();
                }

                mIsUserScrolling = true;
            }

            // When the user's scroll settles, seeks once more to the time mapped from the centre
            // pixel, so the final frame matches where the strip stopped.
            if (mIsUserScrolling && newState == SCROLL_STATE_IDLE) {
                mIsUserScrolling = false;
                int pixelOffset = mThumbView.getWidth() / 2;
                long targetMsTime = mThumbView.mapTimelinePosFromX(pixelOffset);
                seekToTime(EditorSubTitleState.this, targetMsTime);
            }
            mLastScrollState = newState;
        }

        @Override
        public void onScrolled(int scrollX) {
            // Each offset seeks live while the user drags. This is the inverse of
            // scrollThumbViewToPlayTime: scrollX 250 at 0.0001 pixel per microsecond gives
            // 2500000, and a time base of 1000 gives 2500.
            if (mIsUserScrolling) {
                mEditTextView.exitEditorMode();
                long targetMsTime = (long) Math.floor(scrollX / mThumbView.getPixelPerMicrosecond() + 0.5);
                seekToTime(EditorSubTitleState.this, targetMsTime / mEngineManager.getTimeBase());
            }
            // The cover strip is scrolled for every reported offset, not only for user scrolls.
            mSubTitleCoverView.scrollSubTextCover(mThumbView);
        }

    };

    /**
     * Handles the add button, the dialog's OK button and the preview text above the input; fast
     * repeated taps are dropped before any of them is handled.
     */
    public View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DoubleClickUtils.isFastDoubleClick()) {
                GLog.d(TAG, "onClick(), isFastDoubleClick return");
                return;
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("onClick(), getCurrentTime():").append(mEngineManager.getCurrentTime())
                    .append(", getTotalTime():").append(mEngineManager.getTotalTime()).toString());
            int i = view.getId();
            if (i == R.id.add_subtitle_button) {
                // Stopping a running fling and pausing the engine keep the playhead still while
                // the dialog is open.
                if (mThumbView.getScrollState() == SCROLL_STATE_FLING) {
                    mThumbView.stopScroll();
                }
                GLog.d(TAG, "onClick(), image_add_subtitle");
                if (mEngineManager.isPlaying()) {
                    mEngineManager.pause();
                }
                VideoTrackHelper.trackVideEditAddTextAction(null, null);
                mEditTextView.exitEditorMode();
                // A null text makes showInputDialog create a new empty subtitle and edit it.
                showInputDialog(EditorSubTitleState.this, null);
            } else if (i == R.id.subtitle_ok) {
                if (mEditingSubTitleIndex < 0) {
                    return;
                }
                String text = mSubTitleEditText.getText().toString().trim();
                // Confirming empty text deletes the subtitle. Only a subtitle that had text before
                // the dialog needs undo data: if it was created this session, its index is dropped
                // from the pending removals; otherwise it is queued for re-adding. A new subtitle
                // left empty is simply removed.
                if (TextUtils.isEmpty(text)) {
                    SubTitleInfo subTitleInfo = mEngineManager.removeSubTitle(mEditingSubTitleIndex, true);
                    if (!TextUtils.isEmpty(mOriginalSubTitle) && subTitleInfo != null) {
                        boolean itemExist = false;
                        if (mPendingRemoveIndexes.size() > 0) {
                            for (long index : mPendingRemoveIndexes) {
                                if (index == subTitleInfo.getSubTitleIndex()) {
                                    // The long is boxed, so this is List.remove(Object) removing
                                    // by value, not by position. Breaking right after the removal
                                    // keeps the for-each loop from advancing over the changed
                                    // list.
                                    mPendingRemoveIndexes.remove(index);
                                    itemExist = true;
                                    break;
                                }
                            }
                        }
                        if (!itemExist) {
                            mPendingAddSubTitles.add(subTitleInfo);
                        }
                    }
                    mEditTextView.exitEditorMode();
                } else {
                    // For an existing subtitle, only the first original text is kept however often
                    // it is renamed. A new subtitle is queued for removal so that cancel() can
                    // drop it.
                    if (!TextUtils.isEmpty(mOriginalSubTitle)) {
                        if (mPendingRenames.indexOfKey(mEditingSubTitleIndex) < 0) {
                            mPendingRenames.put(mEditingSubTitleIndex, mOriginalSubTitle);
                        }
                    } else {
                        mPendingRemoveIndexes.add(mEditingSubTitleIndex);
                    }
                    mEngineManager.renameSubTitle(mEditingSubTitleIndex, text);
                }
                mEditingSubTitleIndex = -1L;
                onPlayPositionChange();
                mSubTitleEditText.clearFocus();
                // dismiss(), unlike cancel(), does not invoke mDialogCancelListener, so the undo
                // data above is recorded only once.
                mInputDialog.dismiss();
                // The overlay and cover strip are redrawn from the engine, then the overlay that
                // was hidden while the dialog was open is shown again.
                mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
                mSubTitleCoverView.updateSubText(mEngineManager.getSubTitleList(), mThumbView, 0L, mEngineManager.getTotalTime());
                VideoTrackHelper.trackVideEditAddTextAction(text, "done");
                mEditTextView.setVisibility(View.VISIBLE);
            } else if (i == R.id.tv_blackboard) {
                // Tapping the preview text cancels the dialog, which routes through
                // mDialogCancelListener.
                if (mInputDialog != null && mInputDialog.isShowing()) {
                    mInputDialog.cancel();
                }
            }
        }
    };

    /**
     * Runs when the dialog is cancelled: by tapping outside, the back key, the preview text or
     * exitEditorMode(). Non-empty text is kept and the engine subtitle renamed. Empty text gets
     * the same undo bookkeeping as the OK button.
     */
    public final DialogInterface.OnCancelListener mDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            GLog.d(TAG, "onCancel()");
            String text = mSubTitleEditText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                SubTitleInfo subTitleInfo = mEngineManager.removeSubTitle(mEditingSubTitleIndex, true);
                if (!TextUtils.isEmpty(mOriginalSubTitle) && subTitleInfo != null) {
                    boolean itemExist = false;
                    if (mPendingRemoveIndexes.size() > 0) {
                        for (long index : mPendingRemoveIndexes) {
                            if (index == subTitleInfo.getSubTitleIndex()) {
                                mPendingRemoveIndexes.remove(index);
                                itemExist = true;
                                break;
                            }
                        }
                    }
                    if (!itemExist) {
                        mPendingAddSubTitles.add(subTitleInfo);
                    }
                }
                mEditTextView.exitEditorMode();
                VideoTrackHelper.trackVideEditAddTextAction(null, "cancel");
            } else {
                mEngineManager.renameSubTitle(mEditingSubTitleIndex, text);
                if (TextUtils.isEmpty(mOriginalSubTitle)) {
                    mPendingRemoveIndexes.add(mEditingSubTitleIndex);
                } else if (!TextUtils.equals(text, mOriginalSubTitle) && mPendingRenames.indexOfKey(mEditingSubTitleIndex) < 0) {
                    // A rename is recorded only when the text actually changed, and only the first original text is kept.
                    mPendingRenames.put(mEditingSubTitleIndex, mOriginalSubTitle);
                }
            }
            mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
            mSubTitleCoverView.updateSubText(mEngineManager.getSubTitleList(), mThumbView, 0L, mEngineManager.getTotalTime());
            mEditingSubTitleIndex = -1L;
            mEditTextView.setVisibility(View.VISIBLE);
            VideoTrackHelper.trackVideEditAddTextAction(text, "done");
        }
    };

    /**
     * Receives taps, delete taps and drags on subtitles drawn over the video.
     */
    public VideoSubTitleEditTextView.OnSubTitleTouchListener mSubTitleTouchListener = new VideoSubTitleEditTextView.OnSubTitleTouchListener() {

        @Override
        public void onClickTouch(long subTitleIndex) {
            GLog.d(TAG, "onClickTouch() subTitleIndex:" + subTitleIndex);
            if (DoubleClickUtils.isFastDoubleClick()) {
                return;
            }
            List<SubTitleInfo> editPos = mEngineManager.getSubTitleList();
            if (editPos == null || editPos.size() <= 0) {
                return;
            }
            for (SubTitleInfo info : editPos) {
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("info.getSubTitleIndex():").append(info.getSubTitleIndex()).toString());
                if (info.getSubTitleIndex() == subTitleIndex) {
                    mEditingSubTitleIndex = subTitleIndex;
                    showInputDialog(EditorSubTitleState.this, info.getSubTitle());
                    break;
                }
            }
        }

        @Override
        public void onDel(long subTitleIndex) {
            GLog.d(TAG, "onDel() subTitleIndex:" + subTitleIndex);
            if (mEngineManager.isPlaying()) {
                return;
            }
            SubTitleInfo subTitleInfo = mEngineManager.removeSubTitle(subTitleIndex, true);
            if (subTitleInfo != null) {
                boolean itemExist = false;
                if (mPendingRemoveIndexes.size() > 0) {
                    for (long index : mPendingRemoveIndexes) {
                        if (index == subTitleInfo.getSubTitleIndex()) {
                            mPendingRemoveIndexes.remove(index);
                            itemExist = true;
                            break;
                        }
                    }
                }
                if (!itemExist) {
                    String originalSubTitle = mPendingRenames.get(subTitleInfo.getSubTitleIndex());
                    if (!TextUtils.isEmpty(originalSubTitle)) {
                        subTitleInfo.setSubTitle(originalSubTitle);
                    }
                    mPendingAddSubTitles.add(subTitleInfo);
                }
            }
            mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
            mSubTitleCoverView.updateSubText(mEngineManager.getSubTitleList(), mThumbView, 0L, mEngineManager.getTotalTime());
        }

        @Override
        public void onDrag(long subTitleIndex, PointF startPos, PointF endPos) {
            if (mEngineManager.isPlaying()) {
                return;
            }
            mEngineManager.moveSubTitle(subTitleIndex, startPos, endPos);
            mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
            SubTitleInfo subTitleInfo = mMovedSubTitles.get(subTitleIndex, null);
            if (subTitleInfo != null) {
                subTitleInfo.setNowPointPos(endPos);
                mMovedSubTitles.put(subTitleIndex, subTitleInfo);
                GLog.d(TAG, "subTitle:" + subTitleInfo.getSubTitle() + " from " + startPos + " moved to " + endPos);
            }
        }
    };

    /**
     * Mirrors input into the preview text and enforces two limits: at most 100 characters, and no
     * emoji or characters illegal in file names. editCount counts beforeTextChanged calls since
     * the last afterTextChanged, so an edit the watcher itself makes from inside a callback raises
     * it above one and is not checked again.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        public String beforeText = "";
        public String afterText = "";
        public int changeStart = 0;
        public int changeCount = 0;
        public int editCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s == null) {
                return;
            }
            editCount++;
            // beforeText is the span about to be replaced and afterText the span that replaced it;
            // together they let afterTextChanged undo an insertion.
            beforeText = s.subSequence(start, start + count).toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeCount = count;
            afterText = s.subSequence(start, start + count).toString();
            String inputText = s.toString();
            // For an insertion, start + before equals start, so the whole insertion is deleted.
            // Pasting 5 characters at the end of 98 gives 103, and delete(98, 103) removes the
            // paste. The nested callbacks from that delete then show the shortened text in the
            // preview.
            if (inputText.length() > 100) {
                mSubTitleEditText.getText().delete(start + before, start + count);
                ToastUtil.showShortToast(R.string.videoeditor_input_exceed_limit);
            } else {
                mBlackboardTextView.setText(inputText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && mOkButton != null) {
                // OK is enabled whenever the untrimmed field is non-empty, so text made only of
                // spaces still enables it; the OK handler then trims it to empty and deletes the
                // subtitle.
                mOkButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
            // Only a single, non-nested change that inserted characters is checked, and an
            // offending insertion is replaced by the text it overwrote. The over-limit delete
            // above also makes the count exceed one, so that edit skips this check.
            if (editCount == 1 && changeCount > 0) {
                boolean isIllegal = false;
                boolean isContainsEmoji = false;
                if (!TextUtils.isEmpty(afterText)) {
                    isIllegal = TextUtil.containsIllegalCharFileName(afterText);
                    isContainsEmoji = TextUtil.containsEmoji(afterText);
                }
                if (isIllegal || isContainsEmoji) {
                    if (s != null) {
                        s.replace(changeStart, changeStart + changeCount, beforeText);
                    }
                    ToastUtil.showShortToast(R.string.videoeditor_illegal_subtitle_char);
                }
            }
            // Reset at the end of every afterTextChanged, nested ones included, so the next user
            // edit starts counting from zero.
            editCount = 0;
        }
    };

    public View.OnLayoutChangeListener mWindowLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onWindowChangeRefresh();
        }
    };

    public EditorSubTitleState(Context context, ControlBarView controlBarView, VideoSubTitleEditTextView editTextView) {
        super(TAG, context, controlBarView);
        mEditTextView = editTextView;
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorSubTitleUIController(mContext, mControlBarView, this, this);
    }

    @Override
    public void onShowAnimationEnd() {
        GLog.d(TAG, "onShowAnimationEnd()");
        onPlayStatusChange();
        refreshCurrentTime();
        onPlayPositionChange();
        mSubTitleCoverView.scrollSubTextCover(mThumbView);
        if (!mEngineManager.isPlaying()) {
            mEngineManager.seekTo(0);
            mSubTitleCoverView.updateSubText(mEngineManager.getSubTitleList(), mThumbView, 0L, mEngineManager.getTotalTime());
        }
        List<SubTitleInfo> subTitleInfoList = mEngineManager.getSubTitleList();
        if (subTitleInfoList != null) {
            for (SubTitleInfo info : subTitleInfoList) {
                List<PointF> pointFList = info.getFourPointPos();
                PointF aPoint = pointFList.get(0);
                PointF bPoint = pointFList.get(1);
                PointF dPoint = pointFList.get(3);
                info.setInitPointPos(new PointF(((aPoint.x + dPoint.x) / 2), (bPoint.y + aPoint.y) / 2));
                mMovedSubTitles.put(info.getSubTitleIndex(), info);
            }
        }
    }

    @Override
    public void show(boolean isDirectShow, boolean needAnim) {
        super.show(isDirectShow, needAnim);
        GLog.d(TAG, "show()");
        mThumbView = mControlBarView.findViewById(R.id.video_thumb_view);
        mThumbView.addOnLayoutChangeListener(mThumbLayoutListener);
        mSubTitleCoverView = mControlBarView.findViewById(R.id.video_subtitle_view);
        View addSubTitleButton = mControlBarView.findViewById(R.id.add_subtitle_button);
        addSubTitleButton.setOnClickListener(mButtonClickListener);
        mEditTextView.setOnSubTitleTouchListener(mSubTitleTouchListener);
        mEngineManager.seekTo(0);
        mEditTextView.updateVideoBorder(mEngineManager.getVideoWidth(), mEngineManager.getVideoHeight());
        List<SubTitleInfo> editPos = mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime());
        mEditTextView.setDrawSubTitleList(editPos);
        mEditTextView.addOnLayoutChangeListener(mWindowLayoutListener);
        cacheSubTitles(editPos);

        refreshCurrentTime();
        onPlayStatusChange();
        initInputDialogView();
    }

    /**
     * Keeps the first SubTitleInfo seen for each index; later lists with the same index are
     * ignored. A null list does nothing.
     */
    public final void cacheSubTitles(List<SubTitleInfo> subTitleInfoList) {
        if (subTitleInfoList != null) {
            for (SubTitleInfo subTitleInfo : subTitleInfoList) {
                if (!mInitialSubTitles.containsKey(subTitleInfo.getSubTitleIndex())) {
                    mInitialSubTitles.put(subTitleInfo.getSubTitleIndex(), subTitleInfo);
                }
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        mEditTextView.setVisibility(View.GONE);
        mEditTextView.exitEditorMode();
        boolean needRefresh = false;
        long startTime = System.currentTimeMillis();
        List<Long> transferredSubTitleIndexes = new ArrayList<>();
        if (mPendingRemoveIndexes.size() > 0) {
            for (long subTitleIndex : mPendingRemoveIndexes) {
                mEngineManager.removeSubTitle(subTitleIndex, false);
                needRefresh = true;
            }
            mPendingRemoveIndexes.clear();
        }
        if (mPendingAddSubTitles.size() > 0) {
            for (SubTitleInfo subTitleInfo : mPendingAddSubTitles) {
                transferredSubTitleIndexes.add(subTitleInfo.getSubTitleIndex());
                SubTitleInfo realObj = mInitialSubTitles.get(subTitleInfo.getSubTitleIndex());
                // The cached initial object is used when it exists and its index is not -1;
                // otherwise the queued object is added, possibly carrying the text restored by
                // onDel.
                if (realObj != null && realObj.getSubTitleIndex() != -1) {
                    subTitleInfo = realObj;
                }
                mEngineManager.addSubTitleInfo(subTitleInfo, mContext);
                needRefresh = true;
            }
            mPendingAddSubTitles.clear();
        }
        mInitialSubTitles.clear();
        if (mPendingRenames.size() > 0) {
            for (int i = 0; i < mPendingRenames.size(); i++) {
                mEngineManager.renameSubTitle(mPendingRenames.keyAt(i), mPendingRenames.valueAt(i));
                needRefresh = true;
            }
            mPendingRenames.clear();
        }
        applyMovedSubTitles(true, transferredSubTitleIndexes);

        if (needRefresh) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("7", "2", null, null);
            mEngineManager.play();
        }
        ListJoiner.logCostTime(startTime, LogMessageBuilder.newLogBuilder("cancel()  cancel subtitle editor costs:"), TAG);
    }

    /**
     * Moves every tracked subtitle that isMoved() reports, and that is not in
     * transferredSubTitleIndexes, from its current point back to its initial point. With
     * removeAfterApply false, each entry stays tracked with its current point cleared, ready for
     * new drags. With true, both the map and the passed list are cleared. When nothing is tracked,
     * nothing happens, including the clearing.
     */
    public final void applyMovedSubTitles(boolean removeAfterApply, List<Long> transferredSubTitleIndexes) {
        if (mMovedSubTitles.size() > 0) {
            for (int i = 0; i < mMovedSubTitles.size(); i++) {
                long index = mMovedSubTitles.keyAt(i);
                SubTitleInfo subTitleInfo = mMovedSubTitles.get(index);
                if (subTitleInfo != null) {
                    long subTitleIndex = subTitleInfo.getSubTitleIndex();
                    boolean isCaptionReAdd = transferredSubTitleIndexes != null && transferredSubTitleIndexes.contains(subTitleIndex);
                    GLog.d(TAG, LogMessageBuilder.newLogBuilder("title:").append(subTitleInfo.getSubTitle()).append(",isCaptionReAdd:").append(isCaptionReAdd).toString());
                    if (subTitleInfo.isMoved() && !isCaptionReAdd) {
                        PointF nowPointPos = subTitleInfo.getNowPointPos();
                        PointF initPointPos = subTitleInfo.getInitPointPos();
                        GLog.d(TAG, LogMessageBuilder.newLogBuilder("title:").append(subTitleInfo.getSubTitle()).append(",nowPointPos:").append(nowPointPos)
                                .append(",initPointPos:").append(initPointPos).toString());
                        mEngineManager.moveSubTitle(subTitleIndex, nowPointPos, initPointPos);
                        if (!removeAfterApply) {
                            subTitleInfo.setNowPointPos(null);
                            // The key already exists, since entries are keyed by their subtitle
                            // index, so the put replaces a value and the loop bound does not
                            // change.
                            mMovedSubTitles.put(subTitleIndex, subTitleInfo);
                        }
                    }
                }
            }
            if (removeAfterApply) {
                mMovedSubTitles.clear();
                if (transferredSubTitleIndexes != null) {
                    transferredSubTitleIndexes.clear();
                }
            }
        }
    }

    @Override
    public void done() {
        if (mPendingRemoveIndexes.size() > 0 || mPendingAddSubTitles.size() > 0) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("7", "1", null, null);
            Editable editable = mSubTitleEditText.getText();
            if (editable == null) {
                VideoTrackHelper.saveTextOperaton(mPendingRemoveIndexes.size(), mPendingAddSubTitles.size(), null);
            } else {
                VideoTrackHelper.saveTextOperaton(mPendingRemoveIndexes.size(), mPendingAddSubTitles.size(), editable.toString());
            }
        }
        mInitialSubTitles.clear();
        mEditTextView.setVisibility(View.GONE);
        mEditTextView.exitEditorMode();
    }

    @Override
    public void click(View view) {
        GLog.d(TAG, "click()");
        if (view.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("click() editor_btn_play_and_time, getCurrentTime():")
                    .append(mEngineManager.getCurrentTime()).append(", getTotalTime():")
                    .append(mEngineManager.getTotalTime()).toString());
            if (mThumbView.getScrollState() == SCROLL_STATE_FLING) {
                mThumbView.stopScroll();
            }
            if (mEngineManager.isPlaying()) {
                mEngineManager.pause();
            } else if (!mHaveReset && mEngineManager.getCurrentTime() < mEngineManager.getTotalTime() - 100L) {
                mEngineManager.play(mEngineManager.getCurrentTime(), -1L);
            } else {
                // Near the end or after a reset: play again from the start
                mThumbView.fullScroll(View.FOCUS_LEFT);
                mEngineManager.play();
                mHaveReset = false;
            }
            VideoTrackHelper.trackVideoSubPageEditMenuClick("7", "3", null, null);
        }
    }

    public final void refreshCurrentTime() {
        getUIController().updateCurrentTimeTextView();
    }

    @Override
    public void onResetPlay() {
        super.onResetPlay();
        GLog.d(TAG, "onResetPlay()");
        mEditTextView.setVisibility(View.VISIBLE);
        mEditTextView.updateVideoBorder(mEngineManager.getVideoWidth(), mEngineManager.getVideoHeight());
        mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
    }

    @Override
    public void onWindowChangeRefresh() {
        GLog.d(TAG, "onWindowChangeRefresh()");
        mEditTextView.updateVideoBorder(mEngineManager.getVideoWidth(), mEngineManager.getVideoHeight());
        mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
    }

    public void exitEditorMode() {
        // Cancelling an open dialog runs mDialogCancelListener, so the typed text is kept, or the
        // empty subtitle removed, before the overlay leaves edit mode. Afterwards each dragged
        // subtitle is moved back to its initial point while staying tracked.
        GLog.d(TAG, "exitEditorMode()");
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.cancel();
        }
        mEditTextView.exitEditorMode();
        applyMovedSubTitles(false, null);
    }

    public SuitableSizeTextView getBlackboardTextView() {
        // Inflates the dialog view on demand, so this can be called before show().
        if (mBlackboardTextView == null) {
            initInputDialogView();
        }
        return mBlackboardTextView;
    }

    /**
     * Static, taking the state explicitly; the dialog is created once and reused. A null or empty
     * subtitle means add: a blank subtitle is created in the engine and selected, and if the
     * engine returns -1 nothing is shown. Otherwise the existing text is loaded with the cursor at
     * its end, and the caller must already have set mEditingSubTitleIndex. initInputDialogView
     * must have run first, since this uses mSubTitleEditText and mInputDialogView.
     */
    public static void showInputDialog(EditorSubTitleState state, String subTitle) {
        if (state.mInputDialog == null) {
            state.mInputDialog = new Dialog(state.mContext, R.style.VideoEditor_Theme_EditorText_Dialog);
            state.mInputDialog.setOnCancelListener(state.mDialogCancelListener);
            Window window = state.mInputDialog.getWindow();
            if(window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                // requestFeature must run before any content is set on the window, which
                // setContentView does further down.
                window.requestFeature(1);
                window.setSoftInputMode(21);
                WindowManager.LayoutParams windowlp = window.getAttributes();
                windowlp.gravity = 80;
                windowlp.width = -1;
                windowlp.height = -1;
                windowlp.dimAmount = 0.4F;
                window.setAttributes(windowlp);
            }

        }
        if (!state.mInputDialog.isShowing()) {
            if (TextUtils.isEmpty(subTitle)) {
                state.mOriginalSubTitle = null;
                state.mEditingSubTitleIndex = state.mEngineManager.addSubTitle("", state.mContext);
                if (state.mEditingSubTitleIndex == -1) {
                    GLog.e(TAG, "showInputSubTitleDialog, can not support add subTitle. " + "text = " + subTitle);
                    return;
                }
                // The overlay is redrawn with the new subtitle selected, then hidden below while
                // the dialog covers it; OK or cancel shows it again.
                state.mEditTextView.setVisibility(View.VISIBLE);
                state.mEditTextView.updateVideoBorder(state.mEngineManager.getVideoWidth(), state.mEngineManager.getVideoHeight());
                List<SubTitleInfo> editPos = state.mEngineManager.checkAndGetSubTitleEditPos(state.mEngineManager.getCurrentTime());
                state.mEditTextView.setDrawSubTitleList(editPos);
                state.mEditTextView.setCurrentEditorSubTitle(state.mEditingSubTitleIndex);
                state.mSubTitleEditText.setText(null);
            } else {
                state.mOriginalSubTitle = subTitle;
                state.mSubTitleEditText.setText(subTitle);
                state.mSubTitleEditText.setSelection(subTitle.length());
            }
            state.mEditTextView.setVisibility(View.GONE);
            state.mInputDialog.setContentView(state.mInputDialogView);
            state.mInputDialog.setCanceledOnTouchOutside(true);
            Window window = state.mInputDialog.getWindow();
            if (window != null && window.getDecorView() != null) {
                SystemBarController systemBar = new SystemBarController(window);
                if (ApiLevelUtil.isAtLeastAndroidR()) {
                    systemBar.setImmersiveSystemBar();
                }
                systemBar.hideStatusBar();
            }
            state.mInputDialog.show();
        }
        // Focus is requested even when the dialog was already showing.
        state.mSubTitleEditText.requestFocus();
    }

    /**
     * Clamps the time to between 0 and the total time, then seeks there. It clears mHaveReset, so
     * the play button resumes from this point, and redraws and caches the subtitles at that time
     * for rollback.
     */
    public static void seekToTime(EditorSubTitleState state, long time) {
        long seekTime = MathUtil.clamp(Long.valueOf(time), Long.valueOf(0L),
                Long.valueOf(state.mEngineManager.getTotalTime())).longValue();
        state.mEngineManager.seekTo(seekTime);
        state.mHaveReset = false;
        List<SubTitleInfo> editPos = state.mEngineManager.checkAndGetSubTitleEditPos(seekTime);
        state.mEditTextView.setDrawSubTitleList(editPos);
        state.cacheSubTitles(editPos);
        state.refreshCurrentTime();
    }

    /**
     * Inflates the dialog layout once and wires it up: the preview text and OK share
     * mButtonClickListener, the input gets mTextWatcher, and OK starts disabled until text is
     * entered.
     */
    public void initInputDialogView() {
        if (mInputDialogView == null) {
            mInputDialogView = LayoutInflater.from(mContext).inflate(R.layout.videoeditor_video_editor_subtile_input, null);
            mBlackboardTextView = mInputDialogView.findViewById(R.id.tv_blackboard);
            mBlackboardTextView.setOnClickListener(mButtonClickListener);
            mSubTitleEditText = mInputDialogView.findViewById(R.id.subtitle_text);
            mSubTitleEditText.addTextChangedListener(mTextWatcher);
            mOkButton = mInputDialogView.findViewById(R.id.subtitle_ok);
            FeedbackAnimatorHelperKt.enablePressFeedback(new COUIPressFeedbackHelper((View)this.mOkButton, 2), this.mOkButton);
            this.mOkButton.setForceDarkAllowed(false);
            this.mOkButton.setOnClickListener(mButtonClickListener);
            this.mOkButton.setEnabled(false);
        }
    }

    @Override
    public void onPlayStatusChange() {
        GLog.d(TAG, "onPlayStatusChange()");
        super.onPlayStatusChange();
        onPlayPositionChange();
        if (mEngineManager.isPlaying()) {
            mEditTextView.setVisibility(View.INVISIBLE);
            mEditTextView.exitEditorMode();
        } else {
            if (mEditTextView.getVisibility() == View.INVISIBLE) {
                mEditTextView.setDrawSubTitleList(mEngineManager.checkAndGetSubTitleEditPos(mEngineManager.getCurrentTime()));
            }
            mEditTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayPositionChange() {
        if (mThumbView.getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        super.onPlayPositionChange();
        scrollThumbViewToPlayTime();
    }

    /**
     * Maps the current time to a scroll offset. The total time times the time base gives the full
     * length in microseconds, and times pixels per microsecond gives the strip width, rounded. For
     * example, a total of 10000, a time base of 1000 and 0.0001 pixel per microsecond give 1000
     * pixels; at time 2500 the fraction is 0.25 and scrollX is 250. A zero total gives fraction 0.
     */
    public void scrollThumbViewToPlayTime() {
        long totalTime = mEngineManager.getTotalTime();
        float percentage = totalTime > 0 ? (float) (mEngineManager.getCurrentTime()) / totalTime : 0f;
        double fullTargetTime = mEngineManager.getTotalTime() * mEngineManager.getTimeBase();
        int maxWidth = (int) Math.floor(fullTargetTime * mThumbView.getPixelPerMicrosecond() + 0.5);
        int targetScrollX = Math.round((float) maxWidth * percentage);
        mThumbView.scrollTo(targetScrollX, 0);
    }

    @Override
    public boolean isNeedAnimator() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (mEditTextView != null) {
            mEditTextView.removeOnLayoutChangeListener(mWindowLayoutListener);
        }
        if (mThumbView != null) {
            mThumbView.removeOnLayoutChangeListener(mThumbLayoutListener);
        }
        super.onDestroy();
    }
}
