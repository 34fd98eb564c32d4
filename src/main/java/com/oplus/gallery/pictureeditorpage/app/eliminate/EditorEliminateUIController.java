/*
 * Runs the UI of the photo editor's removal tool. It builds the stroke painter, the mode menu, the
 * stroke-size bar, the hint bubble, the detection status capsule and the generation label, then
 * shows, hides and positions them as the editing state reports progress. Strokes go from the
 * painter through the EliminatePathListener callbacks to EditorEliminateState. That state's status
 * and passerby listeners, registered in onViewCreated, call back into the toast, effect and
 * view-state methods here. The current mode lives in mEliminateType and picks the stroke size and
 * which extra views appear. Most helper views are built lazily and removed in destroyView, and
 * many methods simply return when their view was never built.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.garberex.appcompat.tooltips.COUIToolTips;
import com.oplus.aiunit.vision.EliminateEffectAdapter;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.animation.LoadingTimer;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.brandconfig.ProductBrand;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateMenuAdapter;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEliminateEffectView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateInteractiveView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateIntroductionBuilder;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminatePathListener;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateStateView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.IEliminatePathPainter;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.ILayerDetectEffect;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus;
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.widget.detector.SimpleGestureListenerAdapter;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * 消除功能 UI 控制器
 *
 * 作用是控制消除功能下各个组件的显示/隐藏/切换逻辑；同时负责简单交互逻辑
 */
public class EditorEliminateUIController extends EditorBaseUIController implements EliminatePathListener {
    private static final String TAG = "EditorEliminateUIController";

    /**
     * 先隐藏 tips，之后需要延时重新计算位置显示，该延时时间
     */
    private static final int POST_DELAY_DURATION = 100;

    /**
     * Mode menu adapter and its items; onViewCreated only creates them when AI removal is
     * supported, otherwise both stay null.
     */
    public EditorMenuAdapter<EditorMenuItemViewData> mMenuAdapter;
    public List<EditorMenuItemViewData> mMenuItems;

    /**
     * Receives the user's strokes: it is the AI effect view when AI removal is supported,
     * otherwise a plain EliminateView. Every stroke-size change in this controller goes through
     * it.
     */
    public IEliminatePathPainter mPathPainter;
    /**
     * Label shown once the image has a change; ensureWatermarkView creates it lazily and
     * updateWatermarkViewRule moves it between the preview area and the toolbar container by
     * orientation.
     */
    public View mWatermarkView;

    /**
     * Non-null only when AI removal is supported, and then the same object as mPathPainter, so
     * effect calls and stroke calls reach one view.
     */
    public AIEliminateEffectView mAiEffectView;
    public EliminateInteractiveView mInteractiveView;
    /**
     * Kept so setControlsAlpha can cancel a fade that is still running before it starts the next
     * one.
     */
    public AnimatorSet mAlphaAnimatorSet;
    /**
     * One stroke size per mode. The manual one is changed by the seek bar and stores both pixel
     * width and bar progress. The AI and passerby ones are built in onViewCreated with progress 0
     * and a fixed width from resources.
     */
    public EliminatePath.Size mDefaultStrokeSize;
    public EliminatePath.Size mAiStrokeSize;
    public EliminatePath.Size mPasserbyStrokeSize;
    public ImageButton mTipsButton;
    public COUISeekBar mStrokeSizeSeekBar;
    /**
     * Pixel bounds from dimension resources; seek bar progress is mapped linearly between them.
     */
    public int mMinStrokeWidth;
    public int mMaxStrokeWidth;
    /**
     * Menu listener; only the selection callback does any work, and the adapter is set so the
     * current item cannot be unselected.
     */
    public final BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> mMenuItemClickListener =
            new BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData>() {
        @Override
        public void onItemClick(View view, int pos, EditorMenuItemViewData data) {

        }

        @Override
        public void onItemSelected(View view, int pos, EditorMenuItemViewData data) {
            // The mode is decided by the tapped item's view id, so the ids in the menu arrays must
            // match these three. Any other id logs an error and returns before the mode, stroke
            // size or views change.
            int viewId = view.getId();
            if (viewId == R.id.picture3d_editor_id_eliminate_ai_circle_selection) {
                // AI mode hides the seek bar, uses the fixed AI stroke and fades out the status
                // capsule.
                mEliminateType = EliminateType.AI;
                mStrokeSizeSeekBar.setVisibility(ViewGroup.GONE);
                mPathPainter.setStrokeSize(mAiStrokeSize);
                if (mStateView != null) {
                    mStateView.hide();
                }
            } else if (viewId == R.id.picture3d_editor_id_eliminate_smear) {
                // Manual smear mode hides the capsule at once, without animation, before the seek
                // bar it would overlap becomes visible.
                mEliminateType = EliminateType.MANUAL;
                if (mStateView != null) {
                    mStateView.hideImmediately();
                }
                mStrokeSizeSeekBar.setVisibility(ViewGroup.VISIBLE);
                mPathPainter.setStrokeSize(mDefaultStrokeSize);
            } else if (viewId == R.id.picture3d_editor_id_eliminate_passers) {
                // Passerby mode leaves the capsule alone; updatePasserbyStateView decides later
                // whether it shows.
                mEliminateType = EliminateType.PASSERBY;
                mStrokeSizeSeekBar.setVisibility(ViewGroup.GONE);
                mPathPainter.setStrokeSize(mPasserbyStrokeSize);
            } else {
                GLog.e(TAG, "error,item selected is invalid");
                return;
            }
            // 切换模式时，取消路人检测计时器
            if (mPasserbyTimer != null) {
                mPasserbyTimer.cancelTiming();
            }
            // The effect view and the editing state both get the new mode, so drawing and
            // processing agree on it.
            mAiEffectView.setType(mEliminateType);
            ((EditorEliminateState) mEditorState).changeEliminateType(mEliminateType);
            // Leaving passerby mode fades out the passerby tip bubble, which
            // showPasserbyTipsIfNeed also only shows in that mode.
            if (mEliminateType != EliminateType.PASSERBY && mStateView != null) {
                hidePasserbyTips(false);
            }
            // Any hint text in the interactive view is cleared after every valid mode change.
            if (mInteractiveView != null) {
                mInteractiveView.hideTipsContent();
            }
        }

        @Override
        public void onItemUnselected(View view, int pos, EditorMenuItemViewData data) {

        }
    };

    public EliminateStateView mStateView;
    /**
     * 涂抹大小拖动条
     */
    public final COUISeekBar.OnSeekBarChangeListener mSeekBarChangeListener =
            new COUISeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
            // Progress changes are ignored until onViewCreated has built the painter and the
            // manual size, or when the size preview view is absent.
            if (mPathPainter == null || mDefaultStrokeSize == null || mThickSizeView == null) {
                return;
            }

            // Width and progress are both stored so the manual size keeps its bar position. The
            // preview circle gets half the width, that is, the brush radius.
            float strokeWidth = progressToStrokeWidth(progress);
            mDefaultStrokeSize.setStrokeWidth((int) strokeWidth);
            mDefaultStrokeSize.setStrokeWidthProgress(progress);
            mPathPainter.setStrokeSize(mDefaultStrokeSize);
            mThickSizeView.setSize(strokeWidth / 2);
        }

        @Override
        public void onStartTrackingTouch(COUISeekBar seekBar) {
            // When dragging starts, the size preview appears at the current width before the thumb
            // moves.
            if (mThickSizeView != null) {
                mThickSizeView.setSize(progressToStrokeWidth(mStrokeSizeSeekBar.getProgress()) / 2);
                mThickSizeView.showView();
            }
        }

        @Override
        public void onStopTrackingTouch(COUISeekBar seekBar) {
            if (mThickSizeView != null) {
                mThickSizeView.hideView();
            }
        }

        // Linear map from progress 0..getMax() onto mMinStrokeWidth..mMaxStrokeWidth. Example: min
        // 10, max 50, bar max 100, progress 25 gives 40*25/100 + 10 = 20 px. The product is formed
        // in int, then divided as a float.
        private float progressToStrokeWidth(int progress) {
            return (float) ((mMaxStrokeWidth - mMinStrokeWidth) * progress) / mStrokeSizeSeekBar.getMax() + mMinStrokeWidth;
        }
    };

    public COUIToolTips mPasserbyTips;

    /**
     * Tip point as fractions of the displayed image rectangle, x of its width and y of its height.
     * Null means no tip is shown, and markPasserbyTipsUsed sets it back to null.
     */
    public PointF mPasserbyTipOffset;

    /**
     * Invisible 1x1 view created on first need and moved by margins to the tip point, so the
     * tooltip can anchor to a spot on the image.
     */
    public View mPasserbyTipsAnchor;   // 提示气泡的锚点view

    /**
     * Set by onLongPress and cleared by onUp, so the long-press finish callback fires once per
     * press.
     */
    public boolean mLongPressed = false;
    public EliminateType mEliminateType = EliminateType.AI;
    /**
     * False while input is switched off by setEliminateEnabled; isComparable also checks it.
     */
    public boolean mTouchable = true;
    /**
     * Feature flags read once in the constructor and final afterwards; they decide which views
     * onViewCreated builds and what title and sizes are reported.
     */
    public final boolean mAiEliminateSupported;
    public final boolean mPasserbyEliminateSupported;
    public final boolean mIsRegionCn;
    /**
     * The ban dialog is built on the first ban and reused for later ones.
     */
    public AlertDialog mBanDialog = null;
    // 路人擦除计时器
    public volatile LoadingTimer<PasserbyStatus> mPasserbyTimer = null;
    // 检测开始的时间
    public long mDetectStartTime = 0;

    public EditorEliminateUIController(PictureContext context, ViewGroup containerView, EditorBaseState editorState) {
        super(context, containerView, editorState);
        // These ids are handed to the base controller through mReconfigureViewIds.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.seekBar_layout, R.id.toolbar_layout, R.id.eliminate_horizontal_list);
        // Read once here; because the fields are final, later changes to these config values do
        // not reach this controller.
        mAiEliminateSupported = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_eliminate", false, false);
        mPasserbyEliminateSupported = ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate", false, false);
        mIsRegionCn = ConfigAbilityWrapper.getBoolean("is_region_cn");
    }

    /**
     * 路人检测失败时的提示
     */
    public static void showPasserbyErrorToast(EditorEliminateUIController controller, PasserbyState state) {
        // Each detection failure maps to one long toast. Success, cancel and any other state show
        // nothing. Sensitive content picks its wording by mIsRegionCn.
        switch (state) {
            case ERROR_LOW_MEMORY:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_unsupport_because_low_memory);
                break;
            case ERROR_NETWORK_UNAVAILABLE:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_passerby_recognize_network_error);
                break;
            case NOT_SUPPORT_IMAGE_SIZE:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_passerby_recognize_image_ratio_error);
                break;
            case ERROR_HIGH_TEMPERATURE:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_height_temperate);
                break;
            case ERROR_UNKNOWN:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_passerby_recognize_unknown_error);
                break;
            case CONTENT_SENSITIVE:
                if (controller.mIsRegionCn) {
                    ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_refuse_to_eliminate);
                } else {
                    ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_refuse_to_eliminate_oversea);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据路人检测结果更新检测效果
     *
     * @param playDetectAnimation 是否播放检测完成动画
     */
    public static void updatePasserbyDetectEffect(EditorEliminateUIController controller, PasserbyStatus status,
            boolean playDetectAnimation) {
        // Needs mAiEffectView, which onViewCreated only creates when AI removal is supported.
        ILayerDetectEffect detectEffect = controller.mAiEffectView.getDetectEffect();
        switch (status.getState()) {
            case DETECT_SUCCESS:
                // Success has three outcomes. With no layers, or an empty layer list, the painter
                // is cleared. With passersby, masks and outlines are loaded. Without passersby,
                // the layer list is still handed to the effect view.
                PasserbyLayers layers = status.getLayers();
                if (layers == null) {
                    GLog.e(TAG, "updatePasserbyDetectEffect layers is null!");
                    break;
                }
                List<LayerInfo> layersInfo = layers.getLayersInfo();
                if (layersInfo.isEmpty()) {
                    controller.mPathPainter.clearContent();
                    break;
                }
                // With passersby, the combined mask (when present) and the layer list go to the
                // effect view, and every layer id is collected so outlines can be driven per
                // layer.
                if (layers.getHasPasserby()) {
                    if (layers.getAllMask() != null) {
                        controller.mAiEffectView.setAllLayerMaskBitmap(layers.getAllMask());
                    }
                    controller.mAiEffectView.setLayerInfo(layers.getLayersInfo());
                    ArrayList<Integer> layerIds = new ArrayList<>();
                    layersInfo.forEach(info -> layerIds.add(info.getId()));
                    // A fresh detection hides the outlines and plays the detected animation;
                    // without animation the outlines are shown straight away.
                    if (playDetectAnimation) {
                        detectEffect.hideLayerOutline(layerIds, false);
                        detectEffect.startLayerDetectedAnimation();
                    } else {
                        detectEffect.showLayerOutline(layerIds, true);
                    }
                    break;
                }
                // No passerby found: drawn content is cleared only for a fresh detection, then the
                // layer info is still passed on.
                if (playDetectAnimation) {
                    controller.mPathPainter.clearContent();
                }
                controller.mAiEffectView.setLayerInfo(layers.getLayersInfo());
                break;
            case ERROR_LOW_MEMORY:
            case ERROR_NETWORK_UNAVAILABLE:
            case NOT_SUPPORT_IMAGE_SIZE:
            case ERROR_HIGH_TEMPERATURE:
            case ERROR_UNKNOWN:
            case CONTENT_SENSITIVE:
            case DETECT_CANCEL:
                // Every failure state and cancel clear what the painter shows; the toast for each
                // comes from showPasserbyErrorToast.
                GLog.d(TAG, "updatePasserbyDetectEffect fail, state:" + status.getState());
                controller.mPathPainter.clearContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void changeOperationStack(boolean isRedoState, boolean hasStackChange) {
        super.changeOperationStack(isRedoState, hasStackChange);
        // After the base class updates the undo/redo stack, the label is shown only in redo state
        // and hidden otherwise.
        if (mWatermarkView != null) {
            int visibility = isRedoState ? View.VISIBLE : View.GONE;
            mWatermarkView.setVisibility(visibility);
        }
    }

    @Override
    public void dealOnPostLayout(boolean isPreviewChanged, int previewLeft, int previewTop, int previewRight, int previewBottom) {
        super.dealOnPostLayout(isPreviewChanged, previewLeft, previewTop, previewRight, previewBottom);
        // Only a change of the preview area matters here. The effect view refits, and the tip and
        // the capsule are placed again.
        if (isPreviewChanged && mAiEffectView != null) {
            mAiEffectView.updateLayout();
            if (mPasserbyTips != null) {
                // The bubble is dismissed at once and shown again after POST_DELAY_DURATION ms, so
                // the anchor is recomputed from the display rect of the new layout.
                mPasserbyTips.dismissImmediately();
                mRootView.postDelayed(() -> showPasserbyTipsIfNeed(), POST_DELAY_DURATION);
            }
            if (mStateView != null) {
                // Posted, so positioning reads view bounds after this layout pass.
                mRootView.post(this::updateStateViewPosition);
            }
        }
    }

    @Override
    public void destroyView() {
        if (mAiEffectView != null) {
            // Clearing the canvas is posted, so it runs after destroy, on a later pass of the
            // view's message queue.
            mAiEffectView.destroy();
            mAiEffectView.post(() -> mAiEffectView.clearCanvas());
        }

        // Extra views come off the root view first; the label may sit in either possible parent,
        // so it is removed from both before the field is dropped.
        removeExtraViewFromRootView(mStateView, false);
        removeExtraViewFromRootView(mInteractiveView, false);
        if (mWatermarkView != null) {
            if (mPreviewArea != null) {
                mPreviewArea.removeView(mWatermarkView);
            }
            if (mToolBarContainer != null) {
                mToolBarContainer.removeView(mWatermarkView);
            }
            mWatermarkView = null;
        }

        ((EditorEliminateState) mEditorState).setPasserbyListener(null);
        // With the passerby listener detached, the tip is dismissed without animation and its
        // anchor removed.
        hidePasserbyTips(true);
        if (mPasserbyTipsAnchor != null) {
            removeExtraViewFromRootView(mPasserbyTipsAnchor, false);
        }
        // The detection countdown is stopped before the base teardown, which runs last.
        if (mPasserbyTimer != null) {
            mPasserbyTimer.cancelTiming();
        }
        super.destroyView();
    }

    /**
     * 隐藏路人提示气泡
     *
     * @param immediately 是否立即隐藏
     */
    public final void hidePasserbyTips(boolean immediately) {
        GLog.d(TAG, "[hidePasserbyTips]");
        if (mPasserbyTips != null) {
            // Immediate dismissal skips the animation; destroyView and the scale-begin gesture use
            // it.
            if (immediately) {
                mPasserbyTips.dismissImmediately();
            } else {
                mPasserbyTips.dismiss();
            }
        }
    }

    /**
     * 记录路人擦除提示已使用
     */
    public final void markPasserbyTipsUsed() {
        // The used flag is stored through the app's settings ability, which is closed right after.
        // Clearing mPasserbyTipOffset stops showPasserbyTipsIfNeed from showing the tip again.
        ISettingsAbility settingsAbility = ((GalleryApplication) mContext.getApplicationContext())
                .getAppAbility(ISettingsAbility.class);
        if (settingsAbility != null) {
            settingsAbility.markPasserbyEliminateTipsUsed();
            IOUtils.closeQuietly(settingsAbility);
        }
        mPasserbyTipOffset = null;
    }

    @Override
    public int getTitle() {
        // The title, toolbar height and landscape width all switch on the AI feature flag.
        return mAiEliminateSupported ? R.string.picture3d_editor_text_eliminate_aigc : R.string.picture3d_editor_text_eliminate;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return mAiEliminateSupported ? R.dimen.picture3d_ai_eliminate_container_bar_height : R.dimen.picture3d_bottom_container_bar_height;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return mAiEliminateSupported ? R.dimen.picture3d_editor_ai_eliminate_toolbar_width_landscape : R.dimen.picture3d_editor_eliminate_pen_toolbar_width_landscape;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        // Orientation alone picks the toolbar layout.
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_eliminate_pen_toolbar_landscape : R.layout.picture3d_editor_eliminate_pen_toolbar;
    }

    /**
     * 显示消除错误提示
     *
     * @param status 消除状态
     */
    public final void showEliminateErrorToast(EliminateStatus status) {
        // 按消除状态的序号区分提示
        switch (status.getEliminateState().ordinal()) {
            // Cases are positions of constants in the state enum, so reordering or inserting
            // constants there changes which toast appears. Positions not listed show nothing; 20
            // uses a short toast, the others long ones.
            case 16:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_retry_because_eliminate_fail);
                break;
            case 22:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_reach_limit_for_the_day);
                break;
            case 20:
                ToastUtil.showShortToast(R.string.picture3d_editor_text_eliminate_doubtful);
                break;
            case 8:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_error_because_network_is_bad);
                break;
            case 11:
                ToastUtil.showLongToast(R.string.picture3d_aiidphoto_dialog_service_busy_title);
                break;
            case 19:
                // Position 19 picks its wording by mIsRegionCn, the same split as the
                // sensitive-content case of showPasserbyErrorToast.
                if (mIsRegionCn) {
                    ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_refuse_to_eliminate);
                } else {
                    ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_refuse_to_eliminate_oversea);
                }
                break;
            case 15:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_height_temperate);
                break;
            case 14:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_low_battery);
                break;
            case 12:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_toast_eliminate_fail_network);
                break;
            case 13:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_unsupport_because_low_memory);
                break;
            case 18:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_power_save_model);
                break;
            case 17:
                ToastUtil.showLongToast(R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_overload);
                break;
            default:
                break;
        }
    }

    public void initializeConfig() {
        int mediumSize = (mMaxStrokeWidth - mMinStrokeWidth) / 2 + mMinStrokeWidth;
        if (mDefaultStrokeSize.getStrokeWidth() == mediumSize) {
            mDefaultStrokeSize.setStrokeWidth(mediumSize);
        }
    }

    @Override
    public boolean isComparable() {
        // Comparing is refused while input is off, on top of the base class rules.
        return super.isComparable() && mTouchable;
    }

    public final void setControlsAlpha(boolean visible) {
        // Cancelling first stops an earlier fade from finishing after this one and leaving the
        // wrong alpha.
        if (mAlphaAnimatorSet != null) {
            mAlphaAnimatorSet.cancel();
        }

        // Skips when fading in and the list is already fully opaque; the list's alpha stands for
        // the whole group.
        if (visible && mListView.getAlpha() == 1) {
            return;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        COUIEaseInterpolator interpolator = new COUIEaseInterpolator();
        // The list, the tips button, the label when present and the compare button fade together
        // over 200 ms with one ease interpolator.
        animators.add(EditorAnimationUtils.createAlphaAnimator(mListView, visible, 200, interpolator));

        animators.add(EditorAnimationUtils.createAlphaAnimator(mTipsButton, visible, 200, interpolator));
        if (mWatermarkView != null) {
            animators.add(EditorAnimationUtils.createAlphaAnimator(mWatermarkView, visible, 200, interpolator));
        }

        animators.add(EditorAnimationUtils.createAlphaAnimator(mCompareButton, visible, 200, interpolator));

        mAlphaAnimatorSet = EditorAnimationUtils.startAnimationSet(animators, null);
    }

    public final void startEliminateAnimation(List<LayerInfo> eliminateLayers, int layerOrderMaxId) {
        // An empty list starts no animation.
        if (eliminateLayers.isEmpty()) {
            return;
        }
        List<Integer> eliminateLayerIds = new ArrayList<>();
        for (LayerInfo layerInfo : eliminateLayers) {
            eliminateLayerIds.add(layerInfo.getId());
        }
        // Only the layer ids, with layerOrderMaxId, go to the effect view's removal animation.
        mAiEffectView.getEliminateEffect().startEliminateAnimation(eliminateLayerIds, layerOrderMaxId);
    }

    @Override
    public void onViewCreated() {
        Resources resources = mResources;
        // Stroke bounds and sizes come from resources. The medium size becomes the manual default
        // width, paired with the default progress integer.
        mMinStrokeWidth = resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_size_small);
        int mediumSize = resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_size_medium);
        mMaxStrokeWidth = resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_size_large);
        mAiStrokeSize = new EliminatePath.Size(0, resources.getDimensionPixelSize(R.dimen.picture3d_ai_eliminate_stroke_size));
        mPasserbyStrokeSize = new EliminatePath.Size(0, resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_min_select_passerby_radius));
        mDefaultStrokeSize = new EliminatePath.Size(resources.getInteger(R.integer.picture3d_eliminate_default_progress), mediumSize);
        mStrokeSizeSeekBar = mToolBarContainer.findViewById(R.id.eliminate_pen_stroke_size_bar);
        // With AI support the bar starts INVISIBLE, keeping its space, because AI is the first
        // mode. Otherwise manual is the only mode and the bar is shown.
        mStrokeSizeSeekBar.setVisibility(mAiEliminateSupported ? View.INVISIBLE : View.VISIBLE);
        mStrokeSizeSeekBar.setProgress(resources.getInteger(R.integer.picture3d_bubble_seekbar_default_progress));
        mStrokeSizeSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // mPathPainter has to exist before the gesture animator, the listeners and the root-view
        // insertion below use it.
        if (mAiEliminateSupported) {
            mAiEffectView = new AIEliminateEffectView(mContext);
            mPathPainter = mAiEffectView;
            mAiEffectView.setStrokeSize(mAiStrokeSize);
        } else {
            mPathPainter = new EliminateView(mContext);
            mPathPainter.setStrokeSize(mDefaultStrokeSize);
        }
        GestureAnimator gestureAnimator = mEditorState.getGestureAnimator();
        if (gestureAnimator != null) {
            mPathPainter.setGestureAnimator(gestureAnimator);
        }
        addExtraViewToRootView((View) mPathPainter, true, false);
        if (mAiEffectView != null && gestureAnimator != null) {
            // The AI effect view is sized from the image size through
            // EliminateHelper.getBitmapSize, and is only initialised when a gesture animator
            // exists.
            Pair<Integer, Integer> bitmapSize = EliminateHelper.getBitmapSize((int) gestureAnimator.getImageWidth(), (int) gestureAnimator.getImageHeight());
            mAiEffectView.init(EliminateType.AI, bitmapSize.getFirst(), bitmapSize.getSecond());
            // Layer-detect updates refresh the passerby capsule; removal effect events go to an
            // adapter wrapping this controller.
            mAiEffectView.setLayerDetectEffectListener(() -> updatePasserbyStateView());
            mAiEffectView.setEliminateEffectListener(new EliminateEffectAdapter(this));
        }
        // Gestures on the painter go to the inner listener; stroke start, end and cancel come back
        // through this controller's path callbacks.
        mPathPainter.setSimpleGestureListener(new EliminateGestureListener());
        mPathPainter.setEliminatePathListener(this);
        initializeConfig();
        addThickSizeView();
        if (mAiEliminateSupported) {
            // Menu list setup: fling friction raised and overscroll turned off.
            mListView = mToolBarContainer.findViewById(R.id.eliminate_horizontal_list);
            mListView.setVisibility(View.VISIBLE);
            mListView.setClipToPadding(false);
            mListView.setHorizontalFlingFriction(4.0f);
            mListView.setOverScrollEnable(false);
            mMenuItems = EditorUIConfig.initEditorMenuAdapterData(mContext,
                    R.array.picture3d_editor_array_eliminate_state_id_array,
                    R.array.picture3d_editor_array_eliminate_state_icon_array,
                    R.array.picture3d_editor_array_eliminate_state_text_array);
            // The last menu entry is removed when passerby removal is off, so the passerby item
            // has to be last in the arrays.
            if (!mPasserbyEliminateSupported) {
                mMenuItems.remove(mMenuItems.size() - 1);
            }
            mMenuAdapter = new EliminateMenuAdapter(mContext, mMenuItems);
            mMenuAdapter.setCanUnselectCurrentPosition(false);
            // The first item is selected as the starting mode, matching the AI default of
            // mEliminateType.
            mMenuAdapter.select(0);
            mMenuAdapter.setItemClickListener(mMenuItemClickListener);
            mListView.setAdapter(mMenuAdapter);
            mInteractiveView = new EliminateInteractiveView(mContext);
            mTipsButton = mInteractiveView.getEliminateTipsButton();
            addExtraViewToRootView(mInteractiveView, false, true);
            mInteractiveView.setOnTipsClickListener(view -> new EliminateIntroductionBuilder(mContext)
                    .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null)
                    .show());
            updateInteractiveViewPosition();
            // The introduction opens on entry when either first-use flag is set; the passerby flag
            // only counts when passerby removal is supported.
            if ((mPasserbyEliminateSupported && ConfigAbilityWrapper.getBoolean("first_using_passerby_eliminate_introduction", true, false))
                    || ConfigAbilityWrapper.getBoolean("first_using_ai_eliminate_introduction", true, false)) {
                new EliminateIntroductionBuilder(mContext)
                        .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null)
                        .show();
            }
            EditorAnimationUtils.startAlphaAnimation(mInteractiveView, true, 133, 217, AnimationHelper.PHOTO_ALPHA_INTERPOLATOR, null);
        }
        int resId = R.string.picture3d_editor_text_eliminate_interactive_suggestion_use;
        // The starting hint appears only when the interactive view exists, that is, with AI
        // support.
        if (mInteractiveView != null) {
            mInteractiveView.showTipsContent(resId, false);
        }
        ((EditorEliminateState) mEditorState).setEliminateStateListener(status -> {
            // Each removal status runs ban handling, then the error toast, then the label update,
            // in that order.
            handleEliminateStatus(status);
            showEliminateErrorToast(status);
            updateStateViewForStatus(status);
        });
        // Passerby results give a toast, then an animated effect update, then the view-state
        // update.
        if (mPasserbyEliminateSupported) {
            ((EditorEliminateState) mEditorState).setPasserbyListener(status -> {
                showPasserbyErrorToast(this, status.getState());
                updatePasserbyDetectEffect(this, status, true);
                updatePasserbyDetectViewState(status);
            });
        }
    }

    public final void setStrokeSizeSeekBarAlpha(boolean enable) {
        // 避免重复执行
        if (enable && mStrokeSizeSeekBar.getAlpha() == 1) {
            return;
        }
        // Only manual mode animates the bar. When fading in, the capsule is hidden at once so the
        // two do not overlap.
        if (mEliminateType == EliminateType.MANUAL) {
            if (enable) {
                if (mStateView != null) {
                    mStateView.hideImmediately();
                }
            }
            EditorAnimationUtils.startAlphaAnimation(mStrokeSizeSeekBar, enable, 0, 200, null);
        }
    }

    public final void setEliminateEnabled(boolean enable) {
        // Turns all input on or off together: painter, editor scroll, done/undo/redo, menu, tips
        // button and seek bar. The compare button shows only when input is on and the image has a
        // change.
        mTouchable = enable;
        mPathPainter.setTouchable(enable);
        mEditorState.getEditorView().setScrollable(enable);
        mTitleBarView.setDoneTextEnable(enable);
        mTitleBarView.setRedoViewEnable(enable);
        mTitleBarView.setUndoViewEnable(enable);
        mListView.setEnabled(enable);
        EditorEliminateState editorEliminateState = (EditorEliminateState) mEditorState;
        mCompareButton.setVisible(enable && editorEliminateState.hasModify());
        if (mInteractiveView != null) {
            mInteractiveView.setTipsButtonEnable(enable);
        }
        mStrokeSizeSeekBar.setEnabled(enable);
        // Seek bar colors are set again from the selector after its enabled state changes.
        ColorStateList colors = mResources.getColorStateList(R.color.picture3d_eliminate_seekbar_color_selector, null);
        mStrokeSizeSeekBar.setProgressColor(colors);
        mStrokeSizeSeekBar.setThumbColor(colors);
    }

    public final void handleEliminateStatus(EliminateStatus status) {
        switch (status.getEliminateState()) {
            case ELIMINATE_BAN:
                // The ban duration is read from config and formatted into the dialog text.
                long banTime = ConfigAbilityWrapper.getLong("eliminate_banned_count", 0L);
                if (mBanDialog == null) {
                    mBanDialog = new COUIAlertDialogBuilder(mContext)
                            .setTitle(R.string.picture3d_editor_text_eliminate_banned_use_dialog_title)
                            .setMessage(String.format(mContext.getString(R.string.picture3d_editor_text_eliminate_banned_use_dialog_content),
                                    TimeUtils.getAccurateTime(banTime)))
                            .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, (dialog, which) -> dialog.dismiss())
                            .create();
                }
                // After the dialog, controls return: input on, faded controls back, capsule
                // refreshed. Drawn content is cleared except in passerby mode, and manual mode
                // brings the seek bar back.
                mBanDialog.show();
                setEliminateEnabled(true);
                setControlsAlpha(true);
                updatePasserbyStateView();
                if (mEliminateType != EliminateType.PASSERBY) {
                    mPathPainter.clearContent();
                }
                if (mEliminateType == EliminateType.MANUAL) {
                    setStrokeSizeSeekBarAlpha(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示路人提示 tips 的位置
     */
    public final void showPasserbyTipsIfNeed() {
        // Three early exits: no tip offset, a mode other than passerby, or a bubble already on
        // screen.
        if (mPasserbyTipOffset == null) {
            return;
        }

        if (mEliminateType != EliminateType.PASSERBY) {
            return;
        }

        if (mPasserbyTips != null && mPasserbyTips.isShowing()) {
            GLog.d(TAG, "[showPasserbyTipsIfNeed] unnecessary show tips because tips is showing");
            return;
        }

        if (mPasserbyTipsAnchor == null) {
            // The anchor stays invisible; only its position matters to the tooltip.
            View anchor = new View(mContext);
            addExtraViewToRootView(anchor, false, false);
            mPasserbyTipsAnchor = anchor;
            anchor.setVisibility(View.INVISIBLE);
        }

        GLog.d(TAG, "[showPasserbyTipsIfNeed], mPasserbyTips = " + mPasserbyTips);
        // Example: display rect left 0, top 100, width 1000, height 800, offset (0.5, 0.25) gives
        // top 100+200 = 300 and left 0+500 = 500 as anchor margins.
        RectF displayRect = mEditorState.getGestureAnimator().getFinalDrawingOutBound();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPasserbyTipsAnchor.getLayoutParams();
        params.width = 1;
        params.height = 1;

        int top = (int) (displayRect.top + displayRect.height() * mPasserbyTipOffset.y);
        int left = (int) (displayRect.left + displayRect.width() * mPasserbyTipOffset.x);
        // A point outside the root view's bounds is off screen after pan or zoom, so no tip is
        // shown.
        if (top < 0 || left < 0 || top > mRootView.getHeight() || left > mRootView.getWidth()) {
            GLog.d(TAG, "[showPasserbyTipsIfNeed] passerby is hided, don't show tips");
            return;
        }

        params.topMargin = top;
        params.leftMargin = left;
        mPasserbyTipsAnchor.setLayoutParams(params);

        // Created once; tapping its close icon marks the tip as used.
        if (mPasserbyTips == null) {
            mPasserbyTips = new COUIToolTips(mContext);
            mPasserbyTips.setContent(mContext.getString(R.string.picture3d_editor_text_eliminate_passerby_tips));
            mPasserbyTips.setOnCloseIconClickListener(() -> markPasserbyTipsUsed());
        }
        // Shown in a post, so the anchor's new margins are laid out first.
        mRootView.post(() -> mPasserbyTips.show(mPasserbyTipsAnchor));
    }

    public final void updateInteractiveViewPosition() {
        if (mInteractiveView == null) {
            GLog.d(TAG, "[updateEliminateInteractiveViewPosition] mInteractiveView is null");
            return;
        }
        // In landscape the interactive view is kept left of the toolbar container; in portrait
        // that rule is removed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInteractiveView.getLayoutParams();
        AppUiResponder.AppUiConfig config = mPictureContext.getCurrentAppUiConfig();
        if (EditorUIConfig.isEditorLandscape(config)) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.toolbar_container);
        } else {
            params.removeRule(RelativeLayout.LEFT_OF);
        }
        mInteractiveView.setLayoutParams(params);
    }

    public final void updateStateViewPosition() {
        // Creates the capsule when needed, so callers need not check for null.
        ensureStateView();
        AppUiResponder.AppUiConfig config = mPictureContext.getCurrentAppUiConfig();
        boolean isLandscape = EditorUIConfig.isEditorLandscape(config);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStateView.getLayoutParams();
        int topMargin;
        if (isLandscape) {
            // Landscape puts the capsule above the title bar's global top by its height plus a
            // margin, centered on the image's display rect. Example: top 900, height 60, margin 20
            // gives topMargin 820; center x 540 and width 200 give leftMargin 440.
            Rect previewRect = new Rect();
            mTitleBarView.getGlobalVisibleRect(previewRect);
            int marginBottom = mResources.getDimensionPixelSize(R.dimen.picture3d_eliminate_state_layout_margin_bottom);
            int height = mStateView.getLayoutHeight() + marginBottom;
            topMargin = previewRect.top - height;
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            int left = (int) mEditorState.getGestureAnimator().getDisplayRect().centerX() - (lp.width / 2);
            lp.leftMargin = left;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            // Portrait puts the capsule above the menu list by its height plus a margin, centered
            // in the parent with no left margin.
            Rect previewRect = new Rect();
            mListView.getGlobalVisibleRect(previewRect);
            int marginTop = mResources.getDimensionPixelSize(R.dimen.picture3d_eliminate_state_layout_margin_list_view);
            topMargin = previewRect.top - mStateView.getLayoutHeight() - marginTop;
            lp.leftMargin = 0;
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        lp.topMargin = topMargin;
        mStateView.setLayoutParams(lp);
        // Brought to front so views added later do not cover it.
        mStateView.bringToFront();
    }


    /**
     * 更新路人检测状态
     *
     * @param detectStatus 检测状态
     */
    public final void updatePasserbyDetectViewState(PasserbyStatus detectStatus) {
        final PasserbyState state = detectStatus.getState();
        switch (state) {
            case DETECT_SUCCESS:
                // Success places the capsule, maybe shows the tip, turns input back on and
                // refreshes the capsule, then logs the time since mDetectStartTime, which is set
                // when the capsule's progress finishes.
                updateStateViewPosition();
                showPasserbyTipsIfNeed();
                setEliminateEnabled(true);
                updatePasserbyStateView();
                // 记录日志
                GLog.d(TAG, "[updatePasserbyDetectViewState] from start to success cost time:"
                        + (System.currentTimeMillis() - mDetectStartTime) + "ms");
                break;
            case DETECT_CANCEL:
                // Cancel hides the capsule and turns input back on.
                if (mStateView != null) {
                    mStateView.hide();
                }
                setEliminateEnabled(true);
                break;
            case ERROR_HIGH_TEMPERATURE:
            case ERROR_LOW_MEMORY:
            case ERROR_NETWORK_UNAVAILABLE:
            case CONTENT_SENSITIVE:
            case NOT_SUPPORT_IMAGE_SIZE:
            case ERROR_UNKNOWN:
                // Failures only turn input back on; their toasts come from showPasserbyErrorToast.
                setEliminateEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPathCancel() {
        // A cancelled stroke restores what onPathStart hid.
        setControlsAlpha(true);
        setStrokeSizeSeekBarAlpha(true);
        updatePasserbyStateView();
    }

    @Override
    public void onPathEnd(EliminatePath path) {
        if (mEditorState instanceof EditorEliminateState) {
            // The painter stops taking touches before the path goes to the state;
            // setEliminateEnabled(true) turns it back on.
            mPathPainter.setTouchable(false);
            EditorEliminateState state = (EditorEliminateState) mEditorState;
            state.onPathEnd(path);
        }
    }

    @Override
    public void onPathStart() {
        // When a stroke begins, the controls fade out, the capsule hides and, in manual mode, the
        // seek bar fades.
        setControlsAlpha(false);
        if (mStateView != null) {
            mStateView.hide();
        }
        setStrokeSizeSeekBarAlpha(false);
    }

    @Override
    public void onPostRender() {
        if (mPathPainter != null) {
            // After each render the painter is told to redraw its path.
            mPathPainter.invalidPath();
        }
    }

    public void onPostTexturePrepared(int imageWidth, int imageHeight) {
        if (mAiEffectView != null) {
            // The effect view gets the original image size, then refits its layout.
            mAiEffectView.setOriginImageSize(imageWidth, imageHeight);
            mAiEffectView.updateLayout();
        }
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int lastConfigChanged, @NonNull EditorAppUiConfig config) {
        super.onUiConfigChanged(activity, lastConfigChanged, config);
        // Only a visible capsule is placed again; the posts run after the new configuration has
        // laid out.
        if (mStateView != null && mStateView.getVisibility() == View.VISIBLE) {
            post(this::updateStateViewPosition);
        }

        if (mInteractiveView != null) {
            post(this::updateInteractiveViewPosition);
        }

        // The label's parent depends on orientation, so it may have to move.
        if (mAiEliminateSupported) {
            updateWatermarkViewRule();
        }
    }

    public EliminatePath.Size getCurrStrokeSize() {
        // Returns the manual stroke size object in every mode.
        return mDefaultStrokeSize;
    }

    public AIEliminateEffectView.EliminateAnimationState getCurrentAnimationState() {
        // Without an AI effect view the state is NULL.
        if (mAiEffectView != null) {
            return mAiEffectView.getAnimationState();
        }
        return AIEliminateEffectView.EliminateAnimationState.NULL;
    }

    public final void updateStateViewForStatus(EliminateStatus status) {
        // 按消除状态的序号决定是否更新水印
        switch (status.getEliminateState().ordinal()) {
            // These positions make sure the label exists and sync its visibility with hasModify.
            // They follow the same enum-order rule as showEliminateErrorToast.
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
                ensureWatermarkView();
                break;
            default:
                break;
        }
    }

    public final void ensureStateView() {
        // Built once with a fixed capsule width and wrap-content height, centered, and invisible
        // until shown.
        if (mStateView == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    mResources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mStateView = new EliminateStateView(mContext);
            mStateView.setVisibility(View.INVISIBLE);
            mRootView.addView(mStateView, lp);
            // The capsule's next action dismisses the tip with animation.
            mStateView.setActionNextClickListener(view -> hidePasserbyTips(false));
            // When the capsule's progress finishes, detection starts and its start time is
            // recorded. The lambda returns Unit because the listener is Kotlin-typed.
            mStateView.setOnProgressFinishListener(() -> {
                mDetectStartTime = System.currentTimeMillis();
                ((EditorEliminateState) mEditorState).startPasserbyDetect();
                return Unit.INSTANCE;
            });
        }
    }

    public final void updateWatermarkViewRule() {
        AppUiResponder.AppUiConfig config = mPictureContext.getCurrentAppUiConfig();
        boolean isLandScape = EditorUIConfig.isEditorLandscape(config);
        if (mWatermarkView == null) {
            GLog.d(TAG, "updateWatermarkViewRule error, mEliminateWatermarkLayout is null!");
            return;
        }
        // Already in the right parent: nothing happens. In another ViewGroup: it is detached and
        // added again. With no parent: it is just added.
        ViewParent currentParent = mWatermarkView.getParent();
        View targetParent = isLandScape ? mPreviewArea : mToolBarContainer;
        if (currentParent != targetParent && currentParent instanceof ViewGroup) {
            ((ViewGroup) currentParent).removeView(mWatermarkView);
        } else if (currentParent == targetParent) {
            return;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Landscape puts the label at the bottom of the preview area with a margin; portrait puts
        // it at the bottom of the toolbar container with none.
        if (isLandScape) {
            lp.bottomMargin = mResources.getDimensionPixelSize(R.dimen.picture3d_eliminate_complete_tips_margin_bottom_landscape);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWatermarkView.setLayoutParams(lp);
            mPreviewArea.addView(mWatermarkView);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWatermarkView.setLayoutParams(lp);
            mToolBarContainer.addView(mWatermarkView);
        }
    }

    public final void ensureWatermarkView() {
        if (mWatermarkView == null) {
            // Inflated without attaching. Text and icon depend on the product brand setting, with
            // a regional split for one brand, and the text is parsed as HTML.
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            mWatermarkView = layoutInflater.inflate(R.layout.picture3d_editor_eliminate_watermark_view, mRootView, false);
            TextView watermarkTV = mWatermarkView.findViewById(R.id.editor_eliminate_watermark_tv);
            ImageView watermarkIV = mWatermarkView.findViewById(R.id.editor_eliminate_watermark_iv);
            String watermark = mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo);
            String brandId = ConfigAbilityWrapper.getString("product_brand");
            if (TextUtils.equals(brandId, ProductBrand.ONEPLUS_BRAND.getBrand())) {
                int watermarkId = mIsRegionCn ? R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus :
                        R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus_new;
                watermark = mResources.getString(watermarkId);
                watermarkIV.setImageResource(R.drawable.picture3d_generic_ai_generation_hint_ic);
            } else if (TextUtils.equals(brandId, ProductBrand.REALME_BRAND.getBrand())) {
                watermark = mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_realme_next);
                watermarkIV.setImageResource(R.drawable.ic_generic_realme_ai_generation);
            } else {
                watermarkIV.setImageResource(R.drawable.picture3d_generic_ai_generation_hint_ic);
            }
            watermarkTV.setText(Html.fromHtml(watermark, Html.FROM_HTML_MODE_LEGACY));
            mWatermarkView.setVisibility(View.GONE);
            // A new label starts hidden and is placed in its orientation's parent.
            updateWatermarkViewRule();
        }
        EditorEliminateState eliminateState = (EditorEliminateState) mEditorState;
        // On every call, visibility follows whether the image has a change.
        if (eliminateState.hasModify()) {
            mWatermarkView.setVisibility(View.VISIBLE);
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    public final void updatePasserbyStateView() {
        // Returns early when the capsule was never built or the mode is not passerby.
        if (mStateView == null) {
            GLog.w(TAG, "[updatePasserbyStateView] can't update because eliminateStateView is null");
            return;
        }

        if (mEliminateType != EliminateType.PASSERBY) {
            GLog.d(TAG, "[updatePasserbyStateView] current eliminateType isn't passerby");
            return;
        }

        EditorEliminateState state = (EditorEliminateState) mEditorState;
        // Passersby present shows the has-passerby state; a successful detection node with none
        // shows no-passerby; otherwise the capsule hides.
        if (state.hasPasserby()) {
            GLog.d(TAG, "[updatePasserbyStateView] hasPasserby is true");
            mStateView.show();
            mStateView.enterHasPasserbyState();
        } else if (state.isPasserByDetectNode() && state.isPasserbyDetectSuccess()) {
            GLog.d(TAG, "[updatePasserbyStateView] hasPasserby is false, isPasserbyDetectNode is true");
            mStateView.show();
            mStateView.enterNoPasserbyState();
        } else {
            GLog.d(TAG, "[updatePasserbyStateView] hasPasserby is false, isPasserbyDetectNode is false");
            mStateView.hide();
        }
    }

    /**
     * 消除画布上的手势处理：长按对比、滚动、缩放旋转
     */
    public class EliminateGestureListener extends SimpleGestureListenerAdapter {

        /** The controller whose gestures this listener handles. */
        public final EditorEliminateUIController getController() {
            return EditorEliminateUIController.this;
        }

        @Override
        public boolean onLongPress(MotionEvent event) {
            // The flag is set even when no listener is registered, so onUp still clears it.
            mLongPressed = true;
            EditorBaseUIController.OnLongPressListener longPressListener = mOnLongPressListener;
            if (longPressListener != null) {
                longPressListener.onLongPress(event);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            // While the state is not touchable, the scroll is consumed (true) without moving the
            // image.
            if (!mEditorState.isTouchable()) {
                return true;
            }
            return mEditorState.getEditorView().scroll(distanceX, distanceY);
        }

        @Override
        public boolean onUp(float x, float y) {
            boolean handled = false;
            // Only an up that ends a long press reaches the listener's finish callback, and only
            // then returns true.
            if (mLongPressed) {
                mLongPressed = false;
                EditorBaseUIController.OnLongPressListener longPressListener = mOnLongPressListener;
                if (longPressListener != null) {
                    longPressListener.onLongPressFinish();
                    handled = true;
                }
            }
            return handled;
        }

        @Override
        public boolean scaleAndRotate(float scale, float rotate, float focusX, float focusY, ScaleRotateDetector detector) {
            // Same touch guard as scrolling: consumed without effect.
            if (!mEditorState.isTouchable()) {
                return true;
            }
            return mEditorState.getEditorView().scaleAndRotate(scale, rotate, focusX, focusY, detector);
        }

        @Override
        public boolean scaleAndRotateBegin(float scale, float rotate, float focusX, float focusY) {
            if (!mEditorState.isTouchable()) {
                return true;
            }
            // In passerby mode the tip is hidden at once, since it would point at the old spot
            // once zooming starts.
            if (mEliminateType == EliminateType.PASSERBY) {
                hidePasserbyTips(true);
            }
            return mEditorState.getEditorView().scaleAndRotateBegin(scale, rotate, focusX, focusY);
        }

        @Override
        public boolean scaleAndRotateEnd(float scale, float rotate, float focusX, float focusY) {
            // The move hint shows at the end of every gesture, even when not touchable, because it
            // runs before the touch check.
            int resId = R.string.picture3d_editor_text_eliminate_interactive_suggestion_move;
            if (mInteractiveView != null) {
                mInteractiveView.showTipsContent(resId, false);
            }
            if (!mEditorState.isTouchable()) {
                return true;
            }
            if (mEliminateType == EliminateType.PASSERBY) {
                // Passerby mode places the capsule again and shows the tip again after
                // POST_DELAY_DURATION for the new image position.
                updateStateViewPosition();
                mRootView.postDelayed(() -> showPasserbyTipsIfNeed(), POST_DELAY_DURATION);
            }
            return mEditorState.getEditorView().scaleRotateEnd(scale, rotate, focusX, focusY);
        }
    }
}
