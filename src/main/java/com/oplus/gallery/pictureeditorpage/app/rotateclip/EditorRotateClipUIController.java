/*
 * Drives the rotate-and-clip editing page: it lays a RotateClipFrameView over the root view and
 * wires the toolbar's rotate, mirror and ratio buttons and a fine-angle ruler to the
 * GestureAnimator held by the editor state. Button clicks and ratio picks change the animator and
 * the frame view directly. The inner RotateClipListener relays frame-view events (clip drags,
 * degree changes, revert) back to the animator and keeps one cached scale for rotation. Rotation,
 * flip and ratio choices are kept in public fields and read through the getters when saving.
 * onViewCreated must run before any click or getter that touches the views, and destroyView undoes
 * its listeners and clickable flags.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.garberex.appcompat.poplist.COUIPopupWindow;
import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.MultiActionDismissListener;
import com.oplus.aiunit.vision.MultiCaseFunction;
import com.oplus.aiunit.vision.RotateClipAnimationTask;
import com.oplus.aiunit.vision.RotateClipRatioAdapter;
import com.oplus.aiunit.vision.ToolbarTouchListener;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.data.TextViewData;
import com.oplus.gallery.business_lib.template.editor.ui.PressRippleDrawable;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.rotateclip.ClipFrameView;
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipConfig;
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipFrameView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

/**
 * Handles toolbar button clicks through onClick and ratio menu picks through the overridden
 * onItemClick, which the ratio adapter calls because showRatioPopup registers this controller as
 * its item listener.
 */
public class EditorRotateClipUIController extends EditorBaseUIController implements View.OnClickListener {

    private static final String TAG = "EditorRotateClipUIController";

    /**
     * Holds the same ratio values that onItemClick passes to applyFrameRatio: 0 for free, -1 for
     * the original image ratio, 2.4 for movie, and width-to-height values such as 1.3333334 for
     * 4:3.
     */
    public static final float[] ratioValues = new float[]{
            0.0F, -1.0F,
            1.0F, 1.3333334F,
            0.75F, 1.7777778F,
            0.5625F, 2.4F
    };

    private static final String ORIGINAL_RATIO = "original";
    private static final String FREE_RATIO = "free";
    private static final String MOVIE_RATIO = "movie";

    /**
     * Created in onViewCreated and null before it, which is why most methods below check it before
     * use.
     */
    public RotateClipFrameView clipFrameView;

    /**
     * Flip state toggled by the mirror button and cleared on revert; the counts only pick which of
     * two icon drawables to show next, and the changed flags tell revert whether an icon must be
     * advanced.
     */
    public boolean horizontalFlip = false;
    public int mirrorCount = 0;
    public int rotateCount = 0;
    public boolean rotateChanged = false;
    public boolean mirrorChanged = false;

    /**
     * Sum of the 90-degree button turns, each adding -90, so after three taps it is -270; the
     * ruler's fine angle is added only in getSavingRotateAngle.
     */
    public float rotateAngle = 0f;

    public ImageView mirrorImage;
    public ImageView rotateImage;
    public View ratioButton;

    public EditorMenuItemView ratioValueView;
    public EditorLinearListView ratioListView;
    public PopupWindow ratioPopupWindow;

    /**
     * Upper bound for the portrait popup width, read from a dimension when the popup is first
     * built.
     */
    public int ratioPopupWidth = 0;

    /**
     * Name of the ratio chosen by the last menu pick; any toolbar click sets it back to null, so
     * it is non-null only while the last action was a ratio pick.
     */
    public String frameRatioName = null;

    public RotateClipListener clipListener = new RotateClipListener();

    public int selectedRatioIndex;

    /**
     * Null until showRatioPopup first builds the popup; revert checks it before selecting the
     * first item.
     */
    public BaseRecyclerAdapter<TextViewData> ratioAdapter;

    public EditorRotateClipUIController(PictureContext context, ViewGroup rootContainerView,
                                        EditorBaseState editorState) {
        super(context, rootContainerView, editorState);
        // Passes to the base class the ids of the toolbar, its rotate, mirror and ratio buttons,
        // the degree label and the ruler as this page's mReconfigureViewIds.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.toolbar_layout,
                R.id.picture3d_editor_id_rotate,
                R.id.picture3d_editor_id_mirror,
                R.id.ratio_value,
                R.id.picture3d_editor_id_ratio,
                R.id.rotate_rule_scroll_view);
    }

    @Override
    public void destroyView() {
        // Dismissing and dropping the popup and list makes the next showRatioPopup build them
        // again from scratch.
        if (ratioPopupWindow != null) {
            ratioPopupWindow.dismiss();
            ratioPopupWindow = null;
            ratioListView = null;
        }

        // Reverses the clickable flags and the toolbar touch listener that onViewCreated set.
        mToolbarView.setClickable(false);
        mTitleBarContainer.setClickable(false);
        mRootView.findViewById(R.id.right_safe_area).setClickable(false);
        mToolbarView.setOnTouchListener(null);

        removeExtraViewFromRootView(clipFrameView, true, 20);
        super.destroyView();
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        // Chooses the landscape toolbar layout when the editor config reports landscape, and the
        // portrait one otherwise.
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_rotate_clip_toolbar_landscape
                : R.layout.picture3d_editor_rotate_clip_toolbar;
    }

    @Override
    public void onViewCreated() {
        // A clickable view consumes the touches it gets, so taps on these bars stay with them and
        // do not reach views beneath.
        mToolbarView.setClickable(true);
        mTitleBarContainer.setClickable(true);
        mRootView.findViewById(R.id.right_safe_area).setClickable(true);

        // Builds the frame view's config from the render limits for the smallest clip size and
        // horizontal margin plus the preview area and landscape flag from MultiCaseFunction.
        RotateClipConfig config = new RotateClipConfig(Config.Render.getPhotoViewMinimumClipHeight(),
                Config.Render.getPhotoViewMinimumClipWidth(), Config.Render.getClipHorizontalMargin(),
                MultiCaseFunction.PREVIEW_AREA, MultiCaseFunction.IS_LANDSCAPE);
        clipFrameView = new RotateClipFrameView(mContext, config);
        clipFrameView.setForceDarkAllowed(false);
        GestureAnimator animator = getGestureAnimator();
        // Without an animator the frame view is still added but has no animator to drive; the
        // warning records that case.
        if (animator != null) {
            clipFrameView.setGestureAnimator(animator);
        } else {
            GLog.w(TAG, "addClipFrameView, gestureAnimator is null");
        }

        clipFrameView.setRestoreStateListener(clipListener);
        clipFrameView.setClipOperationListener(clipListener);
        clipFrameView.setOnMaskColorChangeListener(clipListener);
        // Queues a restore-state update so the page state reflects the freshly attached frame
        // view.
        postStateUpdate();
        addExtraViewToRootView(clipFrameView, true, true);

        // Adding the frame view to the root puts it on top, so the tool and title bars are raised
        // again to stay above it.
        mToolBarContainer.bringToFront();
        mTitleBarContainer.bringToFront();

        clipFrameView.setSimpleGestureListener(new RotateClipGestureListener(this));

        View mMirrorButton = mToolBarContainer.findViewById(R.id.picture3d_editor_id_mirror);
        mMirrorButton.setOnClickListener(this);
        mirrorImage = mMirrorButton.findViewById(R.id.mirror_image);
        MiscUtils2.setRippleBackground(mirrorImage);

        View mRotateButton = mToolBarContainer.findViewById(R.id.picture3d_editor_id_rotate);
        mRotateButton.setOnClickListener(this);
        rotateImage = mRotateButton.findViewById(R.id.rotate_image);
        MiscUtils2.setRippleBackground(rotateImage);

        ratioButton = mToolBarContainer.findViewById(R.id.picture3d_editor_id_ratio);
        ratioButton.setOnClickListener(this);
        View ratioImage = ratioButton.findViewById(R.id.ratio_image);
        ratioImage.setBackground(new PressRippleDrawable());

        ratioValueView = mToolBarContainer.findViewById(R.id.ratio_value);
        // The degree label starts at 0 degrees; showRotateDegree fills its centre and symbol text.
        ratioValueView.setNormalDrawFlag(25);
        ratioValueView.setDrawBackgroundColor(true);
        showRotateDegree(0);

        mToolbarView.setOnTouchListener(new ToolbarTouchListener(this));

        mRuleScrollerView = mToolBarContainer.findViewById(R.id.rotate_rule_scroll_view);
        // The ruler spans -45 to 45 degrees for fine rotation and starts at zero; its value is
        // added to rotateAngle when saving.
        mRuleScrollerView.setStartValue(-45);
        mRuleScrollerView.setEndValue(45);
        mRuleScrollerView.setCurrentValue(0);
        mRuleScrollerView.setOnSelectValueChangeListener(new RotateRulerListener(this));
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_rotate_clip;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_rotate_clip_container_bar_height;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_rotate_clip_toolbar_width_landscape;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    @Override
    public void dealOnPostLayout(boolean changed, int left, int top, int right, int bottom) {
        super.dealOnPostLayout(changed, left, top, right, bottom);
        // A showing popup is closed and reopened so its offsets are worked out again from the new
        // layout; dismissing first matters because showRatioPopup closes a popup that is already
        // showing.
        if (ratioPopupWindow != null && ratioPopupWindow.isShowing()) {
            ratioPopupWindow.dismiss();
            showRatioPopup();
        }
    }

    @Override
    public void resume(boolean fromCapture) {
        super.resume(fromCapture);
        if (clipFrameView != null) {
            clipFrameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pause(boolean toCapture) {
        super.pause(toCapture);
        // When pausing for a capture the frame view stays visible; any other pause hides it until
        // resume shows it again.
        if (!toCapture && clipFrameView != null) {
            clipFrameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void restore() {
        GLog.d(TAG, "restore.");
        // Closes the ratio menu first, then runs the same full reset as the frame view's revert
        // action.
        dismissRatioPopup();
        clipListener.onRevertClicked();
    }

    @Override
    public void onClick(View v) {
        // Any toolbar click clears the ratio name, including a tap that only opens the ratio menu.
        frameRatioName = null;
        int id = v.getId();
        // The ratio button is left out because showRatioPopup itself toggles the popup; dismissing
        // here first would make it reopen at once.
        if (id != R.id.picture3d_editor_id_ratio) {
            dismissRatioPopup();
        }

        if (id == R.id.picture3d_editor_id_rotate) {
            GestureAnimator animator = getGestureAnimator();
            // Ignores the tap when there is no animator, or when a rotate animation is still
            // running and the animator is not drawing a partial area.
            if (animator == null || (!animator.isDrawingPartialArea() && animator.isRotateAnimationRunning())) {
                return;
            }

            // An even count shows the first rotate icon and an odd count the second, so icons
            // alternate on each tap: count 0 shows first, count 1 shows second.
            int rotateImageResId = rotateCount % 2 == 0 ? R.drawable.picture3d_editor_ic_rotate_first :
                    R.drawable.picture3d_editor_ic_rotate_second;
            updateIcon(rotateImage, rotateImageResId);
            rotateCount++;
            if (clipFrameView != null) {
                clipFrameView.setChangeMaskClip(true);
            }

            // Stops any ruler fling so its angle does not keep changing during the quarter turn,
            // then fetches the animator again.
            stopRuleScroller();
            animator = getGestureAnimator();
            if (animator != null && clipFrameView != null) {
                RectF clip = animator.getFinalClipRect();

                RectF source = animator.getDisplayRect();
                float sourceWidth = source.width();
                float sourceHeight = source.height();
                float sourceCenterX = source.centerX();
                float sourceCenterY = source.centerY();

                float clipCenterX = clip.centerX();
                float clipCenterY = clip.centerY();
                // Width and height are swapped on purpose: after a 90-degree turn a 300 by 200
                // clip becomes 200 by 300, and the scale is worked out for that turned box against
                // the displayed image size.
                float clipWidth = clip.height();
                float clipHeight = clip.width();
                float scale = ImageUtils.scaleImage(clipWidth, clipHeight, sourceWidth, sourceHeight, 2);

                animator.hideClipRect(false);
                // The animation runs on a later UI-thread pass with the turned clip's centre and
                // scaled size, the display centre and the scale.
                mRootView.post(new RotateClipAnimationTask(
                        this, animator, clipCenterX, clipWidth * scale, clipCenterY, clipHeight * scale,
                        sourceCenterX, sourceCenterY, scale
                ));
                // Each tap turns a further quarter counter-clockwise in this sum, so two taps give
                // -180.
                rotateAngle += -90f;
            } else {
                GLog.w(TAG, "rotateImage, animator or view is null! animator = "
                        + animator + ", view = " + clipFrameView);
            }

            rotateChanged = true;
        } else if (id == R.id.picture3d_editor_id_mirror) {
            GestureAnimator animator = getGestureAnimator();
            // Uses the same guard as rotate, so mirror taps are ignored while a full rotate
            // animation runs.
            if (animator == null || (!animator.isDrawingPartialArea() && animator.isRotateAnimationRunning())) {
                return;
            }
            if (clipFrameView != null) {
                clipFrameView.setChangeMaskClip(true);
            }
            stopRuleScroller();
            animator = getGestureAnimator();
            if (animator != null) {
                // Hides the clip rectangle during the flip and brings it back after the same delay
                // that revert uses.
                animator.hideClipRect(false);
                animator.showClipRectDelay(433L);
                animator.flipHorizontally();
                postStateUpdate();
            }
            // The flag is toggled whether or not an animator was found on the second fetch.
            horizontalFlip = !horizontalFlip;
            int mirrorImageResId = mirrorCount % 2 == 0 ? R.drawable.picture3d_editor_ic_mirror_first :
                    R.drawable.picture3d_editor_ic_mirror_second;
            updateIcon(mirrorImage, mirrorImageResId);
            mirrorCount++;
            mirrorChanged = true;
            // Records the mirror action for tracking as 1 when flipped and 0 when not.
            PictureEditTrackHelper.addSubEditPageAction("mirror", String.valueOf(horizontalFlip ? 1 : 0));
        } else if (id == R.id.picture3d_editor_id_ratio) {
            showRatioPopup();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        // Clearing first means an item id that matches no branch leaves no ratio name behind.
        frameRatioName = null;
        int id = view.getId();
        if (id == R.id.picture3d_editor_id_rotate_free) {
            // A value of 0 means free cropping and -1 means the image's own ratio; applyFrameRatio
            // treats -1 specially.
            applyFrameRatio(0.0F, false);
            frameRatioName = FREE_RATIO;
        } else if (id == R.id.picture3d_editor_id_rotate_ratio_original) {
            applyFrameRatio(-1.0F, false);
            frameRatioName = ORIGINAL_RATIO;
        } else if (id == R.id.picture3d_editor_id_rotate_ratio_movie) {
            applyFrameRatio(2.4F, false);
            frameRatioName = MOVIE_RATIO;
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_1x1) {
            applyFrameRatio(1.0F, false);
            frameRatioName = "1:1";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_4x3) {
            applyFrameRatio(1.3333334F, false);
            frameRatioName = "4:3";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_3x4) {
            applyFrameRatio(0.75F, false);
            frameRatioName = "3:4";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_16x9) {
            applyFrameRatio(1.7777778F, false);
            frameRatioName = "16:9";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_9x16) {
            applyFrameRatio(0.5625F, false);
            frameRatioName = "9:16";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_3x2) {
            // 3:2 and 2:3 are passed as their width-to-height values, 1.5 and 0.6666667.
            applyFrameRatio(1.5F, false);
            frameRatioName = "3:2";
        } else if (id == R.id.picture3d_editor_id_ratio_ratio_2x3) {
            applyFrameRatio(0.6666667F, false);
            frameRatioName = "2:3";
        }
    }

    public final void updateIcon(ImageView icon, int resId) {
        // A null icon, before onViewCreated sets the image views, makes this a no-op.
        if (icon == null) {
            return;
        }
        Drawable d = mContext.getDrawable(resId);
        if (null != d) {
            icon.setImageDrawable(d);
        }
        // Stopping before starting restarts an animated drawable from its first frame each time,
        // even if the same drawable is still playing.
        if (d instanceof Animatable) {
            ((Animatable) d).stop();
            ((Animatable) d).start();
        }
    }

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    public String getFrameRatio() {
        return frameRatioName;
    }

    public float getSavingRotateAngle() {
        // Without the frame view only the quarter turns count; otherwise the ruler's fine angle is
        // added, and Java's % keeps the sign of the left side, so a ruler at 10 after two taps
        // gives (10 - 180) % 360 = -170.
        if (clipFrameView == null) {
            return rotateAngle % 360F;
        } else {
            return (mRuleScrollerView.getCurrentValue() + rotateAngle) % 360F;
        }
    }

    public final RectF getClipRect() {
        // Null until onViewCreated has built the frame view.
        if (clipFrameView != null) {
            return clipFrameView.getClipFrameRect();
        } else {
            return null;
        }
    }

    public float getImageWidth() {
        GestureAnimator animator = getGestureAnimator();
        // Returns 0 without an animator; applyFrameRatio relies on a zero height to skip the
        // original-ratio case.
        if (animator == null) {
            return 0.0f;
        }
        return animator.getImageWidth();
    }

    public float getImageHeight() {
        GestureAnimator animator = getGestureAnimator();
        if (animator == null) {
            return 0.0f;
        }
        return animator.getImageHeight();
    }

    public final void showRotateDegree(int degree) {
        // Formats with the English locale so digits do not change with the device language, e.g.
        // -5 gives "-5°" and 10 gives "10°".
        ratioValueView.setCenterText(String.format(Locale.ENGLISH, "%d°", degree));
        // Negative degrees get no symbol text, while zero and positive degrees get "°".
        ratioValueView.setSymbolText(degree < 0 ? null : "°");
    }

    // Posts a restore state update to the root view.
    public final void postStateUpdate() {
        GLog.d(TAG, "updateRestoreState");
        // View.post queues the runnable on the UI thread's message queue, so the update runs after
        // the current callback returns and each call queues its own runnable.
        mRootView.post(new PageActionRunnable(this, 6));
    }

    public GestureAnimator getGestureAnimator() {
        return mEditorState.getGestureAnimator();
    }

    public final void showRatioPopup() {
        // Builds the popup, its list and adapter once and reuses them on later calls until
        // destroyView drops them.
        if (ratioPopupWindow == null) {
            ratioListView = (EditorLinearListView) mLayoutInflater.inflate(
                    R.layout.picture3d_editor_rotate_clip_ratio_menu_layout, null);
            ratioListView.setItemChangeAnimationEnable(true);
            ratioPopupWindow = new COUIPopupWindow(mContext);
            ratioPopupWindow.setBackgroundDrawable(null);
            ratioPopupWindow.setContentView(ratioListView);
            ArrayList<TextViewData> dataList = EditorUIConfig.initTextAdapterData(mContext,
                    R.array.picture3d_editor_array_rotate_clip_ratio_id_array,
                    R.array.picture3d_editor_array_rotate_clip_ratio_text_array);
            ratioAdapter = new RotateClipRatioAdapter(this, mContext, dataList);
            // Starts with the first item selected and does not let a tap unselect the current
            // item, so one item is always selected.
            ratioAdapter.select(0);
            ratioAdapter.setCanUnselectCurrentPosition(false);
            ratioAdapter.setItemClickListener(this);
            ratioAdapter.setFastClickEnabled(true);
            ratioPopupWidth = mContext.getResources().
                    getDimensionPixelSize(R.dimen.picture3d_photo_editor_clip_ratio_menu_pop_window_width);
            ratioListView.setAdapter(ratioAdapter);

            ratioPopupWindow.setOnDismissListener(new MultiActionDismissListener(this, 5));
            ratioPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
            // Not focusable and not outside-touchable, so touches outside do not close it; it
            // closes through dismissRatioPopup or a layout change.
            ratioPopupWindow.setFocusable(false);
            ratioPopupWindow.setOutsideTouchable(false);

            ratioPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            ratioPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (ratioPopupWindow == null) {
            return;
        }
        // Acts as a toggle: a second tap on the ratio button closes the menu.
        if (ratioPopupWindow.isShowing()) {
            dismissRatioPopup();
        } else {
            int gravity;
            int xOff;
            int yOff;

            // adjust ratio's bkg width.
            View anchorView = mEditorState.getRootAnchorView();

            ratioListView.setOrientation(EditorUIConfig.getListOrientation(getAppUiConfig()));
            if (EditorUIConfig.isEditorLandscape(getAppUiConfig())) {
                gravity = Gravity.TOP | Gravity.RIGHT;

                // In landscape the popup hangs from the top right; the x offset adds the gap
                // between the toolbar and the root's right edge so the menu sits beside the
                // toolbar, and the y offset lines it up with the ratio button.
                int toolBarRightSpace = mRootView.getWidth() - mToolBarContainer.getRight();
                xOff = mResources.
                        getDimensionPixelSize(R.dimen.picture3d_rotate_clip_ratio_menu_margin_toolbar_right_landscape) +
                        toolBarRightSpace;
                yOff = ratioButton.getTop() + mToolBarContainer.getPaddingTop() +
                        mResources.getDimensionPixelSize(R.dimen.picture3d_rotate_clip_ratio_menu_margin_right);
                ratioPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                ratioListView.setBackground(mResources.getDrawable(
                        R.drawable.picture3d_edit_ratio_list_background_landscape, null));
            } else {
                gravity = Gravity.BOTTOM | Gravity.RIGHT;

                xOff = mResources.getDimensionPixelSize(R.dimen.picture3d_rotate_clip_ratio_menu_margin_right);
                // In portrait the popup sits above the toolbar, lowered by one menu item's height
                // from the toolbar's top edge.
                yOff = mRootView.getHeight() - mToolBarContainer.getTop() - mResources.getDimensionPixelSize(R.dimen.picture3d_rotate_clip_ratio_menu_item_height);
                // Width is the window width less the margin on both sides, capped by the built-in
                // width: a 1080 px window with 40 px margins gives min(1000, ratioPopupWidth).
                int popupWidth = getAppUiConfig().getWindowWidth().getCurrent() - xOff * 2;
                popupWidth = Math.min(popupWidth, ratioPopupWidth);
                ratioPopupWindow.setWidth(popupWidth);
                ratioListView.setBackground(mResources.getDrawable(R.drawable.picture3d_edit_ratio_list_background, null));
            }

            ratioPopupWindow.showAtLocation(anchorView, gravity, xOff, yOff);
            // Hides the frame view's reset text while the menu is open and marks the ratio button
            // as selected.
            clipFrameView.setCanShowResetText(false);
            ratioButton.setSelected(true);
        }
    }

    public final void dismissRatioPopup() {
        // Only a showing popup is dismissed and the button's selected state cleared; with no popup
        // nothing happens.
        if (ratioPopupWindow != null && ratioPopupWindow.isShowing()) {
            ratioPopupWindow.dismiss();
            ratioButton.setSelected(false);
        }
    }

    public final void stopRuleScroller() {
        // Null before the ruler is found in onViewCreated, when there is nothing to stop.
        if (mRuleScrollerView != null) {
            mRuleScrollerView.stopFling();
        }
    }

    public final void applyFrameRatio(float newRatio, boolean withAnim) {
        stopRuleScroller();
        if (clipFrameView != null) {
            // For the original ratio with animation, the frame's current ratio data is inverted;
            // without it the image's width over height is used, e.g. 4000 by 3000 gives 1.3333334.
            if (Float.compare(newRatio, -1.0F) == 0) {
                float imageWidth = getImageWidth();
                float imageHeight = getImageHeight();
                // A zero height comes from a missing animator or an empty image and returns before
                // dividing, leaving the frame unchanged and no update posted.
                if (imageHeight == 0.0f) {
                    return;
                }
                if (withAnim) {
                    float ratioData = clipFrameView.getClipRatioData();
                    // A zero ratio value would make 1 / ratioData infinite, so the frame keeps its
                    // ratio in that case.
                    if (Float.compare(ratioData, 0.0f) != 0) {
                        clipFrameView.setFrameRatio(1.0f / ratioData);
                    }
                } else {
                    clipFrameView.setFrameRatio(imageWidth / imageHeight);
                }
            } else {
                clipFrameView.setFrameRatio(newRatio);
            }

            // Marking the scale dirty makes the next rotation drag take a fresh base scale from
            // the animator for the new clip.
            postStateUpdate();
            clipListener.markScaleDirty();
        }
    }

    /**
     * Receives the frame view's rotate, restore, clip, revert and mask callbacks and keeps the
     * base scale used while rotating.
     */
    public class RotateClipListener
            implements RotateClipFrameView.OnRotateChangeListener,
            RotateClipFrameView.OnRestoreStateListener,
            RotateClipFrameView.OnClipOperationListener,
            RotateClipFrameView.OnRevertClickListener,
            RotateClipFrameView.OnMaskColorChangeListener {

        /**
         * cachedScale and scaleDirty are read and written only while holding this listener's
         * monitor, via the synchronized method and blocks.
         */
        public float cachedScale = 1.0f;

        public boolean scaleDirty = true;

        public synchronized void markScaleDirty() {
            GLog.d(TAG, "[notifyScaleDirty]");
            scaleDirty = true;
        }

        @Override
        public void onRestoreChange() {
            GLog.d(TAG, "onRestoreChange");
            postStateUpdate();
        }

        @Override
        public void onMaskColorChange(int color) {
        }

        @Override
        public void onRevertClicked() {
            // Resets everything the page can change: icons, change flags, the animator's
            // transform, the ratio, flip, angle, ruler and degree text.
            GLog.d(TAG, "onRevertClicked");
            ClipFrameView view = clipFrameView;
            if (view != null) {
                view.setChangeMaskClip(true);
            }
            stopRuleScroller();
            GestureAnimator animator = getGestureAnimator();
            if (animator != null) {
                // Icons are advanced only for actions actually taken since the last reset, so an
                // untouched button keeps its current icon.
                if (mirrorChanged) {
                    updateIcon(mirrorImage, mirrorCount % 2 == 0 ? R.drawable.picture3d_editor_ic_mirror_first :
                            R.drawable.picture3d_editor_ic_mirror_second);
                    mirrorCount++;
                }
                if (rotateChanged) {
                    updateIcon(rotateImage, rotateCount % 2 == 0 ? R.drawable.picture3d_editor_ic_rotate_first :
                            R.drawable.picture3d_editor_ic_rotate_second);
                    rotateCount++;
                }
                mirrorChanged = false;
                rotateChanged = false;
                animator.hideClipRect(false);
                animator.showClipRectDelay(433L);
                // After the animator is reverted, free ratio is applied, which also posts a state
                // update and marks the scale dirty.
                animator.revert(true);
                applyFrameRatio(0.0F, false);
            }
            BaseRecyclerAdapter<TextViewData> adapter = ratioAdapter;
            if (adapter != null) {
                // Reselects the first menu item so the list matches the reset state the next time
                // it opens.
                adapter.select(0);
            }
            horizontalFlip = false;
            rotateAngle = 0;
            mRuleScrollerView.setCurrentValue(0);
            showRotateDegree(0);
        }

        @Override
        public void onClipOperateUpdate(RectF clipRect) {
            GLog.d(TAG, "onClipOperateUpdate");

            GestureAnimator animator = getGestureAnimator();
            if (animator != null) {
                // Gives the animator the frame's new clip and scales the image out so it still
                // covers the clip.
                animator.setClipRect(clipRect);
                animator.scaleOutBoundToFitClipRect();
            }

            postStateUpdate();
            // A changed clip needs a new base scale before the next rotation.
            markScaleDirty();
        }

        @Override
        public void onClipOperateStart() {
        }

        @Override
        public void onClipOperateEnd(RectF clipRect) {
            GLog.d(TAG, "onClipOperateEnd");
            postStateUpdate();
            markScaleDirty();
        }

        @Override
        public void onRotateDegreeChanged(float degree) {
            GLog.d(TAG, "onRotateDegreeChanged " + degree);

            GestureAnimator animator = getGestureAnimator();
            float scale;
            synchronized (this) {
                // Copies the scale under the lock and rotates outside it, so the animator call
                // does not hold the monitor.
                scale = cachedScale;
            }
            if (animator != null) {
                // Every step of one drag, and later drags until the next clip change, resizes from
                // the same base scale.
                animator.rotateWithResize(degree, scale);
            }
            postStateUpdate();
        }

        @Override
        public void onRotateDegreeStart() {
            GLog.d(TAG, "onRotateDegreeStart");
            GestureAnimator animator = getGestureAnimator();
            if (animator != null) {
                synchronized (this) {
                    // The scale is taken from the animator only when marked dirty, so repeated
                    // drags without clip changes reuse it.
                    if (scaleDirty) {
                        cachedScale = animator.getScale();
                        scaleDirty = false;
                    }
                }

                // Syncs the animator's clip rect to the frame before rotating, as
                // onClipOperateUpdate does during drags.
                animator.setClipRect(clipFrameView.getClipFrameRect());
            }
        }

        @Override
        public void onRotateDegreeEnd() {
            GLog.d(TAG, "onRotateDegreeEnd");
            // Posts one state update at the end of the drag; each degree change has already posted
            // its own.
            postStateUpdate();
        }

    }
}
