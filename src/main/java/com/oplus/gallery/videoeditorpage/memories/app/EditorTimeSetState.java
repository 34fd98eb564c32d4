/*
 * Lets the user choose the total length of the memories video. The constructor snapshots the
 * theme's maximum and current total times, each truncated to a multiple of 1000, along with the
 * memories info returned by obtain(). click applies the length stored in a view's tag, marks which
 * media are still in the video, picks a new cover if the old one dropped out, and resets the
 * engine. done publishes mMemoriesInfo to MemoriesManager, while cancel and back re-initialise the
 * engine through MemoriesActivity when the length had changed.
 */
package com.oplus.gallery.videoeditorpage.memories.app;

import android.content.Context;
import android.view.View;

import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorTimeSetUIController;

import java.util.ArrayList;
import java.util.List;

public class EditorTimeSetState extends EditorBaseState implements EditorBaseUIController.OnIconClickListener {

    private static final String TAG = "EditorTimeSetState";
    public long mMaxTotalTime = 0;
    public long mBaseTotalTime = 0;
    public long mCurrentTotalTime = 0;
    public MemoriesInfo mMemoriesInfo = null;
    /**
     * Set by click and cleared by done, or by cancel once the engine is re-initialised.
     */
    public boolean mDurationChanged = false;

    public EditorTimeSetState(Context context, ControlBarView controlBarView) {
        super("TimeSet", context, controlBarView);
        // Integer division truncates to a multiple of 1000, for example 12345 / 1000 * 1000 =
        // 12000.
        mMaxTotalTime = mEngineManager.getThemeMaxTotalTime() / 1000 * 1000;
        long totalTime = mEngineManager.getTotalTime();
        // Base and current start out equal; only click moves mCurrentTotalTime.
        mCurrentTotalTime = mBaseTotalTime = totalTime / 1000 * 1000;
        mMemoriesInfo = MemoriesManager.getCurMemoriesInfo().obtain();
        TextFormatter.INSTANCE.logDebugBuilderLong(LogMessageBuilder.newLogBuilder("EditorTimeSetState ")
                .append("videoCount = ").append(mEngineManager.getThemeVideoClipCount())
                .append(", mMaxTotalTime = ").append(mMaxTotalTime)
                .append(", mBaseTotalTime = "), mBaseTotalTime, TAG);
    }

    @Override
    public EditorBaseUIController createUIController() {
        EditorBaseUIController baseUIController = new EditorTimeSetUIController(mContext, mControlBarView, this);
        baseUIController.setOnIconClickListener(this);
        return baseUIController;
    }

    @Override
    public boolean isNeedAnimator() {
        return true;
    }

    @Override
    public void done() {
        TextFormatter.INSTANCE.logDebugBuilderLong(LogMessageBuilder.newLogBuilder("done ")
                .append("mCurrentTotalTime = ").append(mCurrentTotalTime)
                .append(", mBaseTotalTime = "), mBaseTotalTime, TAG);
        // The edited info replaces the current memories info, and the length change becomes
        // permanent.
        MemoriesManager.setCurMemoriesInfo(mMemoriesInfo);
        List<MediaInfo> curList = MemoriesManager.getCurrentVideoFileList();
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("done")
                .append(" mCurMemInfo = ").append(mMemoriesInfo)
                .append(", curList.size = ").append(curList.size())
                .append(", curList = ").append(curList).toString());
        mDurationChanged = false;
    }

    @Override
    public boolean onBackPressed() {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("onBackPressed")
                .append(" mCurrentTotalTime = ").append(mCurrentTotalTime)
                .append(", mBaseTotalTime = ").append(mBaseTotalTime).toString());
        // Back always cancels, discarding a changed length.
        cancel();
        return super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
        ListAppender.appendAndLog(LogMessageBuilder.newLogBuilder("cancel")
                .append(" mCurrentTotalTime = ").append(mCurrentTotalTime)
                .append(", mBaseTotalTime = ").append(mBaseTotalTime)
                .append(", mDurationChanged = "), mDurationChanged, TAG);
        if (mDurationChanged) {
            // The engine is re-initialised only for a MemoriesActivity context; otherwise the flag
            // stays true.
            if (mContext instanceof MemoriesActivity) {
                ((MemoriesActivity) mContext).initEngine(false);
                mDurationChanged = false;
            }
        }
    }

    @Override
    public void onIconClick(View view, int position, Object item) {
        GLog.d(TAG, "onIconClick pos = " + position + ", item = " + item);
    }

    @Override
    public void click(View view) {
        if (view != null && view.getTag() != null) {
            // The tag must be a Long; any other non-null tag makes the cast throw.
            long nextTime = (Long) view.getTag();
            TextFormatter.INSTANCE.logDebugBuilderLong(ConsumedTimeLog.buildLogPrefix("click nextTime = ", nextTime, ", mCurrentTotalTime = ")
                    .append(mCurrentTotalTime)
                    .append(", mBaseTotalTime = "), mBaseTotalTime, TAG);
            // Skips only when the choice equals both base and current. Returning to the base
            // length after a change still goes on, so the engine is rebuilt.
            if (nextTime == mBaseTotalTime && nextTime == mCurrentTotalTime) {
                return;
            }
            // Set before the clip-list check, so even the early return below leaves cancel
            // re-initialising the engine.
            mDurationChanged = true;
            mEngineManager.changeThemeDuration(nextTime);
            ArrayList<String> curVideoList = mEngineManager.getThemeVideoClipList();
            if (curVideoList == null || curVideoList.isEmpty()) {
                GLog.d(TAG, "click curVideoList is null or empty. nextTime = " + nextTime);
                return;
            }
            ArrayList<MediaInfo> curList = new ArrayList<>();
            if (null != mMemoriesInfo && !mMemoriesInfo.mMediaInfos.isEmpty()) {
                List<MediaInfo> allList = mMemoriesInfo.mMediaInfos;
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("click ")
                        .append("curList.size = ").append(curVideoList.size())
                        .append(", allList.size = ").append(allList.size()).toString());
                for (MediaInfo m : allList) {
                    // Matching is by URI; media left out of the video also lose the cover flag.
                    if (curVideoList.contains(m.mUri)) {
                        m.mInVideo = true;
                        curList.add(m);
                    } else {
                        m.mInVideo = false;
                        m.mIsCover = false;
                    }
                }
            }
            MediaInfo oldCover = mEngineManager.getThemeVideoCover();
            GLog.d(TAG, "click oldCover = " + oldCover + ", curVideoList = " + curVideoList);
            // A new cover is picked only when the old cover's URI is gone and at least one media
            // item remains, for example when shortening drops the cover clip.
            if (oldCover != null && !curVideoList.contains(oldCover.mUri) && !curList.isEmpty()) {
                MediaInfo newCover = MemoriesInfo.getNextCover(curList);
                if (newCover != null) {
                    ListJoiner.logMediaInfo("click newCover = ", newCover, TAG);
                    mEngineManager.addThemeVideoCover(newCover);
                    if (null != mMemoriesInfo) {
                        mMemoriesInfo.mCover = newCover;
                    }
                }
            }
            // The engine is reset after the duration and cover changes, and the new length is
            // recorded last.
            mEngineManager.reset();
            mCurrentTotalTime = nextTime;
        }
    }
}
