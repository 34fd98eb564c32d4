/*
 * Runs doodle editing over the photo editor. On view creation it reads the editor texture size and
 * preview bitmap, builds a PaintView, and fills the doodle Toolkit with seven pen views. It
 * overlays the PaintView on the root view only when a preview bitmap exists, and most lifecycle
 * calls reach the PaintView only in that case. The scale and translate fields mirror the gesture
 * animator's final pose matrix, which seeds the paint canvas. Layout, render, texture and config
 * callbacks post named tasks so the canvas can follow those changes. For saving,
 * startGenerateBitmap asks the PaintView to read its canvas, and onPreSave draws generatedBitmap,
 * when set, over the source image.
 */
package com.oplus.gallery.pictureeditorpage.app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.DoodleAdaptListener;
import com.oplus.aiunit.vision.DoodleRunnable;
import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.aiunit.vision.MultiActionRunnable;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.ui.IEditorCustomUI;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.BuildConfig;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.valberen.vfxsdk.doodleengine.Paint;
import com.valberen.vfxsdk.doodleengine.PaintView;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.GeometryView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView;
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class EditorDoodleUIController extends EditorBaseUIController implements DoodleSheet.DoodleSaveCallback,
        IEditorCustomUI, GestureAnimator.OnAnimatedListener {

    public static final int ANIMATION_DURATION_FROM_CAMERA = 0;
    private static final String TAG = "EditorDoodleUIController";
    /**
     * Static, so every instance shares this one array: cacheMatrixValues overwrites it, and
     * initPaintView passes it to the paint canvas right after filling it.
     */
    public static final float[] matrixValues = new float[9];

    static {
        // Runs once, when the class loads, so ContextGetter.context must already be set by then;
        // it registers default ballpen and pen paints and makes BALLPEN the default type.
        List<Paint> paints = new ArrayList<>();
        paints.add(new Paint(Paint.Type.BALLPEN, Paint.Stroke.TYPE3.ordinal(), 0.93f, 0.25f, 0.25f, 1.0f));
        paints.add(new Paint(Paint.Type.PEN, Paint.Stroke.TYPE3.ordinal(), 0f, 0f, 0f, 1.0f));
        Toolkit.Companion.setDefaultPaintAttrs(ContextGetter.context, paints, Paint.Type.BALLPEN);
    }

    public Bitmap generatedBitmap = null;
    public GestureAnimator gestureAnimator;
    public Handler mainHandler;
    public Bitmap previewBitmap = null;
    public OnGenerateBitmapListener generateBitmapListener;
    public PaintView paintView;
    public PaintViewAdaptListener paintViewAdaptListener;
    /**
     * Cached from the pose matrix by cacheMatrixValues; they start as an identity transform.
     */
    public float scale = 1.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public boolean pendingReset = false;
    public boolean wasScaled = false;
    /**
     * Starts false; the first onUiConfigChanged call only sets it and skips the rest of that
     * handler.
     */
    public boolean isFirstUiConfig = false;
    /**
     * Set in onUiConfigChanged for changes that are not system bar changes; onPostRender reads it
     * to choose which update task to post.
     */
    public boolean configChanged = false;
    public boolean isAnimating = false;
    /**
     * Stay 0 when the editor has no texture at view creation; passed to PaintView.onCreate as the
     * canvas size.
     */
    public int textureWidth = 0;
    public int textureHeight = 0;
    /**
     * Saved by showRightMasking and put back on the toolbar container in destroyView.
     */
    public int originalPaddingTop;
    public int originalPaddingBottom;
    public Toolkit toolkit;
    /**
     * Cleared by pause and resume; while it is true, a UI config change posts a refresh runnable
     * to the main handler.
     */
    public boolean pendingRefresh = false;

    public interface PostCallback {
    }

    public EditorDoodleUIController(PictureContext context, ViewGroup rootView, EditorBaseState editorState) {
        super(context, rootView, editorState);
        // Names the toolbar layout and the doodle toolkit as the views to rebuild on
        // reconfiguration.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.toolbar_layout, R.id.doodle_toolkit);
    }

    /**
     * Matrix.getValues fills nine values in row-major order, so index 0 is the x scale and indexes
     * 2 and 5 are the x and y translation. Example: scale 2 with translation (10, 20) gives
     * [2,0,10,0,2,20,0,0,1], so scale=2, translateX=10, translateY=20. The y scale at index 4 is
     * not read.
     */
    public final void cacheMatrixValues(Matrix change) {
        change.getValues(matrixValues);
        this.scale = matrixValues[0];
        this.translateX = matrixValues[2];
        this.translateY = matrixValues[5];
    }

    /**
     * Wraps the task name and callback in a TaskDispatchRunnable and posts it; the callback may be
     * null.
     */
    public final void postTask(String taskName, PostCallback taskCall) {
        post(new TaskDispatchRunnable(this, taskName, taskCall, 0));
    }

    @Override
    public void dealOnPostLayout(boolean changed, int left, int top, int right, int bottom) {
        super.dealOnPostLayout(changed, left, top, right, bottom);
        postTask("dealOnPostLayout", null);
    }

    @Override
    public void destroyView() {
        // The paint view was only set up when a preview bitmap existed, so it is torn down under
        // the same condition: listeners are removed before it leaves the root view and is
        // destroyed.
        if (hasPreviewBitmap()) {
            paintView.removeListener(paintViewAdaptListener);
            paintView.removeZoomListener();
            removeExtraViewFromRootView(paintView, false);
            paintView.onDestroy();
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
        if (this.generatedBitmap != null) {
            this.generatedBitmap.recycle();
            this.generatedBitmap = null;
        }
        // Drops all runnables still queued on the main handler, so none of them run after the
        // views and bitmaps above have been released.
        this.mainHandler.removeCallbacksAndMessages(null);
        // Turns rendering of the editor texture back on.
        mEditorState.getEditorView().setIsNoNeedRenderTexture(false);
        mRootView.findViewById(R.id.right_masking).setVisibility(View.GONE);
        this.mToolBarContainer.setPadding(this.mToolBarContainer.getPaddingLeft(),
                this.originalPaddingTop,
                this.mToolBarContainer.getPaddingRight(),
                this.originalPaddingBottom);
        this.mToolBarContainer.setOnTouchListener(null);
        // When editing was opened from the camera, the title bar and toolbar are faded out over
        // 320 instead of going through the base teardown.
        if (mIsFromCameraForEdit) {
            removeExtraViewFromRootViewWithAlpha(mTitleBarView, 1.0f, 1.0f, true, 320);
            removeExtraViewFromRootViewWithAlpha(mToolbarView, 1.0f, 1.0f, true, 320);
        } else {
            super.destroyView();
        }
    }

    @Override
    public boolean hasModified() {
        // The doodle counts as modified exactly when the PaintView reports undo status.
        return this.paintView.getUndoStatus();
    }

    public final void showRightMasking() {
        View rightMask = this.mRootView.findViewById(R.id.right_masking);
        rightMask.setVisibility(View.VISIBLE);
        rightMask.bringToFront();
        // Paddings are saved before the posted runnable runs, so destroyView can restore the
        // original values.
        this.originalPaddingTop = this.mToolBarContainer.getPaddingTop();
        this.originalPaddingBottom = this.mToolBarContainer.getPaddingBottom();
        this.mToolBarContainer.post(new DoodleRunnable(this, 3));
    }

    public final void initPaintView() {
        // ColorSpace.get returns one shared instance for each named space, so reference equality
        // tells whether the bitmap is Display P3. previewBitmap must be non-null here.
        if (this.previewBitmap.getColorSpace() == ColorSpace.get(ColorSpace.Named.DISPLAY_P3)) {
            this.paintView.onCreate(this.textureWidth, this.textureHeight, true);
            GLog.d(TAG, "[initPaintView] this image support p3 color space");
        } else {
            this.paintView.onCreate(this.textureWidth, this.textureHeight, false);
            GLog.d(TAG, "[initPaintView] this image support rgba color space");
        }
        this.paintView.enableVibration();
        // Fills matrixValues from the animator's final pose, so the canvas starts where the image
        // ends up rather than at a mid-animation pose.
        cacheMatrixValues(this.gestureAnimator.getFinalPose().affine());
        this.paintView.initCanvas(matrixValues);
        this.paintView.onStart();
        this.paintView.setUnlimitedScale(true);
        // The same adapter receives both paint and zoom events; destroyView removes both
        // registrations.
        this.paintView.addListener(this.paintViewAdaptListener);
        this.paintView.setZoomListener(this.paintViewAdaptListener);
        this.paintView.setBackground(this.previewBitmap);
        addExtraViewToRootView(this.paintView, true, false);
        this.toolkit.setBackground(
                mContext.getResources().getColor(R.color.picture3d_editor_title_bar_background, null));
    }

    public final boolean hasPreviewBitmap() {
        return this.previewBitmap != null;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_doodle_label;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_doodle_toolbar_width_landscape;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig appUiConfig) {
        // The layout is picked by the editor's orientation for the current UI config.
        boolean isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig);
        return isLandscape ? R.layout.picture3d_editor_doodle_toolbar_landscape
                : R.layout.picture3d_editor_doodle_toolbar;
    }

    public void initPaintViewWithBitmap(Bitmap preViewBitmap) {
        // Setup is posted to the main handler, not run inline, so this method can be called from a
        // thread other than the main one.
        this.mainHandler.post(new MultiActionRunnable(this, preViewBitmap, 17));
    }

    @Override
    public void onAnimationStart(int oldState) {
    }

    @Override
    public void onAnimationStop(int oldState) {
        // Together with onAnimationUpdated, keeps isAnimating true only while the pose is
        // changing, which gates the scale-back task in onPostRender.
        this.isAnimating = false;
    }

    @Override
    public void onAnimationUpdated(int oldState) {
        this.isAnimating = true;
    }

    @Override
    public void onCallAfterEditorScheme() {
        showRightMasking();
    }

    @Override
    public void onCallBeforeEditorScheme() {
        showRightMasking();
    }

    @Override
    public void onPostRender() {
        super.onPostRender();
        // A pending config change takes priority: the scale-back task is posted only when no
        // config change is flagged.
        if (this.wasScaled && this.isAnimating && !this.configChanged) {
            postTask("updatePaintViewWhenScaleBack", null);
        }
        if (this.configChanged) {
            postTask("updatePaintViewWhenConfigChanged", new EditorCallbackDispatcher(this, 24));
        }
    }

    @Override
    public Bitmap onPreSave(Bitmap src) {
        // A null or recycled source passes through untouched.
        if (src == null || src.isRecycled()) {
            return src;
        }
        Bitmap copyBitmap = src;
        // A Canvas needs a mutable bitmap, so an immutable source is copied into a mutable
        // ARGB_8888 bitmap.
        if (!src.isMutable()) {
            copyBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Without a generated doodle bitmap, the source is returned unchanged.
        if (this.generatedBitmap == null) {
            GLog.e(TAG, "generateBitmap is null.please check. ");
            return src;
        }
        Canvas canvas = new Canvas(copyBitmap);
        canvas.save();
        // The doodle is drawn at the origin without scaling, so it lines up only when it matches
        // the source's pixel size; anything past the bounds is clipped.
        canvas.drawBitmap(this.generatedBitmap, 0.0f, 0.0f, null);
        canvas.restore();
        // When a copy was made, the source is recycled, so callers must use the returned bitmap,
        // never the one they passed in.
        if (copyBitmap != src) {
            src.recycle();
        }
        return copyBitmap;
    }

    public void onTextureUploaded() {
        postTask("onTextureUploaded", null);
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int threadMode,
                                  @NonNull EditorAppUiConfig uiConfig) {
        super.onUiConfigChanged(activity, threadMode, uiConfig);
        if (!this.isFirstUiConfig) {
            this.isFirstUiConfig = true;
            return;
        }
        // Applies the same color-extraction rule as onViewCreated again after the config change.
        if (BuildConfig.isRealmeEdition && this.toolkit != null) {
            this.toolkit.enableColorExtraction(false);
        }
        // System bar changes are skipped; other changes close the toolkit popup, reorient the
        // toolkit, and flag the next render to update the paint view.
        if (!uiConfig.isSystembarchanged()) {
            this.toolkit.popupWindowDismiss();
            this.toolkit.setToolkitOrientation(
                    EditorUIConfig.getListOrientation(uiConfig.getAppUiConfig()));
            this.configChanged = true;
        }
        if (this.pendingRefresh) {
            this.mainHandler.post(new DoodleRunnable(this, 1));
        }
    }

    @Override
    public void onViewCreated() {
        // Runs posted setup and refresh runnables on the UI thread.
        this.mainHandler = new Handler(this.mContext.getMainLooper());
        this.gestureAnimator = mEditorState.getGestureAnimator();
        this.gestureAnimator.addAnimatedListener(this);
        this.paintViewAdaptListener = new DoodleAdaptListener(this);
        Texture texture = mEditorState.getEditorView().getTexture();
        // A missing texture leaves previewBitmap null, so the paint view is not initialized and
        // every call guarded by hasPreviewBitmap is skipped.
        if (texture != null) {
            this.textureWidth = texture.getWidth();
            this.textureHeight = texture.getHeight();
            this.previewBitmap = mEditorState.getPreviewBitmap(true);
        }
        this.paintView = new PaintView(this.mContext);
        this.toolkit = (Toolkit) mToolBarContainer.findViewById(R.id.doodle_toolkit);
        // The toolkit is linked to the PaintView before any pen views are added.
        this.toolkit.setPaintView(this.paintView);
        if (BuildConfig.isRealmeEdition && toolkit != null) {
            this.toolkit.enableColorExtraction(false);
        }
        Context context = this.toolkit.getContext();
        // Seven pen views are added in a fixed order; only the last call passes true.
        BallPenView ballPenView = new BallPenView(context, null);
        this.toolkit.addPenView(ballPenView, false);
        PencilView pencilView = new PencilView(context, null);
        this.toolkit.addPenView(pencilView, false);
        MarkView markView = new MarkView(context, null);
        this.toolkit.addPenView(markView, false);
        PenView penView = new PenView(context, null);
        this.toolkit.addPenView(penView, false);
        EraserView eraserView = new EraserView(context, null);
        this.toolkit.addPenView(eraserView, false);
        LassoView lassoView = new LassoView(context, null);
        this.toolkit.addPenView(lassoView, false);
        GeometryView geometryView = new GeometryView(context, null);
        this.toolkit.addPenView(geometryView, true);
        if (this.previewBitmap != null) {
            initPaintView();
        }
        // Assumes the state is an EditorDoodleState; with no photo page, the title bar keeps its
        // default button.
        EditablePhotoPage photoPage = ((EditorDoodleState) mEditorState).getEditablePhotoPage();
        if (photoPage == null) {
            GLog.e(TAG, "updateBottomActionBar #:photoPage is null. ");
            return;
        }
        String doneText = photoPage.getEditorStateMenuManager().getDoneText();
        // An empty done text leaves the title bar's button and save state as they are.
        if (!TextUtils.isEmpty(doneText)) {
            mTitleBarView.updateButton(doneText);
            mTitleBarView.setSaveTextEnable(photoPage.getEditorStateMenuManager().isShare());
        }
    }

    @Override
    public void pause(boolean finishing) {
        // From the camera flow, the base pause is skipped but the paint view still pauses.
        if (!mIsFromCameraForEdit) {
            super.pause(finishing);
        }
        if (hasPreviewBitmap()) {
            this.paintView.onPause();
            this.pendingRefresh = false;
        }
    }

    @Override
    public void redo() {
        // Delegates to the PaintView; paintView is created in onViewCreated, so this needs that
        // call first.
        this.paintView.redo();
    }

    @Override
    public void resume(boolean s) {
        super.resume(s);
        if (hasPreviewBitmap()) {
            this.paintView.onResume();
            this.pendingRefresh = false;
        }
    }

    @Override
    public void start() {
        super.start();
        if (hasPreviewBitmap()) {
            this.paintView.onStart();
        }
    }

    public void startGenerateBitmap(OnGenerateBitmapListener listener) {
        // Stores the listener in a field before asking the PaintView to read its canvas data; this
        // method itself never invokes the listener.
        this.generateBitmapListener = listener;
        this.paintView.readCanvasData();
    }

    @Override
    public void stop() {
        super.stop();
        if (hasPreviewBitmap()) {
            this.paintView.onStop();
        }
    }

    @Override
    public void undo() {
        // Delegates to the PaintView, which keeps the undo history that hasModified checks.
        this.paintView.undo();
    }
}
