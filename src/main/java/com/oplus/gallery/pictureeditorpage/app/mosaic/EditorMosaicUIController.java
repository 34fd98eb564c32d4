/*
 * Builds and drives the mosaic tool's toolbar: a pattern list, a stroke-size seek bar popup and,
 * when constructed as sensitive, auto/manual mode buttons, a privacy mosaic toggle and the auto
 * model's download state shown on the auto button. onViewCreated inflates these views, wires the
 * menu adapter and popup, and calls refreshConfig, which fills the index-to-pattern BiMap for the
 * current page on first use and selects the remembered index. Entering the auto page rebuilds the
 * menu data, shows or creates the privacy layout and animates the toolbar offset through
 * animateLayout, which keeps both mode buttons unclickable until the animation ends. Model
 * download callbacks hand their UI work to the activity's UI thread, and destroyView removes the
 * added views, listeners, popups and the updater listener.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.res.ResourcesCompat;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.button.COUILoadingButton;
import com.garberex.appcompat.poplist.COUIPopupWindow;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.garberex.appcompat.tooltips.COUIToolTips;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.oplus.aiunit.vision.LayoutChangeDispatcher;
import com.oplus.aiunit.vision.MosaicModeClickListener;
import com.oplus.aiunit.vision.MosaicMarginSetter;
import com.oplus.aiunit.vision.MosaicMenuAdapter;
import com.oplus.aiunit.vision.AutoMosaicProgressTask;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.ModelUpdateUiTask;
import com.oplus.aiunit.vision.MultiActionRunnable;
import com.oplus.aiunit.vision.MultiAnimatorUpdateListener;
import com.oplus.aiunit.vision.MultiCallbackAdapter;
import com.oplus.aiunit.vision.MultiTargetCallback;
import com.oplus.aiunit.vision.ResultDispatcher;
import com.oplus.aiunit.vision.SwitchTouchListener;
import com.oplus.aiunit.vision.ViewDispatchRunnable;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.business_lib.template.editor.widget.VerticalWrapperLayout;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer;
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback;
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper;
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelperKt;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelUpdateListener;
import com.oplus.gallery.photoeditor.widget.DownloadState;
import com.oplus.gallery.photoeditor.widget.EditorDownloadProgressButton;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.mosaic.download.AutoMosaicModelUpdater;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;
import com.oplus.gallery.pictureeditorpage.widget.ScannerLineView;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 马赛克UIController
 *
 */
public class EditorMosaicUIController extends EditorBaseUIController {

    /**
     * 选择马赛克效果回调
     */
    public interface OnMosaicChosenListener {
        /**
         * 马赛克效果改变回调
         *
         * @param style 马赛克效果 {@link  MosaicEntry.Pattern}
         */
        void onStyleChosen(MosaicEntry.Pattern style);

        /**
         * 马赛克笔触大小改变
         *
         * @param strokeSize 马赛克画笔大小
         */
        void onStrokeSizeChange(int strokeSize);
    }

    /**
     * 自动马赛克选中监听
     */
    public interface OnAutoMosaicChosenListener {
        /**
         * Values passed to onMosaicModeChanged; enterAutoMosaicPage sends MOSAIC_MODE_AUTO after
         * setting its page flag and updating the buttons.
         */
        int MOSAIC_MODE_AUTO = 0;
        int MOSAIC_MODE_MANUAL = 1;

        /**
         * Values passed to onPrivacyMosaicStateChanged; note the checked state is 0, not 1.
         */
        int STATE_CHECKED = 0;
        int STATE_UNCHECKED = 1;

        /**
         * 马赛克模式更改回调
         *
         * @param choice 马赛克模式 {@link #MOSAIC_MODE_AUTO} or
         *               {@link #MOSAIC_MODE_MANUAL}
         */
        @MainThread
        void onMosaicModeChanged(int choice);

        /**
         * 隐私马赛克状态改变
         *
         * @param state {@link #STATE_CHECKED} or
         *               {@link #STATE_UNCHECKED}
         */
        @MainThread
        void onPrivacyMosaicStateChanged(int state);
    }

    private static final String TAG = "EditorMosaicUIController";

    // 手动马赛克补充模式按钮
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public COUILoadingButton mManualMosaicBtn;

    // 自动马赛克模式按钮
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public EditorDownloadProgressButton mAutoMosaicBtn;

    // 自动/手动马赛克按钮容器
    public LinearLayout mMosaicButtonLayout;

    // 菜单适配器
    public EditorMenuAdapter<EditorMenuItemViewData> mMenuAdapter;

    // 隐私马赛克按钮容器
    public LinearLayout mPrivacyMosaicLayout;

    // 隐私马赛克按钮
    public View mPrivacyMosaicView;

    // 选中状态变更回调
    public OnMosaicChosenListener mOnMosaicChosenListener;

    // 自动马赛克逻辑选中回调
    public OnAutoMosaicChosenListener mOnAutoMosaicChosenListener;

    // 隐私马赛克布局长边尺寸
    public int mPrivacyLayoutLongSize = mResources.getDimensionPixelSize(R.dimen.picture3d_privacy_mosaic_layout_long_size);

    // 隐私马赛克布局距离左边的最小偏移
    public int mPrivacyLayoutMargin = mResources.getDimensionPixelSize(R.dimen.picture3d_privacy_mosaic_margin);

    // 隐私马赛克布局距离上边的最小偏移
    public int mToolbarMargin = mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_toolbar_margin);

    // 工具栏布局
    public RelativeLayout mToolbarLayout = null;

    // 当前选中的马赛克特效
    public MosaicEntry.Pattern mCurrentPattern;

    // 只记录用户选择的马赛克特效的位置，返回到自动马赛克页面是记忆位置
    public int mCurrentIndex = 0;

    // 切换页面时记忆的位置
    public int mLastIndex = 0;

    // 马赛克尺寸
    public MosaicEntry.MosaicSize mMosaicSize;

    // 马赛克气泡
    public COUIToolTips mToolTips;

    // 工具栏布局切换动画
    public ValueAnimator mLayoutAnimator = null;

    // 模型下载监听
    public final ModelUpdateListener mModelUpdateListener = new AutoMosaicModelListener();

    /**
     * Follows the auto mosaic model's download and install; the UI steps it posts reach the
     * controller through controller.
     */
    public class AutoMosaicModelListener implements ModelUpdateListener {
        public final EditorMosaicUIController controller = EditorMosaicUIController.this;

        /**
         * A cancelled download puts the button back into the same -1 state that onViewCreated
         * shows when a download is still needed.
         */
        @Override
        public void onDownloadCancel() {
            showDownloadState(MODEL_DOWNLOADING);
        }

        @Override
        public void onInstallSuccess() {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise, so view work stays on the main thread whichever thread the updater calls
            // back on; install success uses task code 0.
            mPictureContext.getActivity().runOnUiThread(new ModelUpdateUiTask(this, 0));
        }

        @Override
        public void onInstallFail(int errorCode) {
            // Error codes go straight to showDownloadState, which does its own hand-off to the UI
            // thread, so no runOnUiThread is needed here.
            showDownloadState(errorCode);
        }

        @Override
        public void onDownloadSuccess(int modelId) {
            // Download success reuses the task type used for install success, with code 1 instead
            // of 0.
            mPictureContext.getActivity().runOnUiThread(new ModelUpdateUiTask(this, 1));
        }

        @Override
        public void onDownloading(long current, long allBytes) {
            // Each progress callback posts its own task carrying the bytes so far and the total,
            // so frequent callbacks queue one task each.
            mPictureContext.getActivity().runOnUiThread(new AutoMosaicProgressTask(this, current, allBytes));
        }

        @Override
        public void onDownloadFail(int errorCode) {
            showDownloadState(errorCode);
        }
    }


    public PopupWindow.OnDismissListener mOnDismissListener = null;

    // 菜单选项点击监听
    public final BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> mMenuItemClickListener = new BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData>() {
        @Override
        public void onItemClick(View view, int position, EditorMenuItemViewData item) {
            // On the auto page a tap never opens the stroke popup; on the manual page a tap
            // reopens it when it was closed, for example after a dismissal by touch.
            if (!isInAutoMosaicPage() && !isSeekBarPopupShowing(mSeekBarPopup)) {
                showSeekBarPopup();
            }
        }

        @Override
        public void onItemSelected(View view, int position, EditorMenuItemViewData item) {
            // Saved before selectPattern so refreshConfig's index swap can bring this choice back
            // when the user returns to this page.
            mCurrentIndex = position;
            dismissToolTips();
            selectPattern(position);
            // A manual (non-sensitive) controller opens the popup on each new selection; a
            // sensitive controller does not open it here.
            if (!mSensitive && !isSeekBarPopupShowing(mSeekBarPopup)) {

                showSeekBarPopup();
            }
        }

        @Override
        public void onItemUnselected(View view, int position, EditorMenuItemViewData item) {
            // Only the sensitive controller closes the popup when an item loses selection; the
            // manual controller keeps it open between picks.
            if (mSensitive) {
                dismissSeekBarPopup(mSeekBarPopup);
            }
        }

    };

    // 该参数代表是否用户处于自动马赛克页面， true：是， false：否
    public boolean mIsAutoMosaicPage = false;

    // 为true时用来标识自动马赛克相关的按钮视图，如果为false时用来标识手动马赛克效果
    public boolean mSensitive = false;

    // Key为手动马赛克效果index，Value为MosaicEntry.Pattern
    public BiMap<Integer, MosaicEntry.Pattern> mManualPatternMap = HashBiMap.create();

    // Key为自动马赛克效果index，Value为MosaicEntry.Pattern
    public BiMap<Integer, MosaicEntry.Pattern> mAutoPatternMap = HashBiMap.create();

    // seek bar 弹窗布局
    public MosaicSeekBarPopup mSeekBarPopup;

    // 该参数代表是否是横屏， true：是， false：否
    public boolean mIsLandscape;

    // 横屏时弹窗距离列表的margin
    public int mPopupMarginLandscape;

    // 竖屏时弹窗距离列表的margin
    public int mPopupMarginPortrait;

    // 马赛克扫描条
    public ScannerLineView mScannerLineView = null;

    // 本次打开马赛克页面选中的马赛克特效index
    public int mSelectedIndex = -1;

    // 隐私马赛克布局大小监听
    public View.OnLayoutChangeListener mPrivacyLayoutChangeListener = null;

    // 当前支持的特性
    public int mSupportStatus = 0;

    // 模型下载中
    private static final int MODEL_DOWNLOADING = -1;

    public final IAlertChainFinishCallback mAlertChainFinishCallback = new MultiCallbackAdapter(this, 1);

    public final AlertChainDataDeliverer<Bundle> mAlertChainDataDeliverer = new AlertChainDataDeliverer<>(new Bundle());

    /**
     * 构造方法
     *
     * @param context    图片上下文
     * @param container  子页面布局父容器，用于控制该工具下的显示内容
     * @param editorState 编辑子工具状态
     * @param sensitive  代表是否为隐私马赛克 true代表为隐私马赛克所需要的视图 false代表为手动马赛克视图
     */
    public EditorMosaicUIController(PictureContext context, ViewGroup container, EditorBaseState editorState, boolean sensitive) {
        // Field initializers such as mPrivacyLayoutLongSize read mResources, and Java runs them
        // right after this super call returns, so the base constructor must already have set
        // mResources.
        super(context, container, editorState);
        this.mSensitive = sensitive;
        // Both list ids are listed, so the same set covers the auto and manual toolbar layouts
        // together with the seek bar views inside the popup.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.toolbar_layout, R.id.auto_mosaic_pattern_horizontal_list, R.id.mosaic_horizontal_list, R.id.seekBar_layout, R.id.mosaic_stroke_seek_bar);
        // mSeekBarPopupHeight is final, so it must be set here; updatePopupSize uses it as the
        // popup's short side in either orientation.
        mSeekBarPopupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.picture3d_seek_bar_pop_window_height);
    }

    /**
     * 进入自动马赛克页面，并移动工具栏布局
     */
    public final void enterAutoMosaicPage() {
        // Repeat calls return here, so the mode listener and the layout animation fire once per
        // entry.
        if (mIsAutoMosaicPage) {
            return;
        }
        mIsAutoMosaicPage = true;
        dismissToolTips();
        // Must come after the flag is set, because updateMosaicButtons picks which button to show
        // as selected from mIsAutoMosaicPage.
        updateMosaicButtons();
        if (mOnAutoMosaicChosenListener != null) {
            mOnAutoMosaicChosenListener.onMosaicModeChanged(OnAutoMosaicChosenListener.MOSAIC_MODE_AUTO);
        }
        // refreshMenuData also reads the flag: it switches to the auto id and icon arrays and,
        // through refreshConfig, swaps in the index remembered for the auto page.
        refreshMenuData();
        // The privacy layout is inflated on the first entry and afterwards only made visible
        // again, which keeps its selected and enabled state.
        if (mPrivacyMosaicLayout != null) {
            mPrivacyMosaicLayout.setVisibility(View.VISIBLE);
        } else {
            addPrivacyMosaicView(PhotoEditorUIScheme.isEditorLandscape(mContext));
        }
        RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        // getListOffset returns twice the list's inset inside the toolbar, so halving it gives the
        // current inset used as the animation start.
        int from = getListOffset() / 2;
        boolean isMoved = isPrivacyLayoutMoved();
        RelativeLayout.LayoutParams privacyLp = (RelativeLayout.LayoutParams) mPrivacyMosaicLayout.getLayoutParams();
        int to;
        // Both branches end at the privacy layout's long side plus its start margin (top margin in
        // landscape); with a 100 px long side and a 40 px margin, to is 140 px whichever branch
        // runs, because getPrivacyLayoutOffset adds the margin only when the layout has not moved.
        if (isMoved) {
            if (mIsLandscape) {
                to = mPrivacyLayoutLongSize + privacyLp.topMargin;
            } else {
                to = privacyLp.getMarginStart() + mPrivacyLayoutLongSize;
            }
        } else {
            to = getPrivacyLayoutOffset();
        }
        RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        // The centering rule is removed so the list is not pulled back to the centre while the
        // animated margin moves the toolbar; updateListLayoutRule adds it back on reset.
        if (mIsLandscape) {
            listLp.removeRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            listLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // Each animated value is handed to MosaicMarginSetter together with toolbarLp, and
        // ResultDispatcher receives the final value when the animation ends.
        animateLayout(from, to, true, new MosaicMarginSetter(this, toolbarLp), new ResultDispatcher(this, to, toolbarLp, 2));
    }

    // 列表相对工具栏布局的偏移（两倍）
    public final int getListOffset() {
        // Global rects of the toolbar and the list give the list's inset along the list axis; a
        // view that is not visible leaves its rect empty, which falls into the zero branch.
        Rect rect = new Rect();
        mToolbarLayout.getGlobalVisibleRect(rect);

        Rect listRect = new Rect();
        mListView.getGlobalVisibleRect(listRect);

        int mosaicTranslation;
        // Tall list in landscape uses the top difference, a wide list uses the left difference,
        // and a square or empty list gives 0; for example a list at top 300 inside a toolbar at
        // top 100 gives 200, returned as 400.
        if (mIsLandscape && listRect.height() > listRect.width()) {
            mosaicTranslation = listRect.top - rect.top;
        } else if (listRect.width() > listRect.height()) {
            mosaicTranslation = listRect.left - rect.left;
        } else {
            mosaicTranslation = 0;
        }
        return mosaicTranslation * 2;
    }

    /**
     * Distance from one item to the next along the list axis; addPrivacyMosaicView adds it to the
     * list offset so the privacy layout sits one item step further along.
     */
    public final int getItemStep() {
        int itemSpacing = mListView.getItemSpacing();
        int itemSize = mIsLandscape ? mListView.getItemHeight() : mListView.getItemWidth();
        return itemSpacing + itemSize;
    }

    public MosaicEntry.Pattern getCurrentPattern() {
        return mCurrentPattern;
    }

    public MosaicEntry.MosaicSize getCurrentSize() {
        return mMosaicSize;
    }

    /*
     * SharePreferenceKey:AUTO_MOSAIC_TIPS_SHOW_COUNT 自动马赛克气泡tips已展示次数
     * */
    public int getTipsShowCount() {
        // -1 marks a failed read (no context or no config ability), which isTipsCanShow treats as
        // "do not show".
        Context context = ContextGetter.context;
        if (context == null) {
            return -1;
        }
        IConfigAbility configAbility = ((GalleryApplication) context).getAppAbility(IConfigAbility.class);
        if (configAbility == null) {
            GLog.w(TAG, "getTipsShowCount, configAbility is null");
            return -1;
        }
        // A missing key reads as 0, and a null result is also mapped to 0 below; the ability is
        // closed after each read, so every call fetches a new one.
        Integer showCount = configAbility.getIntConfig("AUTO_MOSAIC_TIPS_SHOW_COUNT", 0);
        configAbility.close();
        return showCount != null ? showCount : 0;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_mosaic;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        // The sensitive toolbar uses a taller container dimen to leave room for the mode buttons
        // and the privacy toggle.
        if (mSensitive) {
            return R.dimen.picture3d_auto_mosaic_container_bar_height;
        } else {
            return R.dimen.picture3d_mosaic_container_bar_height;
        }
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig appUiConfig) {
        if (mSensitive) {
            // The layout is chosen by both mode and orientation, giving four toolbar layouts.
            return EditorUIConfig.isEditorLandscape(appUiConfig) ?
                    R.layout.picture3d_editor_auto_mosaic_toolbar_landscape :
                    R.layout.picture3d_editor_auto_mosaic_toolbar;
        } else {
            return EditorUIConfig.isEditorLandscape(appUiConfig) ?
                    R.layout.picture3d_editor_mosaic_toolbar_landscape :
                    R.layout.picture3d_editor_mosaic_toolbar;
        }
    }

    /**
     * 初始化菜单项
     */
    public final List<EditorMenuItemViewData> buildMenuData() {

        // Manual id and icon arrays are the default; the auto page swaps both, but the text array
        // is shared, so the two id arrays are expected to line up with it by position.
        int styleIds = R.array.picture3d_editor_array_manual_mosaic_style_id_array;
        int styleIcons = R.array.picture3d_editor_array_manual_mosaic_style_icon_array;
        if (mIsAutoMosaicPage) {
            styleIds = R.array.picture3d_editor_array_auto_mosaic_style_id_array;
            styleIcons = R.array.picture3d_editor_array_auto_mosaic_style_icon_array;
        }
        int styleTexts = R.array.picture3d_editor_array_mosaic_style_text_id_array;
        // The id array used here is the same one refreshConfig turns into pattern map keys, so
        // menu positions and map indices agree.
        return EditorUIConfig.initEditorMenuAdapterData(mContext, styleIds, styleIcons, styleTexts);
    }

    public boolean hasScanAnimPlayed() {
        // Unlike pause and resume this does not null-check mScannerLineView, so it may only be
        // called once the scanner line exists.
        return mScannerLineView.hasScanAnimPlayed();
    }

    public final int getPrivacyLayoutOffset() {
        // Offset from the toolbar start to just past the privacy layout; the margin is added only
        // while the layout sits at its clamped minimum, for example long side 100 and start margin
        // 24 give 124.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPrivacyMosaicLayout.getLayoutParams();
        int privacyOffset = mPrivacyLayoutLongSize;
        if (!isPrivacyLayoutMoved()) {
            privacyOffset += mIsLandscape ? layoutParams.topMargin : layoutParams.getMarginStart();
        }
        return privacyOffset;
    }

    public boolean isInAutoMosaicPage() {
        return mIsAutoMosaicPage;
    }

    public boolean isPrivacyMosaicSelected() {
        // A privacy view that was never created counts as not selected.
        return mPrivacyMosaicView != null && mPrivacyMosaicView.isSelected();
    }

    public boolean isTipsCanShow() {
        // 自动马赛克气泡tips总共最多展示5次
        int showCount = getTipsShowCount();
        // At most 5 shows in total, and -1 from a failed read also blocks the tips; after that the
        // per-day check decides.
        if (showCount == -1 || showCount >= 5) {
            return false;
        }
        // 自动马赛克气泡tips每日只展示1次
        return tipsCanShowToday();
    }

    /*
     * SharePreferenceKey:is_need_download_auto_mosaic_model 是否需要下载马赛克模型
     * */
    public final boolean isNeedDownloadModel() {
        // A missing context or config ability yields false, so onViewCreated shows the button as
        // finished instead of starting a download state.
        Context context = ContextGetter.context;
        if (context == null) {
            return false;
        }
        IConfigAbility configAbility = ((GalleryApplication) context).getAppAbility(IConfigAbility.class);
        if (configAbility == null) {
            GLog.w(TAG, "[isNeedDownloadAutoMosaicModel], configAbility is null");
            return false;
        }
        Boolean isNeed = configAbility.getBooleanConfig("is_need_download_auto_mosaic_model", false);
        configAbility.close();
        return isNeed;
    }

    /**
     * True while the user has not yet allowed the model's download from the server, so the
     * agreement and privacy prompts come before it.
     */
    public final boolean needAuthorize() {
        // A missing context or privacy ability is treated as still needing authorization.
        Context context = ContextGetter.context;
        if (context == null) {
            return true;
        }
        IPrivacyAuthorizingAbility privacyAbility = ((GalleryApplication) context).getAppAbility(IPrivacyAuthorizingAbility.class);
        if (privacyAbility == null) {
            return true;
        }
        Boolean authorized = privacyAbility.isPrivacyAuthorized("authorize_request_server_update_and_download");
        IOUtils.closeQuietly(privacyAbility);
        // Boolean.TRUE.equals makes a null answer count as not authorized.
        return !Boolean.TRUE.equals(authorized);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public boolean isSeekBarPopupShowing(MosaicSeekBarPopup popup) {
        // A popup that was never created counts as not showing, so callers can pass the field
        // before onViewCreated.
        return popup != null && popup.isShowing();
    }

    public final void addAutoMosaicButtons() {
        // Landscape hosts the buttons in the root view, portrait in the toolbar container; a view
        // can have only one parent, so the buttons are removed from the other group first, and
        // nothing happens when they already sit in the right one.
        ViewParent parent = mMosaicButtonLayout.getParent();
        ViewGroup rootGroup = mIsLandscape ? mRootView : mToolBarContainer;
        if (parent != rootGroup && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mMosaicButtonLayout);
        } else if (parent == rootGroup) {
            return;
        }
        // Fresh layout params are built on each move because the rules and bottom margin differ
        // between the two hosts.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_mosaic_height));
        if (mIsLandscape) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.bottomMargin = mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_button_margin_bottom_landscape);
            mMosaicButtonLayout.setLayoutParams(lp);
            // Landscape also places the buttons above the title container before they are added to
            // the root view.
            PhotoEditorUIScheme.configViewRuleAboveTitleContainer(mMosaicButtonLayout);
            addExtraViewToRootView(mMosaicButtonLayout, false, true);
        } else {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_button_margin_bottom_portrait);
            mMosaicButtonLayout.setLayoutParams(lp);
            mToolBarContainer.addView(mMosaicButtonLayout);
        }
    }

    public final void updateMosaicButtons() {
        // start is the button of the current page and gets the selected look; the other gets the
        // normal look, both without animation since allowAnim is false.
        COUILoadingButton startBtn = mAutoMosaicBtn;
        COUILoadingButton endBtn = mManualMosaicBtn;
        if (!mIsAutoMosaicPage) {
            startBtn = mManualMosaicBtn;
            endBtn = mAutoMosaicBtn;
        }
        updateMosaicIcon(startBtn, true, false);
        updateMosaicIcon(endBtn, false, false);
        startBtn.setTextColor(mResources.getColor(R.color.picture3d_mosaic_button_selected_color, null));
        endBtn.setTextColor(mResources.getColor(R.color.picture3d_mosaic_button_unselected_color, null));
    }

    public final void refreshMenuData() {
        // With no adapter yet only the popup dismissal below runs.
        if (mMenuAdapter != null) {
            List<EditorMenuItemViewData> menuData = buildMenuData();
            if (mIsAutoMosaicPage) {
                // 添加空白间距给自动马赛克控制入口
                EditorMenuItemViewData spaceViewData = new EditorMenuItemViewData();
                spaceViewData.setEnable(false);
                menuData.add(spaceViewData);
            }
            mMenuAdapter.setData(menuData);
            // refreshConfig swaps the remembered indices and re-selects, so each menu rebuild also
            // switches the saved position between pages.
            refreshConfig();
        }
        dismissSeekBarPopup(mSeekBarPopup);
    }

    public final void addPrivacyMosaicView(boolean isAddInLandscapeMode) {
        // With the flag set, an existing layout is removed and rebuilt for the new orientation;
        // without it, an existing layout is kept as is, and only a missing one is built.
        if (isAddInLandscapeMode && mPrivacyMosaicLayout != null) {
            mToolBarContainer.removeView(mPrivacyMosaicLayout);
        } else if (mPrivacyMosaicLayout != null) {
            return;
        }
        // 获取隐私马赛克按钮当前状态（横竖屏切换时保持原有状态）
        boolean selected = false;
        boolean enabled = false;
        // State is read from the old view before it is replaced, so an orientation change keeps
        // the toggle's selection and enablement.
        if (mPrivacyMosaicView != null) {
            selected = mPrivacyMosaicView.isSelected();
            enabled = mPrivacyMosaicView.isEnabled();
        }
        // Added once and kept across rebuilds; destroyView removes it from the container.
        if (mPrivacyLayoutChangeListener == null) {
            mPrivacyLayoutChangeListener = new LayoutChangeDispatcher(this, 16);
            mToolBarContainer.addOnLayoutChangeListener(mPrivacyLayoutChangeListener);
        }
        int resId = mIsLandscape ? R.layout.picture3d_editor_privacy_mosaic_layout_landscape : R.layout.picture3d_editor_privacy_mosaic_layout;
        // Inflated against the container so its layout params are RelativeLayout params, but not
        // attached until the explicit addView.
        mPrivacyMosaicLayout = (LinearLayout) mLayoutInflater.inflate(resId, mToolBarContainer, false);
        mToolBarContainer.addView(mPrivacyMosaicLayout);
        int listOffset = getListOffset();
        int interval = getItemStep();
        // Margin is half of listOffset + step, minus half the long side, but at least the minimum;
        // for example offset 200 and step 120 give 160 - 50 = 110 with a 100 px long side.
        updatePrivacyLayoutMargin(listOffset + interval);
        mPrivacyMosaicView = mPrivacyMosaicLayout.findViewById(R.id.privacy_mosaic_view);
        // An enabled old view passes on its selection; otherwise the new view is disabled, which
        // also covers the first build, where enabled stays false.
        if (enabled) {
            mPrivacyMosaicView.setSelected(selected);
        } else {
            mPrivacyMosaicView.setEnabled(false);
        }
        // Press feedback scales the view to a dedicated icon size in both directions.
        FeedbackAnimatorHelper helper = new FeedbackAnimatorHelper(mPrivacyMosaicView, 0);
        int scaleTo = mResources.getDimensionPixelSize(R.dimen.picture3d_privacy_mosaic_icon_animation_size);
        helper.setCustomScaleHeight(scaleTo);
        helper.setCustomScaleWidth(scaleTo);
        FeedbackAnimatorHelperKt.enablePressFeedback(helper, this.mPrivacyMosaicView);

        // Code 2 routes the click to the privacy toggle handling; the mode buttons use 0 and 1.
        mPrivacyMosaicView.setOnClickListener(new MosaicModeClickListener(this, 2));

    }

    /**
     * 自动马赛克选中通知
     *
     * @param pattern 当前选中马赛克特效
     */
    public void onAutoMosaicPatternChanged(MosaicEntry.Pattern pattern) {
        // pattern must already be a value of mAutoPatternMap, because the Integer looked up
        // through the inverse map is unboxed into an int.
        int patternIndex = mAutoPatternMap.inverse().get(pattern);
        // On the auto page the selection is shown at once; otherwise the index goes to mLastIndex,
        // which refreshConfig swaps into mCurrentIndex when the auto page is next entered.
        if (mIsAutoMosaicPage) {
            mCurrentIndex = patternIndex;
            mCurrentPattern = pattern;
            mMenuAdapter.select(patternIndex);
            mListView.smoothScrollToPosition(patternIndex);
        } else {
            mLastIndex = patternIndex;
        }
        GLog.d(TAG, "[onAutoMosaicPatternChanged] isAutoMosaicSelected:" + mIsAutoMosaicPage
                + ", currentIndex:" + patternIndex
                + ", currentPattern:" + pattern);
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int changeType, @NonNull EditorAppUiConfig
            uiConfig) {
        super.onUiConfigChanged(activity, changeType, uiConfig);
        boolean lastOrientation = mIsLandscape;
        boolean currentOrientation = EditorUIConfig.isEditorLandscape(uiConfig.getAppUiConfig());
        // 是否发生横竖屏切换
        boolean isOrientationChanged = currentOrientation != lastOrientation;

        mIsLandscape = currentOrientation;

        int orientation = EditorUIConfig.getListOrientation(uiConfig.getAppUiConfig());

        // 不是自动马赛克界面时，恢复一下底部控制区域的位置
        if (!mIsAutoMosaicPage) {
            resetToolbarLayout();
        }
        if (mToolBarContainer == null) {
            return;
        }
        // addPrivacyMosaicView rebuilds only when the orientation really changed; otherwise it
        // returns at once, and the tooltips are laid out again in either case.
        if (mPrivacyMosaicLayout != null && mIsAutoMosaicPage) {
            addPrivacyMosaicView(isOrientationChanged);
            if (mToolTips != null) {
                showToolTips();
            }
        }

        // Moves the mode buttons between root view and toolbar container to match the new
        // orientation.
        if (mMosaicButtonLayout != null) {
            addAutoMosaicButtons();
        }
        mIsLandscape = currentOrientation;

        // Only the auto pattern list is found by this id; the manual list id is not looked up
        // here.
        EditorLinearListView listView = (EditorLinearListView) mToolBarContainer.findViewById(R.id.auto_mosaic_pattern_horizontal_list);
        if (listView != null) {
            listView.setOrientation(orientation);
        }

        if (mSeekBarPopup != null) {
            mSeekBarPopup.wrapperLayout.setOrientation(orientation);
        }
    }

    @Override
    public void onViewCreated() {
        // Runs IdleTrimTask on the IO dispatcher in the app-wide scope, so it does not block view
        // creation.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 10
        ));
        mIsLandscape = PhotoEditorUIScheme.isEditorLandscape(mContext);
        // 获取马赛克支持特性
        if (mEditorState instanceof EditorMosaicState) {
            mSupportStatus = ((EditorMosaicState) mEditorState).getSupportStatus();
        }


        if (!mSensitive) {
            GLog.d(TAG, "[checkIfNeedInitMosaicView] can't init mosaic button because is is not sensitive");
        } else {
            // Inflated without a parent; addAutoMosaicButtons attaches it to the host that fits
            // the orientation.
            mMosaicButtonLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.picture3d_editor_auto_mosaic_button, null, false);
            mAutoMosaicBtn = mMosaicButtonLayout.findViewById(R.id.auto_mosaic_btn);
            mManualMosaicBtn = mMosaicButtonLayout.findViewById(R.id.manual_mosaic_btn);
            mAutoMosaicBtn.setOnClickListener(new MosaicModeClickListener(this, 0));
            mManualMosaicBtn.setOnClickListener(new MosaicModeClickListener(this, 1));

            // 初始化自动马赛克模型状态
            if (mSupportStatus == 102) {
                Context context = ContextGetter.context;
                boolean isSupportAutoMosaic = false;
                if (context != null) {
                    IConfigAbility configAbility = ((GalleryApplication) context).getAppAbility(IConfigAbility.class);
                    if (configAbility != null) {
                        // A missing key defaults to true, so auto mosaic counts as supported
                        // unless the config says otherwise.
                        Boolean supportConfig = configAbility.getBooleanConfig("is_support_auto_mosaic", true);
                        configAbility.close();
                        isSupportAutoMosaic = supportConfig;
                    } else {
                        GLog.w(TAG, "[isSupportAutoMosaic], configAbility is null");
                    }
                }
                if (isSupportAutoMosaic) {
                    // 检查是否需要下载自动马赛克模型
                    if (isNeedDownloadModel()) {
                        // -1 shows the download icon; the listener is registered with the shared
                        // updater singleton and cleared again in destroyView.
                        showDownloadState(MODEL_DOWNLOADING);
                        AutoMosaicModelUpdater.INSTANCE.setListener(mModelUpdateListener);
                    } else {
                        showDownloadFinished();
                    }
                } else {
                    // 不支持自动马赛克时显示错误状态
                    showDownloadState(115);
                }
            } else {
                showDownloadFinished();
            }
            addAutoMosaicButtons();
            updateMosaicButtons();
        }

        // The list id follows the mode; the manual list also has over-scroll turned off.
        if (!mSensitive) {
            mListView = (EditorLinearListView) mToolBarContainer.findViewById(R.id.mosaic_horizontal_list);
            mListView.setOverScrollEnable(false);
        } else {
            mListView = (EditorLinearListView) mToolBarContainer.findViewById(R.id.auto_mosaic_pattern_horizontal_list);
            // On first creation mPrivacyMosaicView is still null, so this is a no-op; the
            // later-built view starts disabled on its own in addPrivacyMosaicView.
            disablePrivacyMosaic();
        }
        mListView.setClipToPadding(false);
        mListView.setHorizontalFlingFriction(4f);
        List<EditorMenuItemViewData> menuData = buildMenuData();
        MosaicMenuAdapter adapter = new MosaicMenuAdapter(this, mContext, menuData);
        // Tapping the selected item again keeps it selected, so a pattern is always chosen.
        adapter.setCanUnselectCurrentPosition(false);
        adapter.setItemClickListener(mMenuItemClickListener);
        mListView.setAdapter(adapter);
        mMenuAdapter = adapter;

        // mToolbarLayout must be set before enterAutoMosaicPage or resetToolbarLayout use it.
        mToolbarLayout = (RelativeLayout) mToolBarContainer.findViewById(R.id.toolbar_layout);

        addThickSizeView();

        @LayoutRes int layoutId = R.layout.picture_3d_editor_mosaic_seekbar;
        View root = mLayoutInflater.inflate(layoutId, null);
        mPopupMarginLandscape = mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_seekbarwindow_margin_from_listview_landscape);
        mPopupMarginPortrait = mResources.getDimensionPixelSize(R.dimen.picture3d_mosaic_seekbarwindow_margin_from_listview_portrait);
        mSeekBarPopup = new MosaicSeekBarPopup(mContext, root);
        // The container may not be laid out yet, so showSeekBarPopup sizes the popup again each
        // time it opens.
        updatePopupSize();
        // Overrides the 0 progress set in the popup constructor with the default from resources.
        mSeekBarPopup.seekBar.setProgress(mResources.getInteger(R.integer.picture3d_bubble_seekbar_default_progress));
        // A sub-panel window that is not focusable, so the activity keeps key focus while the
        // popup is open.
        mSeekBarPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        mSeekBarPopup.setFocusable(false);
        mSeekBarPopup.setBackgroundDrawable(null);
        mSeekBarPopup.seekBar.setOnSeekBarChangeListener(new MosaicSizeSeekBarListener(this));
        // Code 11 selects the touch handling for the root view.
        mRootView.setOnTouchListener(new SwitchTouchListener(this, 11));
        // refreshConfig needs mMenuAdapter, which is set above.
        refreshConfig();
        // Created last, so getCurrentSize returns null until onViewCreated finishes.
        mMosaicSize = new MosaicEntry.MosaicSize();
    }

    public final void resetToolbarLayout() {
        if (mToolbarLayout != null) {
            // Zeroing both margins undoes what the enter animation moved; the list centering rules
            // come back through updateListLayoutRule.
            RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) mToolbarLayout.getLayoutParams();
            toolbarLp.topMargin = 0;
            toolbarLp.setMarginStart(0);
            mToolbarLayout.requestLayout();
        }
        if (mListView != null) {
            updateListLayoutRule();
        }
    }

    @Override
    public void dealOnPostLayout(boolean changed, int left, int top, int right, int bottom) {
        super.dealOnPostLayout(changed, left, top, right, bottom);
        // 布局变化时重新显示弹窗
        if (changed && isSeekBarPopupShowing(mSeekBarPopup)) {
            dismissSeekBarPopup(mSeekBarPopup);
            showSeekBarPopup();
        }
    }

    @Override
    public void pause(boolean manually) {
        super.pause(manually);
        // Only a running scan animation is paused or resumed; an idle scanner line is left alone.
        if (mScannerLineView != null && mScannerLineView.isAnimating()) {
            mScannerLineView.pause();
        }
    }

    @Override
    public void resume(boolean manually) {
        super.resume(manually);
        if (mScannerLineView != null && mScannerLineView.isAnimating()) {
            mScannerLineView.resume();
        }
        // Resuming on the manual page resets the toolbar, as onUiConfigChanged does.
        if (!mIsAutoMosaicPage) {
            resetToolbarLayout();
        }
    }

    public void removeScannerLine() {
        if (mScannerLineView != null) {
            // The animation is stopped before the view leaves the root view.
            mScannerLineView.stopAnimate();
            removeExtraViewFromRootView(mScannerLineView, false);
        }
    }

    @Override
    public void destroyView() {
        // ValueAnimator.cancel also calls onAnimationEnd, so the mode buttons become clickable
        // again and the end callback still runs.
        if (mLayoutAnimator != null && mLayoutAnimator.isRunning()) {
            mLayoutAnimator.cancel();
        }
        // The buttons may live in either the root view or the toolbar container, so both removals
        // are attempted; the privacy layout is removed here too.
        if (mMosaicButtonLayout != null) {
            removeExtraViewFromRootView(mMosaicButtonLayout, false);
            if (mToolBarContainer != null) {
                mToolBarContainer.removeView(mMosaicButtonLayout);
                mToolBarContainer.removeView(mPrivacyMosaicLayout);
            }
            mMosaicButtonLayout = null;
        }
        resetToolbarLayout();
        removeScannerLine();

        // Needs mToolBarContainer, so this must run before super.destroyView.
        mToolBarContainer.removeOnLayoutChangeListener(mPrivacyLayoutChangeListener);
        super.destroyView();

        dismissToolTips();
        dismissSeekBarPopup(mSeekBarPopup);
        if (mToolTips != null && mToolTips.isShowing()) {
            mToolTips.dismissImmediately();
        }
        // Clears the singleton's listener so it no longer calls into this controller after
        // teardown.
        AutoMosaicModelUpdater.INSTANCE.setListener(null);
    }

    public void disablePrivacyMosaic() {
        if (mPrivacyMosaicView != null) {
            mPrivacyMosaicView.setEnabled(false);
        }
    }

    public void dismissToolTips() {
        // The reference is dropped after dismissal, so later checks see no tooltips.
        if (mToolTips != null) {
            mToolTips.dismiss();
            mToolTips = null;
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void dismissSeekBarPopup(MosaicSeekBarPopup seekBar) {
        if (isSeekBarPopupShowing(seekBar)) {
            seekBar.dismiss();
        }
    }

    public void enablePrivacyMosaic() {
        if (mPrivacyMosaicView != null) {
            mPrivacyMosaicView.setEnabled(true);
        }
    }

    public final void showDownloadFinished() {
        // The finish state drops all compound drawables, removing the download icon set by
        // showDownloadState.
        mAutoMosaicBtn.setState(DownloadState.STATE_DOWNLOAD_FINISH);
        mAutoMosaicBtn.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置选中状态变更回调
     *
     * @param l 变更回调 {@link OnMosaicChosenListener}
     */
    public void setOnMosaicChosenListener(OnMosaicChosenListener l) {
        mOnMosaicChosenListener = l;
    }

    /**
     * 设置自动马赛克选择回调
     *
     * @param l 自动马赛克选择回调 {@link OnAutoMosaicChosenListener}
     */
    public void setOnAutoMosaicChosenListener(OnAutoMosaicChosenListener l) {
        mOnAutoMosaicChosenListener = l;
    }

    /**
     * 设置弹窗消失监听
     *
     * @param l {@link PopupWindow.OnDismissListener}
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        this.mOnDismissListener = l;
    }

    /**
     * 设置隐私马赛克按钮状态
     *
     * @param isOpen true:打开状态 or false:关闭状态
     */
    public void setPrivacyMosaicState(boolean isOpen) {
        // Does nothing before the privacy view exists; addPrivacyMosaicView later copies selection
        // only from an enabled view.
        if (mPrivacyMosaicView != null) {
            mPrivacyMosaicView.setSelected(isOpen);
        }
    }

    public void showToolTips() {
        // Layout is done in a pre-draw pass, after the preview has been laid out, so its size and
        // the gesture animator's drawing bounds are current.
        mPreviewArea.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                RectF finalDrawingOutBound = mEditorState.getGestureAnimator().getFinalDrawingOutBound();
                RelativeLayout.LayoutParams thickLp = (RelativeLayout.LayoutParams) mThickSizeView.getLayoutParams();
                // The margins fit the thick-size view to the image's drawn bounds; a preview
                // bottom of 1800 and bound bottom of 1500 give a 300 px bottom margin.
                thickLp.bottomMargin = (int) (mPreviewArea.getBottom() - finalDrawingOutBound.bottom);
                thickLp.topMargin = (int) (finalDrawingOutBound.top - mPreviewArea.getTop());
                mThickSizeView.setLayoutParams(thickLp);
                // Posted with code 24 so it runs after this frame's layout pass.
                mThickSizeView.post(new MultiActionRunnable(this, EditorMosaicUIController.this, 24));
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    public final void updateListLayoutRule() {
        RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        // Adds back the centering rule that enterAutoMosaicPage removed for the current
        // orientation.
        if (mIsLandscape) {
            listLp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            listLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    /**
     * The pattern comes from the current page's map; a position absent from that map leaves
     * mCurrentPattern null and no listener is called.
     */
    public final void selectPattern(int position) {
        if (mIsAutoMosaicPage) {
            mCurrentPattern = mAutoPatternMap.get(position);
        } else {
            mCurrentPattern = mManualPatternMap.get(position);
        }
        if (mOnMosaicChosenListener != null && mCurrentPattern != null) {
            mOnMosaicChosenListener.onStyleChosen(mCurrentPattern);
        }
    }

    public void refreshConfig() {
        BiMap<Integer, MosaicEntry.Pattern> patternMap;
        // Each page has its own map, filled once on first use and reused on later calls.
        if (mIsAutoMosaicPage) {
            patternMap = mAutoPatternMap;
        } else {
            patternMap = mManualPatternMap;
        }
        if (patternMap.isEmpty()) {
            int patternArrayId = R.array.picture3d_editor_array_manual_mosaic_style_id_array;
            if (mIsAutoMosaicPage) {
                patternArrayId = R.array.picture3d_editor_array_auto_mosaic_style_id_array;
            }
            // Map keys are array positions, matching menu positions since buildMenuData uses the
            // same id array; unknown ids get no entry, so the keys can have gaps.
            int[] patternIdArray = ResourceUtils.getResourceIdArrays(mContext, patternArrayId);
            for (int i = 0; i < patternIdArray.length; i++) {
                MosaicEntry.Pattern pattern = null;
                if (patternIdArray[i] == R.id.picture3d_editor_id_mosaic_style_pixel) {
                    pattern = MosaicEntry.Pattern.PIXEL;
                } else if (patternIdArray[i] == R.id.picture3d_editor_id_mosaic_style_burnished) {
                    pattern = MosaicEntry.Pattern.BURNISHED;
                } else if (patternIdArray[i] == R.id.picture3d_editor_id_mosaic_style_blur) {
                    pattern = MosaicEntry.Pattern.BLUR;
                } else if (patternIdArray[i] == R.id.picture3d_editor_id_mosaic_style_dot) {
                    pattern = MosaicEntry.Pattern.DOT;
                } else if (patternIdArray[i] == R.id.picture3d_icon_mosaic_style_polka_dot) {
                    pattern = MosaicEntry.Pattern.POLKA_DOT;
                } else if (patternIdArray[i] == R.id.picture3d_icon_mosaic_style_camouflage) {
                    pattern = MosaicEntry.Pattern.CAMOUFLAGE;
                }
                if (pattern != null) {
                    patternMap.put(i, pattern);
                }
                mCurrentPattern = patternMap.get(R.id.picture3d_editor_id_mosaic_style_pixel);
                mDefaultProgress = mResources.getInteger(R.integer.picture3d_default_progress_value_fifty);
            }
        }
        // The two indices are swapped on every call: for manual index 2 and remembered auto index
        // 1, entering the auto page gives mCurrentIndex 1 and mLastIndex 2, so the manual choice
        // is kept for the return trip.
        int tmp = mCurrentIndex;
        mCurrentIndex = mLastIndex;
        mLastIndex = tmp;
        int currentIndex = mCurrentIndex;
        // mSelectedIndex is updated only when the swap actually changed the index.
        if (tmp != currentIndex) {
            mSelectedIndex = currentIndex;
        }
        // Selection drives both the adapter highlight and the pattern callback to the listener.
        mMenuAdapter.select(mCurrentIndex);
        selectPattern(mCurrentIndex);
    }

    /**
     * 显示模型下载按钮状态
     *
     * @param progress 状态码，-1 或错误码
     */
    public final void showDownloadState(int progress) {
        // setCompoundDrawables needs bounds already set on the drawable, so they are taken from
        // its minimum size.
        Drawable drawable = ResourcesCompat.getDrawable(mResources, R.drawable.picture3d_editor_ic_download, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // View changes run on the UI thread, so this may be called from updater threads.
        mPictureContext.getActivity().runOnUiThread(new ViewDispatchRunnable(this, drawable, progress, 18
        ));
    }

    public final void updatePrivacyLayoutMargin(int listOffset) {
        // Example: offset 320 gives half 160; minus half of a 100 px long side is 110, kept unless
        // below the minimum margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPrivacyMosaicLayout.getLayoutParams();
        int halfOffset = listOffset / 2;
        if (mIsLandscape) {
            layoutParams.topMargin = Math.max(halfOffset - mPrivacyLayoutLongSize / 2, mToolbarMargin);
        } else {
            layoutParams.setMarginStart(Math.max(halfOffset - mPrivacyLayoutLongSize / 2, mPrivacyLayoutMargin));
        }
        mPrivacyMosaicLayout.requestLayout();
    }

    private boolean tipsCanShowToday() {
        Context context = ContextGetter.context;
        if (context == null) {
            return false;
        }
        IConfigAbility configAbility = ((GalleryApplication) context).getAppAbility(IConfigAbility.class);
        if (configAbility == null) {
            GLog.w(TAG, "tipsCanShowToday, configAbility is null");
            return false;
        }
        // The date uses a fixed pattern and English locale so the stored string compares the same
        // way across locales.
        String yearMonthDayDate = TimeUtils.getYearMonthDayDate(System.currentTimeMillis(), "yyyyMMdd", Locale.ENGLISH);
        String lastShowTime = configAbility.getStringConfig("AUTO_MOSAIC_TIPS_SHOW_TIME", null);
        configAbility.close();
        // No stored time, or a time from another day, allows the tips.
        return lastShowTime == null || !lastShowTime.equals(yearMonthDayDate);
    }

    public void updateMosaicIcon(COUILoadingButton button, boolean isSelected, boolean allowAnim) {
        int loadingNormalBackground = mContext.getColor(R.color.picture3d_mosaic_auto_mosaic_normal_background_color);
        int loadingSelectedBackground = mContext.getColor(R.color.picture3d_mosaic_selected_icon_background_color);
        // Selected animates the background from normal to selected color; deselected runs the
        // reverse with the same colors.
        if (isSelected) {
            new AutoMosaicAnim().startSelectAnim(button, loadingNormalBackground, loadingSelectedBackground, allowAnim);
        } else {
            new AutoMosaicAnim().startSelectAnim(button, loadingSelectedBackground, loadingNormalBackground, allowAnim);
        }
        button.invalidate();
    }

    public final void updatePopupSize() {
        mPopupGravity = Gravity.TOP | Gravity.START;
        if (mIsLandscape) {
            // Landscape: the popup takes the toolbar height minus padding on both ends, and a
            // further grid padding when below the grid threshold; 900 with padding 24 and grid
            // padding 16 gives 836.
            if (mToolBarContainer.getHeight() < EditorUIConfig.INSTANCE.getToolbarGridDividedByT1()) {
                mPopupHeight = mToolBarContainer.getHeight()
                        - 2 * PhotoEditorUIScheme.Companion.getToolbarPaddingHorizontal()
                        - EditorUIConfig.INSTANCE.getGridWindowDefaultPadding();
            } else {
                mPopupHeight = mToolBarContainer.getHeight()
                        - 2 * PhotoEditorUIScheme.Companion.getToolbarPaddingHorizontal();
            }
            mPopupWidth = mSeekBarPopupHeight;
        } else {
            // In RTL portrait the gravity switches to END so x offsets count from the right edge.
            if (ResourceUtils.isRTL(mContext)) {
                mPopupGravity = Gravity.TOP | Gravity.END;
            }
            // Portrait mirrors landscape with width and the vertical toolbar padding.
            if (mToolBarContainer.getWidth() < EditorUIConfig.INSTANCE.getToolbarGridDividedByT1()) {
                mPopupWidth = mToolBarContainer.getWidth()
                        - 2 * PhotoEditorUIScheme.Companion.getToolbarPaddingVertical()
                        - EditorUIConfig.INSTANCE.getGridWindowDefaultPadding();
            } else {
                mPopupWidth = mToolBarContainer.getWidth()
                        - 2 * PhotoEditorUIScheme.Companion.getToolbarPaddingVertical();
            }
            mPopupHeight = mSeekBarPopupHeight;
        }
        // Both sizes are pushed to the popup so a later showAtLocation uses them.
        mSeekBarPopup.setWidth(mPopupWidth);
        mSeekBarPopup.setHeight(mPopupHeight);
    }

    public final boolean isPrivacyLayoutMoved() {
        // A margin above the minimum means updatePrivacyLayoutMargin placed the layout from the
        // list offset instead of clamping it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPrivacyMosaicLayout.getLayoutParams();
        if (mIsLandscape) {
            return layoutParams.topMargin > mToolbarMargin;
        } else {
            return layoutParams.getMarginStart() > mPrivacyLayoutMargin;
        }
    }

    public final void showSeekBarPopup() {
        // Before onViewCreated the popup is null and nothing is shown.
        if (mEditorState == null || mSeekBarPopup == null) {
            return;
        }
        View parent = mEditorState.getRootAnchorView();
        updatePopupSize();
        int positionOffsetX;
        int positionOffsetY;
        if (mIsLandscape) {
            int parentContentStartMarginStart;
            if (mToolBarContainer.getHeight() < EditorUIConfig.INSTANCE.getToolbarGridDividedByT1()) {
                parentContentStartMarginStart = PhotoEditorUIScheme.Companion.getToolbarPaddingHorizontal()
                        + EditorUIConfig.INSTANCE.getGridWindowDefaultPadding();
            } else {
                parentContentStartMarginStart = PhotoEditorUIScheme.Companion.getToolbarPaddingHorizontal();
            }
            int[] location = new int[2];
            mListView.getLocationInWindow(location);
            // Landscape puts the popup left of the list: list x 1500, width 120 and margin 16 give
            // x 1364.
            positionOffsetX = location[0] - mPopupWidth - mPopupMarginLandscape;
            positionOffsetY = parentContentStartMarginStart;
        } else {
            // Portrait centers the popup horizontally and places it above the list by its height
            // plus margin.
            positionOffsetX = (mToolBarContainer.getWidth() - mPopupWidth) / 2;
            int[] location = new int[2];
            mListView.getLocationInWindow(location);
            positionOffsetY = location[1] - mPopupHeight - mPopupMarginPortrait;
        }
        mSeekBarPopup.showAtLocation(parent, mPopupGravity, positionOffsetX, positionOffsetY);
    }

    public final void animateLayout(int from, int to, boolean isShowPrivacyMosaic, IntConsumer updateAction, Consumer<Animator>
            onAnimeEnd) {
        // Values go from the list's current inset to the target offset; each update reaches
        // updateAction.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new MultiAnimatorUpdateListener(valueAnimator, updateAction, 5));
        // 开始切换页面时，先关闭按钮点击事件
        mAutoMosaicBtn.setClickable(false);
        mManualMosaicBtn.setClickable(false);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAutoMosaicBtn.setClickable(true);
                mManualMosaicBtn.setClickable(true);
                if (onAnimeEnd != null) {
                    onAnimeEnd.accept(animation);
                }
            }
        });
        // The 300 ms layout move runs alongside a 200 ms alpha fade of the privacy layout, which
        // starts 100 ms late when showing and at once when hiding.
        valueAnimator.setDuration(300);
        COUIEaseInterpolator interpolator = new COUIEaseInterpolator();
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();

        int delay = isShowPrivacyMosaic ? 100 : 0;
        EditorAnimationUtils.startAlphaAnimation(mPrivacyMosaicLayout, isShowPrivacyMosaic, delay, 200, interpolator
                , new MultiTargetCallback(this, isShowPrivacyMosaic, 2));
        // Kept so destroyView can cancel a running animation.
        mLayoutAnimator = valueAnimator;
    }

    // seek bar 弹窗高度
    public final int mSeekBarPopupHeight;

    // popup布局宽度
    public int mPopupWidth;
    // popup布局高度
    public int mPopupHeight;
    // popup布局对齐方式
    public int mPopupGravity;
    // 默认进度值
    public int mDefaultProgress;

    /**
     * Popup holding the stroke-size seek bar and its wrapper layout; onUiConfigChanged updates the
     * wrapper's orientation.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public class MosaicSeekBarPopup extends COUIPopupWindow {

        public final COUISeekBar seekBar;
        public final VerticalWrapperLayout wrapperLayout;

        public MosaicSeekBarPopup(Context context, View contentView) {
            super(context);
            setContentView(contentView);
            this.seekBar = contentView.findViewById(R.id.mosaic_stroke_seek_bar);
            this.wrapperLayout = contentView.findViewById(R.id.seekBar_layout);
            // Starts at 0; onViewCreated sets the default progress right after creating the popup.
            this.seekBar.setProgress(0);
        }
    }
}
