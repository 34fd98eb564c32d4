/*
 * Drives the photo step of a memories video. It lists the clips now in the theme video, deletes
 * the selected clip, or opens a picker to add more, and keeps a working MemoriesInfo in step with
 * the engine. The constructor gets that info from MemoriesManager and strips the theme cover,
 * caption and built-in transitions from the engine. done() commits the working info back, while
 * cancel() rebuilds the clip list from MemoriesManager's lists; both then re-add the cover and
 * caption through applyEngineState. Picker results arrive in updateTakePhoto, which diffs the
 * engine clips against the picked uris, reselects a cover if needed and refreshes the adapter.
 */
package com.oplus.gallery.videoeditorpage.memories.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorPhotoUIController;
import com.oplus.gallery.videoeditorpage.resource.room.bean.PhotoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditorPhotoState extends EditorBaseState implements EditorBaseUIController.OnIconClickListener {
    private static final String TAG = "EditorPhotoState";

    /**
     * Working memories info edited by this state: mMediaInfos is the full pool of candidate media
     * and mCover the chosen cover. done() hands it to MemoriesManager.setCurMemoriesInfo, while
     * cancel() ignores it.
     */
    public MemoriesInfo memoriesInfo = null;

    /**
     * Theme duration read in the constructor before any clip changes; cancel() passes it to
     * changeThemeDuration to restore the starting length.
     */
    public final long totalTime;

    /**
     * Cover taken out of the engine while this state is active. done() and cancel() first
     * overwrite it with the committed or current cover, then applyEngineState(false, ...) re-adds
     * it.
     */
    public MediaInfo themeCover;

    /**
     * Linear search of the pool for the first entry whose mPath or mUri equals uri, so a clip list
     * holding either form resolves. Returns null for a null info, an empty pool or no match.
     */
    public final MediaInfo findMediaInfo(MemoriesInfo memoriesInfo, String uri) {
        if (memoriesInfo != null && !memoriesInfo.mMediaInfos.isEmpty()) {
            for (MediaInfo info : memoriesInfo.mMediaInfos) {
                if (TextUtils.equals(uri, info.mPath) || TextUtils.equals(uri, info.mUri)) {
                    return info;
                }
            }
        }
        return null;
    }

    public EditorPhotoState(Context context, ControlBarView controlBarView) {
        super("Photo", context, controlBarView);
        // The working info is obtained and totalTime read before applyEngineState removes the
        // cover and caption.
        memoriesInfo = MemoriesManager.getCurMemoriesInfo().obtain();
        totalTime = mEngineManager.getTotalTime();
        applyEngineState(true, false);
    }

    /**
     * Always stops playback first and calls reset() last. With addFlag true it saves and removes
     * the cover, then removes the caption and built-in transitions. With addFlag false it re-adds
     * themeCover and the caption, and also restores totalTime when updateDurationFlag is set.
     */
    public final void applyEngineState(boolean addFlag, boolean updateDurationFlag) {
        mEngineManager.stop();
        if (addFlag) {
            // Read before the removal below, so the same cover can be put back later.
            themeCover = mEngineManager.getThemeVideoCover();
            mEngineManager.removeThemeVideoCover();
            mEngineManager.removeThemeCaption();
            mEngineManager.cleanBuiltinTransition();
        } else {
            mEngineManager.addThemeVideoCover(themeCover);
            mEngineManager.reAddThemeCaption();
            if (updateDurationFlag) {
                mEngineManager.changeThemeDuration(totalTime);
            }
        }
        mEngineManager.reset();
    }

    @Override
    public void cancel() {
        super.cancel();
        // originList is the engine's clip uri list after this session's edits; mediaInfoList is
        // the clip list MemoriesManager holds for the current memories.
        ArrayList<String> originList = mEngineManager.getThemeVideoClipList();
        List<MediaInfo> mediaInfoList = MemoriesManager.getCurrentVideoFileList();
        final ArrayList<MediaInfo> reAddList = new ArrayList<>();
        //恢复之前删除的图片
        if (originList != null && !originList.isEmpty() && mediaInfoList != null && !mediaInfoList.isEmpty()) {
            GLog.d(TAG, "cancel reAdd curVideoList.size = " + originList.size() + ", curMediaList.size = " + mediaInfoList.size());
            // Each committed media item whose uri is missing from the engine was deleted here and
            // is queued for re-insertion; e.g. committed A,B,C with engine A,C re-adds B.
            for (MediaInfo info : mediaInfoList) {
                if (!originList.contains(info.mUri)) {
                    GLog.d(TAG, "cancel insertThemeVideoClip info = " + info);
                    reAddList.add(info);
                }
            }
        }
        if (!reAddList.isEmpty()) {
            // All missing clips go back in a single insert. The removal pass below still iterates
            // the originList captured before this insert.
            mEngineManager.insertThemeVideoClip(reAddList);
            GLog.d(TAG, "cancel insertThemeVideoClip reAddList.size = " + reAddList.size());
        }
        //清除EditorPhotoState设置的图片
        if (originList != null && !originList.isEmpty() && mediaInfoList != null && !mediaInfoList.isEmpty()) {
            GLog.d(TAG, "cancel remove curVideoList.size = " + originList.size() + ", curMediaList.size = " + mediaInfoList.size());
            // Each engine uri with no entry in MemoriesManager's current list was added in this
            // session. It is resolved against the current memories info and deleted; e.g. engine
            // A,C,D with current A,B,C deletes D.
            for (String videoUri : originList) {
                MediaInfo newInfo = MemoriesManager.getMediaInfoFromCurrent(videoUri);
                //当前照片文件不包含videoFileList的uri，清除
                if (newInfo == null) {
                    //当前原图列表，找到该uri对应最初的图片文件
                    MediaInfo oldInfo = findMediaInfo(MemoriesManager.getCurMemoriesInfo(), videoUri);
                    GLog.d(TAG, "cancel deleteThemeVideoClip mediaInfo = " + oldInfo);
                    mEngineManager.deleteThemeVideoClip(oldInfo);
                }
            }
        }

        MediaInfo oldCover = MemoriesManager.getCurrentCoverInfo();
        GLog.d(TAG, "cancel mVideoCover = " + themeCover + ", oldCover = " + oldCover);
        // The cover reverts to MemoriesManager's current cover, discarding any cover change made
        // in this state, before applyEngineState re-adds it.
        themeCover = oldCover;
        MemoriesManager.getCurrentVideoFileList();
        getUIController().onDataSetChanged();
        // Re-adds cover and caption and restores the duration captured at construction.
        applyEngineState(false, true);
    }

    @Override
    public EditorBaseUIController createUIController() {
        EditorPhotoUIController uiController = new EditorPhotoUIController(mContext, mControlBarView, this);
        // This state handles photo taps, which seek the preview to the tapped position.
        uiController.setOnIconClickListener(this);
        return uiController;
    }

    /**
     * Walks this.memoriesInfo's pool in pool order. Each entry whose uri is in tempUriList is
     * marked mInVideo and returned; every other entry loses both mInVideo and mIsCover. A null or
     * empty tempUriList or argument pool leaves all flags untouched and returns an empty list.
     */
    public final List<MediaInfo> getSelectedMediaInfos(MemoriesInfo memoriesInfo, ArrayList<String> tempUriList) {
        ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
        if (tempUriList != null && !tempUriList.isEmpty() && memoriesInfo != null && !memoriesInfo.mMediaInfos.isEmpty()) {
            List<MediaInfo> allList = this.memoriesInfo.mMediaInfos;
            GLog.d(TAG, "getCurrentMediaList curList.size = " + tempUriList.size() + ", allList.size = " + allList.size());
            for (MediaInfo info : allList) {
                if (tempUriList.contains(info.mUri)) {
                    info.mInVideo = true;
                    mediaInfoList.add(info);
                } else {
                    info.mInVideo = false;
                    info.mIsCover = false;
                }
            }
        }
        GLog.d(TAG, "getCurrentMediaList size = " + mediaInfoList.size());
        return mediaInfoList;
    }

    /**
     * Builds one PhotoItem per non-empty uri in the engine's clip list, in clip order. A null or
     * empty clip list yields an empty list.
     */
    public final ArrayList<PhotoItem> getPhotoItems() {
        ArrayList<PhotoItem> items = new ArrayList<>();
        ArrayList<String> tempUriList = mEngineManager.getThemeVideoClipList();
        if (tempUriList != null && !tempUriList.isEmpty()) {
            int size = tempUriList.size();
            for (int i = 0; i < size; i++) {
                String uiPath = tempUriList.get(i);
                if (!TextUtils.isEmpty(uiPath)) {
                    PhotoItem item = new PhotoItem(-1, true, true, false, uiPath);
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public boolean onBackPressed() {
        // cancel() restores the engine before the base class handles the back navigation.
        cancel();
        return super.onBackPressed();
    }

    @Override
    public void done() {
        // Commits the working info and takes its cover as the one to re-add; with a null
        // memoriesInfo only the engine restore runs.
        GLog.d(TAG, "done list = " + MemoriesManager.getCurrentVideoFileList());
        //更新封面信息
        if (memoriesInfo != null) {
            MemoriesManager.setCurMemoriesInfo(memoriesInfo);
            List<MediaInfo> curList = MemoriesManager.getCurrentVideoFileList();
            GLog.d(TAG, "done mCurMemInfo = " + memoriesInfo + ", curList.size = " + curList.size() + ", curList = " + curList);
            themeCover = memoriesInfo.mCover;
        }
        // The duration flag is false, so unlike cancel() the captured totalTime is not re-applied.
        applyEngineState(false, false);
    }

    @Override
    public void onIconClick(View view, int position, Object item) {
        GLog.d(TAG, "onIconClick pos = " + position + ", item = " + item);
        if (mEngineManager != null) {
            // The adapter position is used directly as the theme clip index.
            mEngineManager.seekToThemePosition(position);
        }
    }

    /**
     * Applies the picker result, where tempUriList is the full set of chosen uris and must not be
     * null. Engine clips not chosen are deleted and chosen uris not yet in the engine are
     * inserted; e.g. engine A,B,C with picks B,C,D deletes A and inserts D.
     */
    public void updateTakePhoto(List<String> tempUriList) {
        ArrayList<String> originList = mEngineManager.getThemeVideoClipList();
        // With no engine clips nothing is diffed and the adapter is not refreshed.
        if (originList == null || originList.isEmpty()) {
            GLog.w(TAG, "updateTakePhoto curVideoList is null or empty. curVideoList = " + originList);
            return;
        }
        GLog.d(TAG, "updateTakePhoto curVideoList.size = " + originList.size());
        for (String originItem : originList) {
            if (!tempUriList.contains(originItem)) {
                MediaInfo oldInfo = findMediaInfo(this.memoriesInfo, originItem);
                // Uris with no entry in the working pool stay in the engine.
                if (oldInfo != null) {
                    boolean isDeleted = mEngineManager.deleteThemeVideoClip(oldInfo);
                    if (isDeleted) {
                        oldInfo.mInVideo = false;
                        GLog.d(TAG, "removeClipFromVideo deleteThemeVideoClip info = " + oldInfo);
                        // A deleted cover loses its flag here; memoriesInfo.mCover itself is
                        // reselected further down.
                        if (oldInfo.mIsCover) {
                            GLog.d(TAG, "removeClipFromVideo remove cover info, info = " + oldInfo);
                            oldInfo.mIsCover = false;
                        }
                    }
                }
            }
        }

        // Re-read after the deletions, so the insert check compares against the engine's current
        // clips.
        List<String> modifyList = mEngineManager.getThemeVideoClipList();
        // If the deletions left no clips, the picked uris are still added to the empty video.
        if (modifyList == null || modifyList.isEmpty()) {
            GLog.w(TAG, "updateTakePhoto curVideoList is null or empty. curVideoList = " + modifyList);
            modifyList = new ArrayList<>();
        }
        ArrayList<MediaInfo> addMediaList = new ArrayList<>();
        for (int i = 0; i < tempUriList.size(); i++) {
            String videoUri = tempUriList.get(i);
            if (!modifyList.contains(videoUri)) {
                // Picked uris missing from the working pool are skipped.
                MediaInfo info = findMediaInfo(this.memoriesInfo, videoUri);
                if (info != null) {
                    info.mInVideo = true;
                    addMediaList.add(info);
                    GLog.d(TAG, "addClipToVideo insertThemeVideoClip info = " + info);
                }
            }
        }
        GLog.d(TAG, "updateTakePhoto addMediaList.size = " + addMediaList.size());
        if (!addMediaList.isEmpty()) {
            // All new clips are inserted in one call, in tempUriList order.
            final boolean result = mEngineManager.insertThemeVideoClip(addMediaList);
            GLog.d(TAG, "updateTakePhoto insertThemeVideoClip result = " + result);
        }

        // Built-in transitions are cleared again now that the clip list has changed.
        mEngineManager.cleanBuiltinTransition();

        //修改封面
        ArrayList<String> tempList = mEngineManager.getThemeVideoClipList();
        // Recomputes the pool's mInVideo and mIsCover flags from the final engine list before the
        // cover check uses it.
        final List<MediaInfo> curMediaList = getSelectedMediaInfos(memoriesInfo, tempList);
        MediaInfo curVideoCover = themeCover;
        GLog.d(TAG, "updateTakePhoto mVideoCover = " + curVideoCover);
        if (memoriesInfo != null && memoriesInfo.mCover != null && tempList != null) {
            // If the cover's uri has left the video, getNextCover picks a replacement from the
            // remaining clips; a null result keeps the old cover.
            if (!tempList.contains(memoriesInfo.mCover.mUri)) {
                MediaInfo newCoverInfo = MemoriesInfo.getNextCover(curMediaList);
                if (newCoverInfo != null) {
                    GLog.d(TAG, "updateTakePhoto oldCover = " + memoriesInfo.mCover + ", newCover = " + newCoverInfo);
                    memoriesInfo.mCover = newCoverInfo;
                }
            }
        }

        BaseRecyclerAdapter adapter = getUIController().getAdapter();
        if (adapter != null) {
            adapter.setData(getPhotoItems());
            int position = adapter.getSelectedPosition();
            // Keeps the previous selection unless the list shrank below it; e.g. selection 7 with
            // 5 items gives 4, and an empty adapter with selection 0 gives -1.
            int minPos = Math.min(adapter.getItemCount() - 1, position);
            GLog.d(TAG, "updateTakePhoto, nextPos = " + minPos);
            adapter.select(minPos);
            mEngineManager.seekToThemePosition(minPos);
        }
    }

    @Override
    public void click(View view) {
        GLog.d(TAG, "click id = " + view.getId());
        // Both actions work on the adapter's current selection, which must be a valid index into
        // the engine clip list.
        int position = getCurrentSelection();
        ArrayList<String> curList = mEngineManager.getThemeVideoClipList();
        if (curList == null || curList.isEmpty()) {
            GLog.d(TAG, "click: curVideoList is isEmpty");
            return;
        }
        if (position < 0 || position >= curList.size()) {
            GLog.d(TAG, "click: position = " + position + " is invalid");
            return;
        }

        int viewId = view.getId();
        // The right action deletes the selected clip.
        if (viewId == R.id.editor_img_action_right) {
            GLog.d(TAG, "click delete pos = " + position + ", videoClipCount = " + mEngineManager.getThemeVideoClipCount());
            // Deletion is refused while the engine holds 5 or fewer clips, so 6 clips can drop to
            // 5 but no lower; the toast is formatted with the same 5.
            if (mEngineManager.getThemeVideoClipCount() <= 5) {
                String toast = mContext.getResources().getString(R.string.videoeditor_memories_toast_cannot_less_than_photo, 5);
                ToastUtil.showShortToast(toast);
                GLog.d(TAG, "click delete toast = " + toast);
                return;
            }

            if (curList.size() > position) {
                String uriPath = curList.get(position);
                MediaInfo info = this.findMediaInfo(this.memoriesInfo, uriPath);
                boolean isDeleted = mEngineManager.deleteThemeVideoClip(info);
                if (isDeleted) {
                    mEngineManager.cleanBuiltinTransition();
                    info.mInVideo = false;
                    GLog.d(TAG, "click delete, info = " + info);
                    if (info.mIsCover) {
                        GLog.d(TAG, "click delete, remove cover info, info = " + info);
                        info.mIsCover = false;
                        // The deleted uri is removed from curList, so the next cover is chosen
                        // only among the remaining clips.
                        curList.remove(info.mUri);
                        List<MediaInfo> curMediaList = getSelectedMediaInfos(memoriesInfo, curList);
                        MediaInfo newCoverInfo = MemoriesInfo.getNextCover(curMediaList);
                        if (newCoverInfo != null) {
                            GLog.d(TAG, "click oldCover = " + info + ", newCover = " + newCoverInfo);
                            memoriesInfo.mCover = newCoverInfo;
                        }
                    }

                    BaseRecyclerAdapter adapter = getUIController().getAdapter();
                    if (adapter != null) {
                        adapter.setData(getPhotoItems());
                        // Selection moves to the previous clip, clamped at 0; e.g. deleting
                        // position 3 selects 2, and deleting position 0 selects 0.
                        int nextPos = Math.max(0, position - 1);
                        GLog.d(TAG, "click delete, position = " + position + ", nextPos = " + nextPos);
                        adapter.select(nextPos);
                        mEngineManager.seekToThemePosition(nextPos);
                    }
                }
            }
        } else if (viewId == R.id.editor_img_action_left) {
            // The left action opens the photo picker with MediaInfo for the clips now in the
            // video, in engine order. Uris without a pool entry are dropped.
            GLog.d(TAG, "click add pos = " + position);

            Context context = mContext;
            // takePhoto needs a FragmentActivity; with any other context nothing happens.
            if (context instanceof FragmentActivity) {
                // Stays null when the pool or the clip list is empty.
                ArrayList<MediaInfo> mediaInfoList = null;
                if (memoriesInfo != null && !memoriesInfo.mMediaInfos.isEmpty() && curList != null && !curList.isEmpty()) {
                    mediaInfoList = new ArrayList<>();
                    Iterator<String> iterator = curList.iterator();
                    while (iterator.hasNext()) {
                        MediaInfo tempInfo = findMediaInfo(memoriesInfo, iterator.next());
                        if (tempInfo != null) {
                            mediaInfoList.add(tempInfo);
                        }
                    }
                }
                MemoriesManager.takePhoto((FragmentActivity) context, this, mediaInfoList);
            }
        }
    }

    /**
     * Refreshes the photo list from the engine without changing clips. It keeps the current
     * selection clamped to at least 0 and seeks the preview there. Does nothing when the engine
     * has no clips.
     */
    public void updateAdapterPhoto() {
        List<String> originList = mEngineManager.getThemeVideoClipList();
        if (originList == null || originList.isEmpty()) {
            GLog.w(TAG, "updateAdapterPhoto curVideoList is null or empty. curVideoList = " + originList);
            return;
        }
        GLog.d(TAG, "updateAdapterPhoto curVideoList.size = " + originList.size());
        mEngineManager.cleanBuiltinTransition();
        BaseRecyclerAdapter adapter = getUIController().getAdapter();
        if (adapter != null) {
            adapter.setData(getPhotoItems());
            int position = adapter.getSelectedPosition();
            int nextPos = Math.max(0, position);
            GLog.d(TAG, "updateAdapterPhoto, nextPos = " + nextPos);
            adapter.select(nextPos);
            mEngineManager.seekToThemePosition(nextPos);
        }
    }
}
