/*
 * Drives the music sub menu: a horizontal list of SongItem entries from EditorSongViewModel, a
 * button that shows whether the clip's original sound is muted, and a popup tip about that mute
 * state. onShow sets up the button, list and popup, registers two SongLoadStateObserver instances
 * on the view model's load and apply LiveData with the activity as owner, shows the cached song
 * list, then asks the view model to load network songs. updateSongList picks the selected row by
 * matching the current song id, and hide removes both observers again. The popup is built once,
 * reused, and dropped in onDestroy.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garberex.appcompat.poplist.COUIPopupWindow;
import com.oplus.aiunit.vision.SongLoadStateObserver;
import com.oplus.aiunit.vision.SongScrollListener;
import com.oplus.aiunit.vision.EditorSongMenuAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorSongViewModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorSongUIController extends EditorVideoBaseUiController {

    public static final int DEFAULT_POSITION = 0;

    private static final String TAG = "EditorSongUIController";

    public final EditorSongViewModel songViewModel;
    /**
     * Read once in the constructor, so the button icon and the first tip text use that value;
     * showMuteTips takes the current state as an argument instead.
     */
    public final boolean originalMusicMuted;
    public Observer<BaseResourceViewModel.LoadDataState> loadDataStateObserver;
    public Observer<BaseResourceViewModel.ApplyResourceState> applyResourceStateObserver;
    public TextView muteTipsTextView;
    public PopupWindow muteTipsPopupWindow;
    /**
     * Makes updateSongList hand a default song to the view model only on its first call with a
     * non-empty list.
     */
    public boolean initialized = false;
    public int muteTipsMarginTop;
    /**
     * Index in the adapter data of the row shown as selected.
     */
    public int selectedPosition;

    public EditorSongUIController(Context context, ViewGroup container, EditorBaseState videoState,
                                  ShowAnimationEndListener animationEndListener) {
        super(context, container, videoState, 2, animationEndListener);
        // The context must be an AppCompatActivity; the view model is shared at activity scope.
        songViewModel = new ViewModelProvider((AppCompatActivity) context).get(EditorSongViewModel.class);
        originalMusicMuted = songViewModel.getOriginalMusicMuted();

        songViewModel.initViewShowCount();
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_editor_init_music;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public void onShow() {
        ImageView soundMuteBtn = getSoundMuteButton();
        if (soundMuteBtn != null) {
            soundMuteBtn.setVisibility(View.VISIBLE);
            if (originalMusicMuted) {
                soundMuteBtn.setImageResource(R.drawable.videoeditor_video_editor_music_off_selector);
            } else {
                soundMuteBtn.setImageResource(R.drawable.videoeditor_video_editor_music_on_selector);
            }
            // The controller itself handles the button's clicks.
            soundMuteBtn.setOnClickListener(this);
        }

        mMenuListView = mContainer.findViewById(R.id.horizontal_list);
        mMenuListView.keepLastFocusItem(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mMenuListView.setLayoutManager(layoutManager);

        closeDefaultMoveAnimator(mMenuListView);

        mAdapter = new EditorSongMenuAdapter(this, mContext, null, 0);
        mAdapter.setHasStableIds(true);
        mAdapter.setItemClickListener(this);
        mAdapter.setCanUnselectCurrentPosition(false);
        mMenuListView.setAdapter(mAdapter);

        initMuteTipsView();

        CopyOnWriteArrayList<SongItem> allDataList = songViewModel.getSongItemList();
        GLog.d(TAG, "initData, songItemList = " + allDataList);
        loadDataStateObserver = new SongLoadStateObserver(this, 0);
        // Both observers use the activity as lifecycle owner, so they outlive this menu; hide
        // removes them and each onShow registers fresh ones.
        songViewModel.getLoadDataStateLiveData().observe((AppCompatActivity) mContext, loadDataStateObserver);
        applyResourceStateObserver = new SongLoadStateObserver(this, 1);
        songViewModel.getApplyResourceStateLiveData().observe((AppCompatActivity) mContext, applyResourceStateObserver);
        // Shows the songs the view model already holds before the network load is requested.
        updateSongList(allDataList);
        songViewModel.loadNetworkSongData();
        mMenuListView.addOnScrollListener(new SongScrollListener(this));
        super.onShow();
    }

    public final void updateSongList(CopyOnWriteArrayList<SongItem> songItemList) {
        // Example: a current song whose id matches index 3 gives 3; no match, no current song, or
        // an empty or null list leaves 0.
        selectedPosition = 0;
        SongItem currentSongItem = songViewModel.getCurrentSongItem();
        if (songItemList != null && songItemList.size() > 0) {
            if (currentSongItem != null) {
                for (int i = 0; i < songItemList.size(); i++) {
                    if (TextUtils.equals(currentSongItem.songId, songItemList.get(i).songId)) {
                        selectedPosition = i;
                        break;
                    }
                }
            } else {
                // No current song: choose the first one.
                currentSongItem = songItemList.get(0);
            }

            // Only the first non-empty list fixes the default song; later refreshes keep it.
            if (!initialized) {
                initialized = true;
                songViewModel.initDefaultSong(currentSongItem);
            }
            // 更新音乐的new标
            if (!TextUtils.equals("local", currentSongItem.getResourcePath())) {
                songViewModel.updateItemNewResourceStatus(songItemList.get(selectedPosition));
            }
        }

        // Before onShow the adapter is null, so the selection is computed but nothing is shown.
        if (mAdapter != null) {
            mAdapter.setData(songItemList);
            mAdapter.select(selectedPosition);
            // Tells the list which row to keep focused so it stays on the selection.
            mMenuListView.setKeepFocusItemPosition(selectedPosition);
        }
    }

    public final void initMuteTipsView() {
        Resources resources = mContext.getResources();
        muteTipsMarginTop = resources.getDimensionPixelSize(R.dimen.video_editor_bgm_mute_tips_margin_top);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //noinspection InflateParams
        View popupView = inflater.inflate(R.layout.videoeditor_video_editor_bgm_mute_view, null);
        // The layout is inflated without a parent, so its root layout params are not applied.
        muteTipsTextView = popupView.findViewById(R.id.video_bgm_mute);
        // If the layout lacks this text view no popup is created and muteTipsPopupWindow stays
        // null.
        if (muteTipsTextView != null) {
            if (originalMusicMuted) {
                muteTipsTextView.setText(R.string.videoeditor_original_music_mute_on);
            } else {
                muteTipsTextView.setText(R.string.videoeditor_original_music_mute_off);
            }
            muteTipsPopupWindow = new COUIPopupWindow(mContext);
            muteTipsPopupWindow.setContentView(popupView);
            muteTipsPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            muteTipsPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The tip neither takes focus from the editor nor is set to react to touches outside
            // it.
            muteTipsPopupWindow.setFocusable(false);
            muteTipsPopupWindow.setOutsideTouchable(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissMuteTipsPopupWindow();
        // Cleared after dismissing so a later showMuteTips builds a fresh popup.
        muteTipsPopupWindow = null;
    }

    @Override
    public void hide(boolean fromUser, boolean animation) {
        super.hide(fromUser, animation);
        // Each observer is removed and nulled, so a second hide call skips the removal.
        if (loadDataStateObserver != null) {
            songViewModel.getLoadDataStateLiveData().removeObserver(loadDataStateObserver);
            loadDataStateObserver = null;
        }
        if (applyResourceStateObserver != null) {
            songViewModel.getApplyResourceStateLiveData().removeObserver(applyResourceStateObserver);
            applyResourceStateObserver = null;
        }
    }

    public void dismissMuteTipsPopupWindow() {
        if (muteTipsPopupWindow != null && muteTipsPopupWindow.isShowing()) {
            muteTipsPopupWindow.dismiss();
        }
    }

    public void showMuteTips(boolean isMuted) {
        if (muteTipsPopupWindow == null) {
            initMuteTipsView();
        }

        // A tip already showing is dismissed first so it can be shown again at a freshly computed
        // position.
        if (muteTipsPopupWindow.isShowing()) {
            dismissMuteTipsPopupWindow();
        }

        if (isMuted) {
            muteTipsTextView.setText(R.string.videoeditor_original_music_mute_on);
        } else {
            muteTipsTextView.setText(R.string.videoeditor_original_music_mute_off);
        }

        View contentView = muteTipsPopupWindow.getContentView();
        int popupWindowHeight = contentView.getMeasuredHeight();
        // Before the first show the content has not been measured; measure(0, 0) passes
        // UNSPECIFIED specs so the view reports its natural height.
        if (popupWindowHeight <= 0) {
            contentView.measure(0, 0);
            popupWindowHeight = contentView.getMeasuredHeight();
        }
        int[] location = new int[2];
        mToolBarCommonContainer.getLocationOnScreen(location);

        // The y offset from the top places the tip above the toolbar: e.g. toolbar top at 2000 px,
        // margin 24, popup 80 and toolbar height 150 give 2000 - 24 - 80 - 150 = 1746.
        muteTipsPopupWindow.showAtLocation(mContainer, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                (location[1] - muteTipsMarginTop - popupWindowHeight)
                        - mToolBarCommonContainer.getLayoutParams().height);
    }

    public void selectedLastApplyItem() {
        // Does nothing while no song is applied.
        if (songViewModel.getCurrentSongItem() != null) {
            int position = getLastApplyItemPosition();
            GLog.d(TAG, "selectedLastApplyItem, lastApplyItemPosition = " + position);
            mAdapter.select(position);
        }
    }

    public void setCurrentSelectedPosition(int position) {
        this.selectedPosition = position;
        mAdapter.select(position);
    }

    private int getLastApplyItemPosition() {
        SongItem lastApplySongItem = songViewModel.getCurrentSongItem();
        // Stays 0 when no song is applied or the adapter has no data; otherwise indexOf returns
        // the row, or -1 if that item is not in the list.
        int position = 0;
        List data;
        if (lastApplySongItem != null && (data = mAdapter.getData()) != null) {
            position = data.indexOf(lastApplySongItem);
        }
        GLog.d(TAG, "getLastApplyItemPosition, lastApplySongItem = " + lastApplySongItem + ", position = " + position);
        return position;
    }

    public static boolean isLastItem(EditorSongUIController uiController, int position) {
        // With an empty adapter this is true only for position -1.
        return position == uiController.mAdapter.getItemCount() - 1;
    }
}
