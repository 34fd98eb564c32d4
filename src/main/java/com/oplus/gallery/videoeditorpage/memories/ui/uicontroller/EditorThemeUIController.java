/*
 * Runs the theme picker of the memories editor. onShow loads the memories themes whose icons
 * exist. If there are none, it checks the built-in items and queries once more. It then builds
 * maps from theme id and song id to list index, resets the sources of non-built-in themes whose
 * files are present, selects the engine's current theme, and requests network resources. Download
 * broadcasts for themes and music are matched to list positions through the two maps and update
 * the list. On the failure branch, the selection goes back to lastApplyPosition. Whenever
 * themeList changes, buildIndexMaps must run again so broadcast lookups find the right rows.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.ThemeMenuAdapter;
import com.oplus.aiunit.vision.ThemeMusicLoadingListener;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for editor theme
 */
public class EditorThemeUIController extends EditorMemoriesBaseUiController {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Theme id to index in themeList. A lookup for an unknown id returns null rather than -1.
     */
    public ArrayMap<Integer, Integer> themeIdIndexMap = new ArrayMap<>();
    /**
     * Song id to index. If several themes share a song id, put overwrites earlier entries, so the
     * last index wins.
     */
    public ArrayMap<Integer, Integer> songIdIndexMap = new ArrayMap<>();
    /**
     * The position the user last selected. A theme that finishes downloading is applied right away
     * only if it sits at this position.
     */
    public int currentSelectedPosition = DEFAULT_POSITION;
    /**
     * The position of the theme last applied. selectedLastApplyItem restores the selection to it.
     */
    public int lastApplyPosition = DEFAULT_POSITION;

    public List<ThemeItem> themeList;

    /**
     * Constructor.
     *
     * @param activity the host activity
     * @param container container
     */
    public EditorThemeUIController(Context activity, ViewGroup container, EditorBaseState editorBaseState) {
        super(activity, container, editorBaseState, 2);
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_preview_editor_theme;
    }

    @Override
    public void onShow() {
        hidePlayButtonTimeContainer();
        setMenuListView((EditorLinearListView) mContainer.findViewById(R.id.horizontal_list));
        getMenuListView().keepLastFocusItem(true);
        // Only themes whose icons already exist are listed. If that query gives null or nothing,
        // checkBuiltinItem(true) runs and the query is repeated once.
        themeList = ThemeSourceManager.getInstance().queryIconExistedMemoriesTheme();
        if (themeList == null || themeList.size() == 0) {
            ThemeSourceManager.getInstance().checkBuiltinItem(true);
            themeList = ThemeSourceManager.getInstance().queryIconExistedMemoriesTheme();
        }
        if (themeList == null) {
            GLog.e("EditorThemeUIController", "getResourceLists mData is null!");
        } else {
            buildIndexMaps();
            if (themeList != null) {
                for (int index = 0; index < themeList.size(); index++) {
                    ThemeItem item = themeList.get(index);
                    // Non-built-in themes that do not need their file downloaded have their source
                    // reset by theme id.
                    if (!item.isBuiltin() && !item.isNeedDownloadFile()) {
                        ThemeSourceManager.getInstance().resetSource(item.getThemeId());
                    }
                }
            }
        }

        mAdapter = new ThemeMenuAdapter(this, mContext, themeList, DEFAULT_POSITION);
        closeDefaultMoveAnimator(getMenuListView());
        mAdapter.setHasStableIds(true);
        mAdapter.setCanUnselectCurrentPosition(false);
        mAdapter.setItemClickListener(this);
        // The adapter selection, both position fields, the scroll offset and the focus all start
        // from the engine's current theme, so the picker opens on the theme in use.
        int curPosition = mEditorState.getEngineManager().getThemeCurrentThemePos();
        mAdapter.select(curPosition);
        currentSelectedPosition = curPosition;
        lastApplyPosition = curPosition;
        getMenuListView().setAdapter(mAdapter);
        getMenuListView().scrollToPosition(curPosition);
        getMenuListView().setKeepFocusItemPosition(curPosition);
        updateNetworkSourceLists();
        super.onShow();
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_memories_editor_sub_bottom_action_bar_layout;
    }

    /**
     * Clears both maps, then rebuilds them from the current themeList.
     */
    public final void buildIndexMaps() {
        themeIdIndexMap.clear();
        songIdIndexMap.clear();
        if (themeList != null) {
            for (int i = 0; i < themeList.size(); i++) {
                themeIdIndexMap.put(themeList.get(i).getThemeId(), i);
                songIdIndexMap.put(themeList.get(i).getSongId(), i);
            }
        }
    }

    /**
     * A method for get menu item layout id.
     *
     * @return the layout id
     */
    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public void onDownloadBroadcastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.themeDownloadState")
                && !TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.musicDownloadState")) {
            return;
        }
        int state = intent.getIntExtra("download_state", -1);
        int resourceId = intent.getIntExtra("download_resource_id", -1);
        if (state == -1) {
            return;
        }

        boolean isAutoDownload = true;
        // The -1 is always replaced by a map lookup, because action is one of the two accepted
        // actions by this point.
        Integer position = -1;
        if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.themeDownloadState")) {
            position = themeIdIndexMap.get(resourceId);
            isAutoDownload = ThemeSourceManager.getInstance().isAutoDownload(resourceId);
        } else if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.musicDownloadState")) {
            position = songIdIndexMap.get(resourceId);
            isAutoDownload = MusicSourceManager.getInstance().isAutoDownload(resourceId);
        }
        GLog.d("EditorThemeUIController", "position = " + position + ", "
                + "resourceId = " + resourceId + ", state = " + state
                + ", isAutoDownload = " + isAutoDownload);
        if (isAutoDownload) {
            return;
        }
        switch (state) {
            case 1:
                if (position != null) {
                    notifyDataSetChanged();
                }
                break;
            case 2:
                if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.themeDownloadState")) {
                    if (position == null) {
                        return;
                    }
                    // The bounds check protects against map entries that are out of date after the
                    // list has shrunk.
                    if (position < themeList.size()) {
                        ThemeItem item = ThemeSourceManager.getInstance().getThemeEntity(resourceId);
                        // The row is replaced with a fresh entity from the manager. If it is the
                        // selected row, it is selected again and passed to the icon click listener
                        // with a null view, which applies it.
                        themeList.set(position, item);
                        if (position == currentSelectedPosition) {
                            mAdapter.select(position);
                            mOnIconClickListener.onIconClick(null, position, themeList.get(position));
                        }
                        notifyDataSetChanged();
                    }
                } else if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.musicDownloadState")) {
                    boolean isDownloadTheme = intent.getBooleanExtra("download_theme", false);
                    // Runs only when the sender set download_theme. The music id is then used to
                    // start downloading its theme.
                    if (isDownloadTheme) { // music source downloaded then theme source download
                        ThemeSourceManager.getInstance().downloadThemeByMusicId(resourceId);
                    }
                }
                break;
            case 4:
                // Selection returns to the last applied theme. Download progress is reset for the
                // theme and for its music, or for the music alone on a music broadcast.
                mEditorState.checkDownloadFailType();
                selectedLastApplyItem();
                if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.themeDownloadState")) {
                    ThemeSourceManager.getInstance().resetDownloadProgress(resourceId);
                    int musicId = ThemeSourceManager.getInstance().getMusicIdByThemeId(resourceId);
                    MusicSourceManager.getInstance().resetDownloadProgress(musicId);
                } else {
                    MusicSourceManager.getInstance().resetDownloadProgress(resourceId);
                }
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public IntentFilter getDownloadIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oplus.gallery.videoeditorpage.themeDownloadState");
        intentFilter.addAction("com.oplus.gallery.videoeditorpage.musicDownloadState");
        return intentFilter;
    }

    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.currentSelectedPosition = currentSelectedPosition;
    }

    /**
     * Keeps memory themes whose icon needs no download or is the default icon. A null argument
     * leaves everything as it was; an empty one clears the list. The selection is restored by
     * index, not by theme. If the list is reordered, index 2 stays selected even when a different
     * theme now sits there. The maps are rebuilt before the adapter is notified, and the editor
     * state is then marked as having an updated list.
     */
    public void refresh(List<ThemeItem> themes) {
        List<ThemeItem> resourceList = null;
        if (themes != null) {
            resourceList = new ArrayList<>();
            for (ThemeItem source : themes) {
                if (source.isMemoryTheme() && (!source.isNeedDownloadIcon() || source.isDefaultIcon())) {
                    resourceList.add(source);
                }
            }
        }
        if (resourceList == null) {
            return;
        }
        themeList.clear();
        themeList.addAll(resourceList);
        mAdapter.select(currentSelectedPosition);
        buildIndexMaps();
        mAdapter.notifyDataSetChanged();
        mEditorState.setHasUpdateList(true);
    }

    /**
     * set last apply item
     *
     * @param resource resource value
     */
    public void setLastApplyItem(ThemeItem resource) {
        if (resource == null) {
            return;
        }
        // indexOf matches with equals. An item not in the list gives -1, which leaves
        // lastApplyPosition unchanged.
        int resourcePos = themeList.indexOf(resource);
        if (resourcePos >= 0 && resourcePos < themeList.size()) {
            lastApplyPosition = resourcePos;
        }
    }

    /**
     * selected last apply item
     */
    public void selectedLastApplyItem() {
        ThemeItem appliedItem = null;
        if (themeList != null && themeList.size() > lastApplyPosition) {
            appliedItem = themeList.get(lastApplyPosition);
            if (appliedItem == null && themeList.size() > 0) {
                appliedItem = themeList.get(DEFAULT_POSITION);
                lastApplyPosition = DEFAULT_POSITION;
            }
        }
        if (appliedItem != null) {
            mAdapter.select(lastApplyPosition);
        }
    }

    /**
     * update source list data from network
     */
    public void updateNetworkSourceLists() {
        // The loading listener is given this controller; results arrive through that listener, not
        // through a return value.
        ThemeMusicLoadingListener listener = new ThemeMusicLoadingListener(this);
        MusicSourceManager.getInstance().requestNetworkResource(listener, false, false);
    }
}
