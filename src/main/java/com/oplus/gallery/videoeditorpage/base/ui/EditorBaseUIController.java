/*
 * Builds and tears down the shared UI frame of one video-editor page and routes its clicks, list
 * selections and download broadcasts to listeners or subclass hooks. The constructor can register
 * a local download receiver, show() inflates or reuses the frame container and fills its
 * bottom-title and toolbar slots from the layout ids a subclass supplies, then fades them in.
 * hide() fades or clears those slots and can detach the container, and onDestroy() detaches it and
 * unregisters the receiver through cancel(). Play-state and time helpers read the edit engine
 * taken from the editor state, while the animator helpers build fades and padding transitions for
 * callers to start.
 */
package com.oplus.gallery.videoeditorpage.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.data.TextViewData;
import com.oplus.gallery.business_lib.template.editor.ui.EditorUIExecutor;
import com.oplus.gallery.business_lib.template.editor.ui.IEditorUIScheme;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.animation.AutoRemovedViewAnimator;
import com.oplus.gallery.videoeditorpage.base.ui.animation.EditorAnimationUtils;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the bottom-title layout, menu layout and title string; returning 0 from any of
 * these leaves that part out of show().
 */
public abstract class EditorBaseUIController implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, IEditorUIScheme {
    public static final int ANIMATION_FADE_IN_DURATION = 300;
    public static final int ANIMATION_FADE_OUT_DURATION = 50;
    public static final PathInterpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.17f, 0.17f, 0.1f, 1.0f);
    /**
     * Bit flags for mMonitorMode; the constructor tests only the MONITOR_DOWNLOAD bit, so
     * MONITOR_DEFAULT alone means no receiver is registered.
     */
    public static final int MONITOR_DEFAULT = 1;
    public static final int MONITOR_DOWNLOAD = 2;
    /**
     * Indices into the four-entry padding lists used by interpolatePadding, in the left, top,
     * right, bottom order that View.setPadding takes.
     */
    public static final int PADDINGS_LIST_SIZE = 4;
    public static final int PADDING_LIST_BOTTOM = 3;
    public static final int PADDING_LIST_LEFT = 0;
    public static final int PADDING_LIST_RIGHT = 2;
    public static final int PADDING_LIST_TOP = 1;
    /**
     * Stays null when the context is not a BaseActivity, yet show() and onShow() dereference it,
     * so pages that call show() must pass a BaseActivity.
     */
    public BaseActivity mActivity;
    public EditorAppUiConfig mAppUiConfig;
    public BaseRecyclerAdapter mAdapter;
    /**
     * Passed to the fade-in set started at the end of show(), so subclasses hear
     * onShowAnimationEnd() once that set ends.
     */
    public final EditorAnimationUtils.OnEditorAnimationListener mAnimationListener = new EditorAnimationUtils.OnEditorAnimationListener() {
        @Override
        public void onAnimationEnd() {
            EditorBaseUIController.this.onShowAnimationEnd();
        }
    };
    public BottomActionBar mBottomActionBar;
    public ViewGroup mBottomActionBarContainer;
    public Context mContext;
    public ViewGroup mContainer;
    public DownloadReceiver mDownloadReceiver;
    /**
     * Receives the current EditorAppUiConfig on every UI state change and is given this controller
     * as its scheme at the end of show().
     */
    public EditorUIExecutor mEditorUIExecutor = new EditorUIExecutor();
    public EditorBaseState mEditorState;
    public final LayoutInflater mLayoutInflater;
    /**
     * Fixed in the constructor; later changes do not register or unregister the receiver.
     */
    public int mMonitorMode = MONITOR_DEFAULT;
    public OnBottomTitleClickListener mOnBottomTitleClickListener;
    public OnIconClickListener mOnIconClickListener;
    public OnViewClickListener mOnViewClickListener;
    public ImageView mPlayButton;
    public ViewGroup mPlayButtonTimeContainer;
    public ImageView mPlayButtonTimeBorder;
    public ViewGroup mRootView;
    public ImageView mSoundMuteButton;
    public ViewGroup mToolBarMenuContainer;
    public ViewGroup mToolBarCommonContainer;
    public final IVideoEditAbility mVideoEditAbility;
    public TextView mVideoDurationTextView;
    public TextView mCurrentTimeTextView;
    /**
     * Both flags are copied from the arguments of the latest show() call.
     */
    public boolean mIsNeedAnimator;
    public boolean mIsMenuNeedAnimator;

    /**
     * Inner, so it forwards each broadcast to this controller's onDownloadBroadcastReceive hook,
     * which does nothing unless a subclass overrides it.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        public DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EditorBaseUIController.this.onDownloadBroadcastReceive(context, intent);
        }
    }

    public interface OnBottomTitleClickListener {
        void onBottomTitleClick(View v);
    }

    /**
     * Raw-typed setter below means any item type reaches the listener unchecked.
     */
    public interface OnIconClickListener<T> {
        void onIconClick(View view, int i, T t);
    }

    public interface OnViewClickListener {
        void onClickView(View v);
    }

    public abstract int getBottomTitleLayoutId();

    public abstract int getMenuLayoutId();

    public abstract int getTitleId();

    public EditorBaseUIController(Context context, ViewGroup root, EditorBaseState state) {
        this(context, root, state, MONITOR_DEFAULT);
    }

    /**
     * getDownloadIntentFilter() is an overridable call made from the constructor, so a subclass
     * override runs before that subclass's own fields are set and must not rely on them.
     */
    public EditorBaseUIController(Context context, ViewGroup root, EditorBaseState state, int monitor) {
        this.mContext = context;
        if (context instanceof BaseActivity) {
            this.mActivity = (BaseActivity) context;
        }
        this.mRootView = root;
        this.mEditorState = state;
        this.mVideoEditAbility = this.mEditorState.getEngineManager();
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mMonitorMode = monitor;
        // True for MONITOR_DOWNLOAD (2) and for any mode with that bit set, such as 3; false for
        // MONITOR_DEFAULT (1).
        boolean isMonitors = (this.mMonitorMode & 2) == 2;
        if (isMonitors && this.mDownloadReceiver == null) {
            IntentFilter intentFilter = getDownloadIntentFilter();
            // A null filter from the default getDownloadIntentFilter() means no receiver, even in
            // download mode.
            if (intentFilter != null) {
                GLog.d("EditorBaseUIController", "registerDownloadReceiver");
                this.mDownloadReceiver = new DownloadReceiver();
                LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.mDownloadReceiver, intentFilter);
            }
        }
    }

    /**
     * Setting the field back to null makes a second call a no-op, so onDestroy() can call this
     * after a subclass already has.
     */
    public void cancel() {
        if (this.mDownloadReceiver != null) {
            GLog.d("EditorBaseUIController", "unRegisterDownloadReceiver");
            LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(this.mDownloadReceiver);
            this.mDownloadReceiver = null;
        }
    }

    public void onDownloadBroadcastReceive(Context context, Intent intent) {
        /* no op */
    }

    /**
     * The container is emptied and detached before the receiver goes, and nothing here nulls
     * mContainer, so a later show() finds it has no parent and attaches it again.
     */
    public void onDestroy() {
        if (this.mContainer != null) {
            this.mContainer.removeAllViews();
            this.mRootView.removeView(this.mContainer);
        }
        cancel();
    }

    public IntentFilter getDownloadIntentFilter() {
        return null;
    }

    public void onShowAnimationEnd() {
    }

    @Override
    public void onItemSelected(View v, int position, Object item) {
    }

    @Override
    public void onItemUnselected(View v, int position, Object item) {
    }

    /**
     * Adapter item clicks go only to the icon listener; selection callbacks below are empty hooks
     * for subclasses.
     */
    @Override
    public void onItemClick(View v, int position, Object item) {
        if (this.mOnIconClickListener != null) {
            this.mOnIconClickListener.onIconClick(v, position, item);
        }
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.mOnIconClickListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    @Override
    @NonNull
    public ViewGroup getRootView() {
        return this.mRootView;
    }

    /**
     * Every view this class wires with setOnClickListener(this), including the play/time container
     * and all bottom-bar buttons, lands here, and all of them go to the bottom-title listener with
     * the clicked view so it can tell them apart.
     */
    @Override
    public void onClick(View view) {
        // Fast repeat taps are logged and dropped, so a second tap inside DoubleClickUtils' window
        // reaches no listener.
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.w("EditorBaseUIController", "onClick() isFastDoubleClick v = " + view);
        } else if (this.mOnBottomTitleClickListener != null) {
            this.mOnBottomTitleClickListener.onBottomTitleClick(view);
        }
    }

    public void setOnBottomTitleClickListener(OnBottomTitleClickListener listener) {
        this.mOnBottomTitleClickListener = listener;
    }

    public BaseRecyclerAdapter getAdapter() {
        return this.mAdapter;
    }

    /**
     * Same effect as notifyDataSetChanged(); both do nothing until a subclass sets mAdapter.
     */
    public void onDataSetChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the page frame, wires clicks, starts the fade-in set and then calls onShow() and
     * setScheme(), in that order.
     */
    public void show(boolean playAnimator, boolean menuAnimator) {
        this.mIsNeedAnimator = playAnimator;
        this.mIsMenuNeedAnimator = menuAnimator;
        // The frame is first looked up in the root, so a container left in place by an earlier
        // page is reused along with the view fields already cached on this instance.
        this.mContainer = (ViewGroup) this.mRootView.findViewById(R.id.videoeditor_ui_framework);
        if (this.mContainer == null) {
            // Inflated without a parent so it can be attached below only when it has none; the
            // play, mute, time and border views are looked up once, here, and stay null if the
            // layout lacks them.
            this.mContainer = (ViewGroup) this.mLayoutInflater.inflate(getContentLayoutId(this.mActivity.getCurrentAppUiConfig()), null);
            this.mEditorUIExecutor.init(this.mActivity);
            this.mPlayButtonTimeContainer = (ViewGroup) this.mContainer.findViewById(R.id.editor_btn_play_and_time);
            if (this.mPlayButtonTimeContainer != null) {
                this.mPlayButtonTimeContainer.setOnClickListener(this);
            }
            this.mPlayButton = (ImageView) this.mContainer.findViewById(R.id.editor_btn_play);
            this.mSoundMuteButton = (ImageView) this.mContainer.findViewById(R.id.video_music_on_off);
            this.mVideoDurationTextView = (TextView) this.mContainer.findViewById(R.id.video_duration);
            this.mCurrentTimeTextView = (TextView) this.mContainer.findViewById(R.id.video_current_position);
            this.mPlayButtonTimeBorder = (ImageView) this.mContainer.findViewById(R.id.editor_btn_play_and_time_bg_border_shape);
        }
        if (this.mContainer.getParent() == null) {
            this.mRootView.addView(this.mContainer);
        }
        // With animation the play/time container and its border start INVISIBLE, so they stay
        // hidden until something shows them again, such as an animator from getTimeViewAnimator.
        if (this.mIsNeedAnimator) {
            if (this.mPlayButtonTimeContainer != null) {
                this.mPlayButtonTimeContainer.setVisibility(4);
            }
            if (this.mPlayButtonTimeBorder != null) {
                this.mPlayButtonTimeBorder.setVisibility(4);
            }
        }
        this.mContainer.setVisibility(0);
        this.mRootView.setVisibility(0);
        ArrayList<Animator> animList = new ArrayList<>();
        // Looked up on every call, so the field follows the current container even when the getter
        // cached an older one.
        this.mBottomActionBarContainer = (ViewGroup) this.mContainer.findViewById(R.id.title_bar_container);
        if (getBottomTitleLayoutId() != 0) {
            this.mBottomActionBarContainer.setVisibility(0);
            // A fresh bar is inflated and appended on every show(); hide() is what clears this
            // container's children, so the bar count stays at one only when calls alternate.
            this.mBottomActionBar = (BottomActionBar) this.mLayoutInflater.inflate(getBottomTitleLayoutId(), this.mContainer, false);
            this.mBottomActionBar.setIsDrawTips(false);
            if (getTitleId() != 0) {
                this.mBottomActionBar.setTitle(this.mContext.getString(getTitleId()));
            }
            View view = this.mBottomActionBar;
            TextView cancelView = (TextView) view.findViewById(R.id.editor_id_action_cancel);
            TextView doneView = (TextView) view.findViewById(R.id.editor_id_action_done);
            TextView textCancelView = (TextView) view.findViewById(R.id.editor_id_text_action_cancel);
            TextView textDoneView = (TextView) view.findViewById(R.id.editor_id_text_action_done);
            TextView titleView = (TextView) view.findViewById(R.id.editor_id_title);
            if (cancelView != null) {
                cancelView.setOnClickListener(this);
            }
            if (doneView != null) {
                doneView.setOnClickListener(this);
            }
            if (textCancelView != null) {
                textCancelView.setOnClickListener(this);
            }
            if (textDoneView != null) {
                textDoneView.setOnClickListener(this);
            }
            if (titleView != null) {
                titleView.setOnClickListener(this);
            }
            // The 300 ms title fade is only collected here and started with the menu animators as
            // one set below.
            ValueAnimator titleAnimator = EditorAnimationUtils.createAlphaAnimator(this.mBottomActionBar, true, 300);
            animList.add(titleAnimator);
            this.mBottomActionBarContainer.addView(this.mBottomActionBar);
        } else {
            this.mBottomActionBarContainer.setVisibility(8);
        }
        this.mToolBarMenuContainer = (ViewGroup) this.mContainer.findViewById(R.id.toolbar_container);
        this.mToolBarCommonContainer = (ViewGroup) this.mContainer.findViewById(R.id.toolbar_common_container);
        if (getMenuLayoutId() != 0) {
            this.mToolBarMenuContainer.setVisibility(0);
            // Unlike the bottom bar, the menu layout is attached straight into the toolbar
            // container by inflate itself.
            View menuView = this.mLayoutInflater.inflate(getMenuLayoutId(), this.mToolBarMenuContainer, true);
            animList.add(EditorAnimationUtils.createAlphaAnimator(menuView, true, 300));
            // With menu animation the menu also slides from the dimension offset back to 0 while
            // it fades in.
            if (this.mIsMenuNeedAnimator) {
                int offset = this.mContext.getResources().getDimensionPixelSize(R.dimen.videoeditor_menu_animation_translate_x);
                animList.add(EditorAnimationUtils.createTranslationAnimator(menuView, false, offset, 0, 300));
            }
        } else {
            this.mToolBarMenuContainer.setVisibility(8);
        }
        // Runs even when both layout ids are 0 and the list is empty; the listener still ends in
        // onShowAnimationEnd().
        EditorAnimationUtils.startAnimationSet(animList, 300, 0, this.mAnimationListener);
        onShow();
        this.mEditorUIExecutor.setScheme(this, null);
    }

    /**
     * Requires show() to have created mContainer, since getToolBarContainer() looks the container
     * up inside it.
     */
    public void addToMajorMenuContainer(int layoutResId) {
        // The child-count check also keeps createChildAnimators from returning null to
        // startAnimationSet; existing menus fade out over 50 ms while the new one fades in over
        // 300 ms.
        if (getToolBarContainer().getChildCount() > 0) {
            EditorAnimationUtils.startAnimationSet(createChildAnimators(getToolBarContainer()));
        }
        // Inflated against the toolbar for its layout params but not attached, then added as the
        // container's last child.
        ViewGroup menuContainer = (ViewGroup) this.mLayoutInflater.inflate(layoutResId, getToolBarContainer(), false);
        getToolBarContainer().addView(menuContainer);
        EditorAnimationUtils.createAlphaAnimator(menuContainer, true, 300).start();
    }

    /**
     * Null root or null view makes both this and the removal below do nothing.
     */
    public void addExtraViewToRootView(View view, boolean isHasAnimation) {
        if (this.mRootView != null && view != null) {
            this.mRootView.addView(view);
            if (isHasAnimation) {
                EditorAnimationUtils.startAlphaAnimation(view, true, 0, 300, null);
            }
        }
    }

    public void removeExtraViewFromRootView(final View view, boolean isHasAnimation) {
        if (this.mRootView != null && view != null) {
            if (isHasAnimation) {
                // The view is removed only after its fade-out ends, and the root is re-checked
                // then in case it was cleared meanwhile.
                EditorAnimationUtils.startAlphaAnimation(view, false, 0, 300, new EditorAnimationUtils.OnEditorAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (EditorBaseUIController.this.mRootView != null) {
                            EditorBaseUIController.this.mRootView.removeView(view);
                        }
                    }
                });
            } else {
                this.mRootView.removeView(view);
            }
        }
    }

    public void onShow() {
        onAppUiStateChanged(this.mActivity.getCurrentAppUiConfig());
    }

    /**
     * The first call builds the EditorAppUiConfig and later calls update that same object in
     * place, so the executor always receives one shared instance.
     */
    public void onAppUiStateChanged(AppUiResponder.AppUiConfig config) {
        if (this.mAppUiConfig != null) {
            this.mAppUiConfig.updateConfig(config, false);
        } else {
            this.mAppUiConfig = new EditorAppUiConfig(config, false);
        }
        this.mEditorUIExecutor.onAppUiConfigChanged(this.mAppUiConfig);
    }

    /**
     * Always detaches the container, then clears the editor state's updated-list flag.
     */
    public void hide(boolean isNeedAnimation) {
        hide(isNeedAnimation, true);
        this.mEditorState.setHasUpdateList(false);
    }

    /**
     * Hiding the play/time group always hides the mute button too; both become GONE, not
     * INVISIBLE.
     */
    public void hidePlayButtonTimeContainer() {
        if (this.mPlayButtonTimeContainer != null) {
            this.mPlayButtonTimeContainer.setVisibility(8);
        }
        hideSoundMuteButton();
    }

    public void hideSoundMuteButton() {
        if (this.mSoundMuteButton != null) {
            this.mSoundMuteButton.setVisibility(8);
        }
    }

    /**
     * Lazy lookup inside mContainer, so calling it before show() has set the container throws.
     */
    public ViewGroup getBottomBarContainer() {
        if (this.mBottomActionBarContainer == null) {
            this.mBottomActionBarContainer = (ViewGroup) this.mContainer.findViewById(R.id.title_bar_container);
        }
        return this.mBottomActionBarContainer;
    }

    public ViewGroup getToolBarContainer() {
        if (this.mToolBarMenuContainer == null) {
            this.mToolBarMenuContainer = (ViewGroup) this.mContainer.findViewById(R.id.toolbar_container);
        }
        return this.mToolBarMenuContainer;
    }

    public ImageView getSoundMuteButton() {
        return this.mSoundMuteButton;
    }

    public TextView getVideoDurationTextView() {
        return this.mVideoDurationTextView;
    }

    public TextView getCurrentTimeTextView() {
        return this.mCurrentTimeTextView;
    }

    /**
     * The raw duration is first converted by getVideoCurrentUnitTime and then formatted with
     * milliseconds.
     */
    public void updateVideoDurationTextView(long duration) {
        if (this.mVideoDurationTextView != null) {
            this.mVideoDurationTextView.setText(VideoEditorHelper.formatTimeWithMillis(this.mContext, VideoEditorHelper.getVideoCurrentUnitTime(duration)));
        }
    }

    /**
     * Reads both the current and the total time from the engine on each call; the overload below
     * takes them from the caller.
     */
    public void updateCurrentTimeTextView() {
        if (this.mCurrentTimeTextView != null) {
            this.mCurrentTimeTextView.setText(VideoEditorHelper.formatTimeWithMillisByDuration(this.mContext, this.mVideoEditAbility.getCurrentTime(), this.mVideoEditAbility.getTotalTime()));
        }
    }

    public void updateCurrentTimeTextView(long currentTime, long duration) {
        if (this.mCurrentTimeTextView != null) {
            this.mCurrentTimeTextView.setText(VideoEditorHelper.formatTimeWithMillisByDuration(this.mContext, currentTime, duration));
        }
    }

    /**
     * Returns at once if show() never ran; otherwise the title and toolbar slots are emptied
     * either by 50 ms fades or immediately.
     */
    public void hide(boolean hasAnimator, boolean needRemove) {
        if (this.mContainer == null) {
            return;
        }
        ViewGroup tilteContainer = (ViewGroup) this.mContainer.findViewById(R.id.title_bar_container);
        ViewGroup toolbarContainer = (ViewGroup) this.mContainer.findViewById(R.id.toolbar_container);
        // Children are only faded here and not removed in this method; null lists from empty
        // containers are skipped.
        if (hasAnimator) {
            ArrayList<AutoRemovedViewAnimator> animatorList = new ArrayList<>();
            ArrayList<AutoRemovedViewAnimator> titleAnimators = createChildAnimators(tilteContainer);
            if (titleAnimators != null) {
                animatorList.addAll(titleAnimators);
            }
            ArrayList<AutoRemovedViewAnimator> toolbarAnimators = createChildAnimators(toolbarContainer);
            if (toolbarAnimators != null) {
                animatorList.addAll(toolbarAnimators);
            }
            EditorAnimationUtils.startAnimationSet(animatorList);
        } else {
            if (tilteContainer != null) {
                tilteContainer.removeAllViews();
            }
            if (toolbarContainer != null) {
                toolbarContainer.removeAllViews();
            }
        }
        // The container becomes INVISIBLE and is detached right away, without waiting for any
        // fades started above, and the root is asked to lay out again.
        if (needRemove) {
            this.mContainer.setVisibility(4);
            this.mRootView.removeView(this.mContainer);
            this.mRootView.requestLayout();
        }
    }

    /**
     * Returns null, not an empty list, for a null or childless container, so every caller must
     * check before using the result.
     */
    public final ArrayList<AutoRemovedViewAnimator> createChildAnimators(ViewGroup container) {
        if (container == null) {
            return null;
        }
        int childCount = container.getChildCount();
        if (childCount == 0) {
            return null;
        }
        ArrayList<AutoRemovedViewAnimator> animators = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            // Each child gets its own 50 ms fade-out, the same value as
            // ANIMATION_FADE_OUT_DURATION.
            ObjectAnimator alphaAnimator = EditorAnimationUtils.createAlphaAnimator(childView, false, 50);
            animators.add(new AutoRemovedViewAnimator(childView, alphaAnimator));
        }
        return animators;
    }

    /**
     * The button's selected state mirrors the engine: selected while playing with a pause
     * description, unselected otherwise with a play description; nothing happens if the layout had
     * no play button.
     */
    public void switchPlayButtonStatus() {
        if (this.mPlayButton != null) {
            if (this.mVideoEditAbility.isPlaying()) {
                GLog.d("EditorBaseUIController", "onPlayStatusChange() playing");
                this.mPlayButton.setSelected(true);
                this.mPlayButton.setContentDescription(this.mContext.getString(R.string.videoeditor_editor_pause_description));
                return;
            }
            GLog.d("EditorBaseUIController", "onPlayStatusChange() not playing");
            this.mPlayButton.setSelected(false);
            this.mPlayButton.setContentDescription(this.mContext.getString(R.string.videoeditor_editor_play_description));
        }
    }

    /**
     * The three ids name typed-array resources read in parallel; items are built only up to the
     * shortest array, so 5 icons, 5 selected icons and 4 titles give 4 items.
     */
    public ArrayList<EditorMenuItemViewData> initAdapterData(Context ctx, int iconsId, int selectIconsId, int titlesId) {
        ArrayList<EditorMenuItemViewData> dataArrayList = new ArrayList<>();
        int[] iconsArray = getResourceIdArrays(ctx, iconsId);
        int[] selectIconsArray = getResourceIdArrays(ctx, selectIconsId);
        int[] titlesArray = getResourceIdArrays(ctx, titlesId);
        int size = Math.min(Math.min(iconsArray.length, selectIconsArray.length), titlesArray.length);
        for (int i = 0; i < size; i++) {
            dataArrayList.add(new EditorMenuItemViewData(iconsArray[i], true, true, false, selectIconsArray[i], null, titlesArray[i], -1, null, "", 0, false, false, false));
        }
        return dataArrayList;
    }

    /**
     * Same parallel read and shortest-length rule as initAdapterData, producing TextViewData items
     * instead.
     */
    public ArrayList<TextViewData> initTextAdapterData(Context ctx, int iconsId, int selectIconsId, int titlesId) {
        ArrayList<TextViewData> dataArrayList = new ArrayList<>();
        int[] iconsArray = getResourceIdArrays(ctx, iconsId);
        int[] selectIconsArray = getResourceIdArrays(ctx, selectIconsId);
        int[] titlesArray = getResourceIdArrays(ctx, titlesId);
        int size = Math.min(Math.min(iconsArray.length, selectIconsArray.length), titlesArray.length);
        for (int i = 0; i < size; i++) {
            dataArrayList.add(new TextViewData(iconsArray[i], true, true, false, selectIconsArray[i], null, titlesArray[i], -1, null, 0));
        }
        return dataArrayList;
    }

    /**
     * An entry that is not a resource reference reads as 0, and the TypedArray is recycled once
     * the ids are copied out.
     */
    public int[] getResourceIdArrays(Context ctx, int arraysId) {
        TypedArray ta = ctx.getResources().obtainTypedArray(arraysId);
        int length = ta.length();
        int[] ids = new int[length];
        for (int i = 0; i < length; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }

    public BottomActionBar getBottomActionBar() {
        // Null until show() has inflated a bottom title layout.
        return this.mBottomActionBar != null ? this.mBottomActionBar : null;
    }

    /**
     * -1 means no adapter has been set.
     */
    public int getCurrentSelection() {
        return this.mAdapter != null ? this.mAdapter.getSelectedPosition() : -1;
    }

    /**
     * Fills rect by the best source available: global visible bounds, then parent-relative bounds
     * once laid out, then margins plus measured size, then measured size alone at 0,0.
     */
    public boolean getGlobalRect(View view, Rect rect) {
        if (view == null) {
            GLog.e("EditorBaseUIController", "getGlobalRect: view == null");
            return false;
        }
        if (view.getGlobalVisibleRect(rect)) {
            return true;
        }
        // When not visible on screen but laid out, the rect holds coordinates in the parent, not
        // the window, and true is still returned.
        if (view.isLaidOut()) {
            GLog.d("EditorBaseUIController", "getGlobalRect: getGlobalVisibleRect fail,use getXXX");
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            return true;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            GLog.d("EditorBaseUIController", "getGlobalRect: getGlobalVisibleRect fail,use MarginLayoutParams");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            rect.set(mp.leftMargin, mp.topMargin, mp.leftMargin + view.getMeasuredWidth(), mp.topMargin + view.getMeasuredHeight());
        } else {
            GLog.w("EditorBaseUIController", "getGlobalRect: getGlobalVisibleRect fail,use Measured size,it will lost top,left");
            rect.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Only the last two fallbacks can return false, and only when a measured side is 0, for
        // example before the first measure pass.
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            return true;
        }
        return false;
    }

    public boolean isLandscapeLayout(AppUiResponder.AppUiConfig config) {
        return EditorUIConfig.isEditorLandscape(config);
    }

    /**
     * True when the current window height converts to at most 540 dp; a result of exactly 540
     * counts as landscape and 541 does not.
     */
    public boolean isLandscapeLayoutByHeight(AppUiResponder.AppUiConfig appUIState) {
        Integer height = (Integer) appUIState.getWindowHeight().getCurrent();
        return ScreenUtils.pixelToDp(height.intValue()) <= 540;
    }

    /**
     * Only move animations become instant; add, remove and change animations keep their durations,
     * and a list without an item animator is left alone.
     */
    public void closeDefaultMoveAnimator(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setMoveDuration(0L);
        }
    }

    /**
     * Returns null for a null view; otherwise a 150 ms fade-in that waits 267 ms and makes the
     * view VISIBLE only when it actually starts, so it does not pop in early.
     */
    public ValueAnimator getTimeViewAnimator(final View view) {
        if (view == null) {
            return null;
        }
        ValueAnimator alphaAnimator = EditorAnimationUtils.createAlphaAnimator(view, true, 150);
        alphaAnimator.setInterpolator(new COUIEaseInterpolator());
        alphaAnimator.setStartDelay(267L);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(0);
            }
        });
        return alphaAnimator;
    }

    /**
     * Drives interpolatePadding from 0 to 1 over 417 ms with the shared interpolator; start and
     * end listeners pin the exact origin and end padding, and since Android calls onAnimationEnd
     * after a cancel, a cancelled run also snaps to the end padding.
     */
    public ValueAnimator getVideoEditorViewAnimator(final View view, final List<Integer> origin, final List<Integer> end) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(417L);
        animator.setInterpolator(DEFAULT_INTERPOLATOR);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                EditorBaseUIController.this.interpolatePadding(view, 0.0f, origin, end);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EditorBaseUIController.this.interpolatePadding(view, 1.0f, origin, end);
            }
        });
        // Each frame hands the animated fraction to interpolatePadding, so both lists must have at
        // least four entries or nothing moves.
        animator.addUpdateListener(animation -> interpolatePadding(view, (Float) animation.getAnimatedValue(), origin, end));
        return animator;
    }

    // Sets the view's padding (left, top, right, bottom) to origin + (end - origin) * value.
    public final void interpolatePadding(View targetView, float value, List<Integer> origin, List<Integer> end) {
        // Shorter or null lists leave the padding untouched; extra entries past the fourth are
        // ignored.
        if (origin != null && origin.size() >= 4 && end != null && end.size() >= 4) {
            List<Integer> resultPadding = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                int originPadding = origin.get(i).intValue();
                // The float result is truncated toward zero: origin 10, end 30 at 0.5 gives 20,
                // and origin 0, end 5 at 0.5 gives 2.5, stored as 2.
                resultPadding.add(Integer.valueOf((int) (((float) (end.get(i).intValue() - originPadding)) * value + originPadding)));
            }
            targetView.setPadding(resultPadding.get(0).intValue(), resultPadding.get(1).intValue(), resultPadding.get(2).intValue(), resultPadding.get(3).intValue());
        }
    }
}
