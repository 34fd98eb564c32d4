/*
 * Drives the music menu of the memories editor. onShow loads the music items that have icons,
 * resets some sources, and builds a MusicMenuAdapter that selects the theme's current music. It
 * then asks the manager for the network list, which refresh copies into mData. mData, the
 * id-to-index map and the two tracked positions are shared state, and the map must be rebuilt
 * whenever mData changes because the download broadcast handler finds items by id through it.
 * Download broadcasts replace entries on completion, redraw the list while downloading, and fall
 * back to the last applied item on failure.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.MusicMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.List;

public class EditorMusicUIController extends EditorMemoriesBaseUiController {
    private static final String TAG = "EditorMusicUIController";
    private static final String ACTION_MUSIC_DOWNLOAD_STATE = "com.oplus.gallery.videoeditorpage.musicDownloadState";

    /**
     * ArrayMap<MusicItem id, indexInMusicList>, index of item in music list.
     */
    public ArrayMap<Integer, Integer> mMusicIdIndexMap = new ArrayMap<>();

    /**
     * refresh clears and refills this same list object rather than assigning a new one.
     */
    public List<MusicItem> mData;
    /**
     * mCurrentSelectedPosition tracks the highlighted item; mLastApplyPosition is the item to fall
     * back to when a download fails. onShow sets both to the theme's current music position.
     */
    public int mCurrentSelectedPosition = 0;
    public int mLastApplyPosition = 0;

    public EditorMusicUIController(Context context, ViewGroup container, EditorBaseState editorBaseState) {
        super(context, container, editorBaseState, 2);
    }

    @Override
    public IntentFilter getDownloadIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MUSIC_DOWNLOAD_STATE);
        return intentFilter;
    }

    @Override
    public void onDownloadBroadcastReceive(Context context, Intent intent) {
        // Ignores unrelated actions and intents missing either extra, since -1 is the default for
        // both.
        if (!TextUtils.equals(intent.getAction(), ACTION_MUSIC_DOWNLOAD_STATE)) {
            return;
        }
        int state = intent.getIntExtra("download_state", -1);
        int itemId = intent.getIntExtra("download_resource_id", -1);
        if (state == -1 || itemId == -1) {
            return;
        }

        // Items the manager marks as auto-downloaded are skipped here entirely.
        if (MusicSourceManager.getInstance().isAutoDownload(itemId)) {
            return;
        }

        // Null when the id is not in the current list, for example a resource outside mData or a
        // map not yet built.
        Integer position = mMusicIdIndexMap.get(itemId);
        GLog.d(TAG, "position = " + position + ", resourceId = " + itemId
                + ", state = " + state);
        switch (state) {
            case 2:
                // 下载完成
                if (position != null && position < mData.size()) {
                    mData.set(position, MusicSourceManager.getInstance().getMusic(itemId));
                    // 需要同步更新控制器
                    if (position == mCurrentSelectedPosition) {
                        mAdapter.select(position);
                        mOnIconClickListener.onIconClick(null, position, mData.get(position));
                    }

                    notifyDataSetChanged();

                    // Progress is cleared to -1 unless the download_theme extra is true.
                    if (!intent.getBooleanExtra("download_theme", false)) {
                        MusicSourceManager.getInstance().setDownloadProgress(itemId, -1);
                    }
                }
                break;
            case 1:
                // 下载中
                if (position != null) {
                    notifyDataSetChanged();
                }
                break;
            case 4:
                // 下载失败
                mEditorState.checkDownloadFailType();

                selectedLastApplyItem();

                MusicSourceManager.getInstance().resetDownloadProgress(itemId);
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_preview_editor_music;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    /**
     * Does nothing while mData is null, for example when onShow found no list. The list is
     * replaced in place and the index map is rebuilt before reselecting.
     */
    public void refresh(List<MusicItem> data) {
        if (data == null || mData == null) {
            return;
        }

        mData.clear();
        mData.addAll(data);
        rebuildMusicIndexMap();
        // Selection is restored by index, so if the new list reorders items the highlight follows
        // the position, not the previous item.
        mAdapter.select(mCurrentSelectedPosition);
        mAdapter.notifyDataSetChanged(); // 数据变化，刷新UI
        mEditorState.setHasUpdateList(true);
    }

    @Override
    public void onShow() {
        super.onShow();
        hidePlayButtonTimeContainer();
        setMenuListView((EditorLinearListView) mContainer.findViewById(R.id.horizontal_list));
        getMenuListView().keepLastFocusItem(true);

        // An empty or missing result triggers a builtin check and one requery. A list still null
        // after that is only logged, and the adapter is built with it anyway.
        mData = MusicSourceManager.getInstance().queryIconExistedMusic();
        if (mData == null || mData.size() == 0) {
            // 数据为空时检查内置音乐后重新查询
            MusicSourceManager.getInstance().checkBuiltinItem(true);
            mData = MusicSourceManager.getInstance().queryIconExistedMusic();
        }

        if (mData == null) {
            GLog.e(TAG, "getResourceLists mData is null!");
        } else {
            // build map after data have been loaded
            rebuildMusicIndexMap();

            // 重置非内置且无需下载文件的资源
            if (mData != null) {
                for (int i = 0; i < mData.size(); i++) {
                    MusicItem musicItem = mData.get(i);
                    // Only non-builtin items that need no file download have their source reset.
                    if (musicItem.isBuiltin() || musicItem.isNeedDownloadFile()) {
                        continue;
                    }
                    MusicSourceManager.getInstance().resetSource(musicItem.getMusicId());
                }
            }
        }

        closeDefaultMoveAnimator(getMenuListView());
        mAdapter = new MusicMenuAdapter(this, mContext, mData, 0);
        mAdapter.setHasStableIds(true);
        mAdapter.setCanUnselectCurrentPosition(false);
        // The theme's current music position drives the highlight, the scroll position, the kept
        // focus item and both tracked positions.
        int currentPos = mEditorState.getEngineManager().getThemeCurrentMusicPos();
        GLog.d(TAG, "show currentPos = " + currentPos
                + ", curMusic = " + mEditorState.getEngineManager().getCurrentThemeMusic());
        mAdapter.select(currentPos);
        // 显示模板音乐时，最后应用位置更新为模板音乐位置
        mCurrentSelectedPosition = currentPos;
        mLastApplyPosition = currentPos;
        mAdapter.setItemClickListener(this);
        getMenuListView().setAdapter(mAdapter);
        getMenuListView().scrollToPosition(currentPos);
        getMenuListView().setKeepFocusItemPosition(currentPos);

        // 同步最新音乐列表
        updateNetworkSourceLists();
        super.onShow();
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_memories_editor_sub_bottom_action_bar_layout;
    }

    public void setLastApplyItem(MusicItem musicItem) {
        if (musicItem == null) {
            return;
        }

        // indexOf relies on MusicItem equality. When the item is absent it returns -1, and
        // mLastApplyPosition is left unchanged.
        int index = mData.indexOf(musicItem);

        if (index >= 0 && index < mData.size()) {
            mLastApplyPosition = index;
        }
    }

    public void selectedLastApplyItem() {
        // 下载失败时重新选中最后应用的音乐
        MusicItem musicItem = null;
        // If mLastApplyPosition is past the end of the list nothing is selected. A null entry at
        // that slot falls back to index 0 and updates the stored position.
        if (mData != null && mData.size() > mLastApplyPosition) {
            musicItem = mData.get(mLastApplyPosition);
            if (musicItem == null && mData.size() > 0) {
                musicItem = mData.get(0);
                mLastApplyPosition = 0;
            }
        }
        if (musicItem != null) {
            mAdapter.select(mLastApplyPosition);
        }
    }

    /**
     * Static helper that reads the controller's list. position must be a valid index into a
     * non-null mData, and only a source path of exactly "local" counts.
     */
    public static boolean isLocalMusicAt(EditorMusicUIController controller, int position) {
        MusicItem item = controller.mData.get(position);

        return item != null && TextUtils.equals(item.getSourcePath(), "local");
    }

    /**
     * 从网络更新最新的资源
     */
    public void updateNetworkSourceLists() {
        // A finished load goes to refresh, which ignores it if onShow left mData null; errors and
        // icon events are only logged.
        MusicSourceManager.getInstance().requestNetworkResource(new OnLoadingListener() {
            @Override
            public void onLoadingFinish(int code, List data) {
                GLog.d(TAG, "updateNetworkSourceLists, loading finish, code = " + code);
                EditorMusicUIController.this.refresh(data);
            }

            @Override
            public void onLoadingError(int code) {
                GLog.e(TAG, "onLoadingError,errCode:" + code);
            }

            @Override
            public void onIconDownloadFinish(Object object) {
                GLog.e(TAG, "onIconDownloadFinish, item = " + (MusicItem) object);
            }

            @Override
            public void onIconDownloadError(int code, Object object) {
                GLog.e(TAG, "onIconDownloadError,errCode:" + code
                        + " , item = " + (MusicItem) object);
            }
        });
    }

    public void setCurrentSelectedPosition(int position) {
        mCurrentSelectedPosition = position;
    }

    /**
     * Rebuild map of music.
     */
    public final void rebuildMusicIndexMap() {
        if (mData == null) {
            return;
        }

        // The map is cleared and filled again from mData. For duplicate ids the last index wins.
        mMusicIdIndexMap.clear();
        for (int i = 0; i < mData.size(); i++) {
            mMusicIdIndexMap.put(mData.get(i).getMusicId(), i);
        }
    }
}
