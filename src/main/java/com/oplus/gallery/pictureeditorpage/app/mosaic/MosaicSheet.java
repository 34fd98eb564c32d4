/*
 * Drives the mosaic editing sheet, which combines hand-drawn mosaic strokes with automatic mosaic
 * over detected sensitive regions. Touch callbacks turn finger positions into points normalized to
 * the image's drawing bound. On the manual page these points feed a MosaicEntry through
 * mProcessorStrategy; on the auto page they toggle regions in mActiveRegions, which autoMosaic2
 * hands to the processor for rendering. mMosaicRegions and mPrivacyRegions hold the detection
 * results, and while mMosaicRegions is null a main-thread timeout handler keeps waiting before
 * showFailOrAutoMosaic reports the outcome. Undo and redo run on mTextureStack, where the flag
 * NORMAL_MOSAIC_FLAG marks a manual state and any other flag indexes mAutoMosaicStack.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.oplus.aiunit.vision.BrightenSheetCallback;
import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.DiagnosticSupplier;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LabelStatisticsFunction;
import com.oplus.aiunit.vision.MosaicAnimationListener;
import com.oplus.aiunit.vision.MosaicDetectionCallback;
import com.oplus.aiunit.vision.MosaicRegionApplyCallback;
import com.oplus.aiunit.vision.MosaicRegionCallback;
import com.oplus.aiunit.vision.MosaicSheetTask;
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter;
import com.oplus.aiunit.vision.TextureLoadCallback;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper;
import com.oplus.gallery.foundation.ui.MatrixExtKt;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.datastructure.LinkedStack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.math.Math2DUtil;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicProcessor;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicProcessorStrategy;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.AutoMosaicSaveJob;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.base.RenderSheet;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.widget.ScannerLineView;
import com.oplus.gallery.standard_lib.app.TrackScope;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Sheet for mosaic.
 */
public class MosaicSheet extends RenderSheet<MosaicProcessor> {
    private static final String TAG = "MosaicSheet";

    /**
     * Delay in milliseconds between timeout checks while the sheet waits for detection results;
     * the handler re-posts MSG_HANDLE_TIMEOUT with this delay.
     */
    private static final int AUTO_MOSAIC_DETECT_DELAY = 2000;

    private static final int MSG_HANDLE_TIMEOUT = 1;

    /**
     * Cap for the stored tips show count. When the user toggles a region on the auto page while
     * the count is below this value, the count is raised straight to it.
     */
    private static final int TIPS_SHOW_COUNT = 5;

    /**
     * Texture stack flag that marks a manual state. Undo and redo use any other flag on a stack
     * state as an index into mAutoMosaicStack.
     */
    private static final int NORMAL_MOSAIC_FLAG = -1;

    /**
     * Two-way map between auto mosaic patterns and their numeric flags, filled in initialize. The
     * inverse view turns an AutoMosaicEntry flag back into a pattern and yields null for an
     * unknown flag. Each value can belong to only one pattern.
     */
    public final BiMap<MosaicEntry.Pattern, Integer> mPatternFlags = HashBiMap.create();

    public final MosaicProcessorStrategy mProcessorStrategy = new MosaicProcessorStrategy();

    /**
     * Undo/redo history of result bitmaps, created in onForeCreate. Each state carries a flag
     * whose meaning is given at NORMAL_MOSAIC_FLAG.
     */
    public TextureStack mTextureStack;

    /**
     * Stroke being drawn on the manual page. updateCurrMosaicPoints creates it lazily on the first
     * scroll, and onUpOrCancel clears it after sending its FINISH step.
     */
    public MosaicEntry mCurrentEntry;

    public MosaicEntry.Pattern mSelectedPattern = MosaicEntry.Pattern.PIXEL;

    public GestureAnimator.OnAnimatedListener mAnimatedListener;

    public ModifyState mModifyState = new ModifyState();

    public boolean mLastCanUndo = false;

    public boolean mLastCanRedo = false;

    public boolean mIsRotateScaleEvent = false;

    public boolean mIsClickedDown = false;

    public boolean mIsStartMosaic = false;

    public int mBrushSize;

    /**
     * Scale applied to stroke size so that strokes match the working resolution; initialize
     * derives it from the high resolution bitmap and leaves it at 1 when that bitmap is absent.
     */
    public float mBrushSizeScaleRatio = 1.0f;

    /**
     * Preview dimensions start at 1 and are replaced by the preview bitmap's size in initialize
     * when a preview exists.
     */
    public int mPreviewWidth = 1;

    public int mPreviewHeight = 1;

    public boolean mAutoEnabled = false;

    public ISensitiveMosaicExecutor mSensitiveMosaicExecutor;

    /**
     * Cleared whenever the auto mosaic flow is left or restarted: on cancel, on destroy, on either
     * privacy toggle, and after the timeout handler gives up.
     */
    public PendingJob mPendingJob = null;

    /**
     * Number of detection failures reported so far; showFailOrAutoMosaic uses it to choose which
     * failure toast to show.
     */
    public int mAutoMosaicFailCount = 0;

    /**
     * Counts timeout re-posts made while detection results are missing; onPrivacyMosaicChecked
     * resets it to 0 before each new detection.
     */
    public int mWaitRetryCount = 0;

    public boolean mIsAutoMosaicSucceeded = false;

    public String mPhotoLabels = null;

    /**
     * Timeout handler on the main looper. While mMosaicRegions is still null and mWaitRetryCount
     * is at most 2, it waits another AUTO_MOSAIC_DETECT_DELAY. With counts 0, 1 and 2 that gives
     * three more waits, about 6000 ms after the first message, before it gives up and reports
     * through showFailOrAutoMosaic. If results arrive sooner, the next message goes straight to
     * the report.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_HANDLE_TIMEOUT) {
                if (mMosaicRegions == null && mWaitRetryCount <= 2) {
                    mHandler.sendEmptyMessageDelayed(MSG_HANDLE_TIMEOUT, AUTO_MOSAIC_DETECT_DELAY);
                    mWaitRetryCount++;
                } else {
                    mPendingJob = null;
                    showFailOrAutoMosaic(MosaicSheet.this, mUIController);
                }
            }
        }
    };

    public MosaicEntry.Pattern mAutoMosaicPattern = MosaicEntry.Pattern.PIXEL;

    public final PointF mLastTouchPoint = new PointF();

    /**
     * History of auto mosaic applications. A texture stack state whose flag is not
     * NORMAL_MOSAIC_FLAG selects an entry here by index.
     */
    public final List<AutoMosaicEntry> mAutoMosaicStack = new ArrayList<>();

    /**
     * Indices into mAutoMosaicStack for the auto states that are still in the undo history, with
     * the shown one on top; onRedo pushes an index and onUndo pops one.
     */
    public final LinkedStack<Integer> mAutoFlagStack = new LinkedStack<>();

    /**
     * Detected regions classed as private. They are added to mActiveRegions as a group when
     * privacy mosaic is checked and removed as a group when it is unchecked.
     */
    public final Set<SensitiveRegion> mPrivacyRegions = new HashSet<>();

    /**
     * Regions currently mosaicked on the auto page; autoMosaic2 passes this set to the processor.
     */
    public final Set<SensitiveRegion> mActiveRegions = new HashSet<>();

    /**
     * Normalized stroke points collected during a drag on the auto page; onUpOrCancel hit-tests
     * them against the detected regions.
     */
    public final List<PointF> mPoints = new ArrayList<>();

    /**
     * All detected regions. Null means detection has not yet produced results, and most auto page
     * paths check for this before acting.
     */
    public Set<SensitiveRegion> mMosaicRegions;

    /**
     * Preview bitmap used for detection, hit testing and the highlight bitmap; onDestroyed
     * recycles it.
     */
    public Bitmap mPreviewBitmap;

    /**
     * Set once postInitJob has posted the init task, so the task is posted at most once per sheet.
     */
    public boolean mIsInitJobPosted = false;

    /**
     * Guards initAsync so that detection initialization is requested only once per sheet.
     */
    public boolean mIsInitAsyncPosted = false;

    /**
     * True while a drag on the auto page is collecting points; it lets onScroll record the
     * gesture's start point exactly once.
     */
    public boolean mIsTrackingPoints = false;

    /**
     * Set after the real GL initialization and cleared on pause. Manual strokes are ignored while
     * it is false.
     */
    public boolean mIsGLInitialized = false;

    /**
     * Set by autoMosaic2; onCancel cleans up overlays and pending tasks only when this is true.
     */
    public boolean mAutoMosaicStarted = false;

    /**
     * Highlight of all detected regions, built once by createTipsBitmap and shown while the user
     * compares or while tips are shown.
     */
    public Bitmap mHighlightBitmap = null;

    public EditorMosaicUIController mUIController = null;

    public boolean mLongPressed = false;

    /**
     * Becomes true after the first onInitializeOnGL call, so only a later call can run the real
     * initialization.
     */
    public boolean mIsNeedInitializeOnGL = false;

    /**
     * Mask that onSave uses to compose the auto mosaic into the saved image; when it is null, the
     * save drops the auto result.
     */
    public Bitmap mMaskBitmap = null;

    /**
     * Minimum pixel gap between consecutive stroke points, read in onForeCreate. Gaps at least
     * this long also have the segment between the two points hit-tested.
     */
    public int mMinPointDistance = 0;

    /**
     * Set by onCancel so that showFailOrAutoMosaic stops reporting once the sheet is being left.
     */
    public boolean mIsCancelled = false;

    /**
     * Creates a {@code MosaicSheet}.
     *
     * @param autoEnabled             Indicate if the auto mode is enabled.
     * @param sensitiveMosaicExecutor Provide reflection methods for {@link ISensitiveMosaicExecutor}.
     */
    public MosaicSheet(boolean autoEnabled, ISensitiveMosaicExecutor sensitiveMosaicExecutor) {
        mAutoEnabled = autoEnabled;
        mSensitiveMosaicExecutor = sensitiveMosaicExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starting brush size comes from resources; the stroke size listener below replaces it.
        mBrushSize = mPictureContext.getResources().getInteger(R.integer.picture3d_default_size_value);
        mUIController = (EditorMosaicUIController) mEditorBase.getUIController();
        // Both callbacks write their fields while holding the sheet's monitor.
        mUIController.setOnMosaicChosenListener(new EditorMosaicUIController.OnMosaicChosenListener() {
            @Override
            public void onStrokeSizeChange(int size) {
                synchronized (MosaicSheet.this) {
                    mBrushSize = size;
                    GLog.d(TAG, "update mBrushSize:" + mBrushSize);
                }
            }

            @Override
            public void onStyleChosen(MosaicEntry.Pattern pattern) {
                synchronized (MosaicSheet.this) {
                    // Acts only on an actual change. On the auto page, the new pattern also
                    // becomes the auto pattern and re-renders any active regions at once; on the
                    // manual page it only affects the entry created for the next stroke.
                    if (mSelectedPattern != pattern) {
                        mSelectedPattern = pattern;
                        if (mUIController.isInAutoMosaicPage() && mAutoMosaicPattern != pattern) {
                            mAutoMosaicPattern = pattern;

                            if (mActiveRegions.size() > 0) {
                                autoMosaic2(pattern, true);
                            }
                        }
                    }
                }
            }
        });
        mUIController.setOnAutoMosaicChosenListener(mAutoMosaicChosenListener);
        mUIController.setOnOperationListener(new EditorBaseUIController.OnOperationListener() {
            @Override
            public void onRedo() {
                if (mTextureStack.canRedo()) {
                    ResultState resultState = mTextureStack.redo();
                    if (resultState == null || resultState.getBitmap() == null) {
                        GLog.w(TAG, "onRedo, had not valid bitmap!");
                        return;
                    }

                    int mosaicFlag = resultState.getFlag();
                    GLog.d(TAG, "getFlag=" + mosaicFlag + " NORMAL_MOSAIC_FLAG=" + NORMAL_MOSAIC_FLAG);
                    if (mosaicFlag == NORMAL_MOSAIC_FLAG) {
                        GLog.d(TAG, "[onRedo] manual redo");
                        mProcessor.updateBitmapToTexture(mTexture, resultState.getBitmap());
                    } else {
                        mAutoFlagStack.push(mosaicFlag);
                        AutoMosaicEntry autoMosaicEntry = mAutoMosaicStack.get(mosaicFlag);
                        applyPatternFlag(MosaicSheet.this, autoMosaicEntry.flag);

                        GLog.d(TAG, "[onRedo] auto undo! " + autoMosaicEntry.flag + "  mMosaicRegions="
                                + autoMosaicEntry.regions);
                        applyAutoMosaicEntry(MosaicSheet.this, autoMosaicEntry);
                    }
                }
            }

            @Override
            public void onUndo() {
                if (canUndo()) {
                    // beforeState is the state being undone and currentState is the one now on
                    // top. So lastFlag belongs to the new top and currentFlag to the undone state,
                    // the reverse of what the names suggest.
                    ResultState beforeState = mTextureStack.peek();
                    ResultState currentState = mTextureStack.undo();
                    if (beforeState == null || currentState == null) {
                        GLog.e(TAG, "before onUndo state is empty!");
                        return;
                    }

                    int lastFlag = currentState.getFlag();
                    int currentFlag = beforeState.getFlag();
                    GLog.d(TAG, "undo lastFlag=" + lastFlag + " currentFlag=" + currentFlag + " mAutoMosaicStack.size="
                            + mAutoMosaicStack.size());
                    if (lastFlag == NORMAL_MOSAIC_FLAG) {
                        // Undoing an auto step back to a manual state drops that step's index and
                        // shows the auto entry now on top. With no auto entry left,
                        // applyAutoMosaicEntry receives null and clears the overlay.
                        if (currentFlag != NORMAL_MOSAIC_FLAG) {
                            mAutoFlagStack.pop();
                            AutoMosaicEntry entity = null;
                            if (!mAutoFlagStack.isEmpty()) {
                                int topIndex = mAutoFlagStack.peek();
                                entity = mAutoMosaicStack.get(topIndex);
                                applyPatternFlag(MosaicSheet.this, entity.flag);
                            }

                            GLog.d(TAG, "onUndo, current is auto, entity=" + entity);
                            applyAutoMosaicEntry(MosaicSheet.this, entity);
                        } else if (currentState.getBitmap() != null) {
                            mProcessor.updateBitmapToTexture(mTexture, currentState.getBitmap());
                        } else {
                            GLog.w(TAG, "onUndo, had not valid bitmap!");
                        }
                    } else {
                        // The new top is an auto state. If the undone step was manual, its base
                        // bitmap is restored; if it was also auto, the previous auto entry, now at
                        // the top of mAutoFlagStack, is restored with its pattern.
                        if (currentFlag == NORMAL_MOSAIC_FLAG) {
                            mProcessor.updateBitmapToTexture(mTexture, currentState.getBitmap());
                        } else {
                            mAutoFlagStack.pop();
                            int lastAutoMosaicIndex = mAutoFlagStack.peek();
                            AutoMosaicEntry lastAutoEntity = mAutoMosaicStack.get(lastAutoMosaicIndex);
                            applyPatternFlag(MosaicSheet.this, lastAutoEntity.flag);

                            GLog.d(TAG, "[onUndo] auto mMosaicFlag=" + lastAutoEntity.flag + " pattern="
                                    + mPatternFlags.inverse().get(lastAutoEntity.flag) + " index="
                                    + lastAutoMosaicIndex);
                            applyAutoMosaicEntry(MosaicSheet.this, lastAutoEntity);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onForeCreate() {
        // The stack name is built from the adapter's hash code, so it follows the adapter instance
        // in use.
        mProcessor = new MosaicProcessor(mLoader);
        Context context = getApplicationContext();
        if (context != null) {
            mTextureStack = new TextureStack(context, mAdapter.hashCode() + "/mosaic", true);
            mMinPointDistance = context.getResources().getDimensionPixelOffset(
                    R.dimen.picture3d_privacy_mosaic_minimum_length_between_two_point);
            // The auto mosaic processor is set up only when mPreviewBitmap holds a valid bitmap at
            // this point.
            Bitmap mosaicBitmap = mPreviewBitmap;
            if (isBitmapValid(mosaicBitmap)) {
                mProcessor.initAutoMosaicProcessor(context, mosaicBitmap, mLoader,
                        new MosaicDetectionCallback(this));
            }
        } else {
            // Without an application context, the stack, the point distance and the processor
            // setup are all skipped.
            GLog.e(TAG, "onForeCreate, context is null!");
        }
    }

    @Override
    public void onCancel() {
        // This flag is set first so that a pending timeout or result report sees it and returns
        // early.
        mIsCancelled = true;
        mPendingJob = null;
        super.onCancel();
        // Cleanup runs only if auto mosaic was started. The executor is told of the cancel only
        // when no region is left active.
        if (mSensitiveMosaicExecutor != null && mAutoMosaicStarted) {
            if (mActiveRegions.isEmpty()) {
                mSensitiveMosaicExecutor.hasCancelAutoMosaic(true);
            }
            mPhotoView.setOverLayTexture(null);
            mPhotoView.setHighlightTexture(null);
            mLoader.clearTasks();
        }
    }

    @Override
    public void onDestroyed() {
        mPendingJob = null;
        super.onDestroyed();

        if (mAnimatedListener != null) {
            // Removes the listener that mosaicIsFromExternal registered for non-external launches.
            mEditorBase.getGestureAnimator().removeAnimatedListener(mAnimatedListener);
        }

        mEditorBase.getLoadingHelper().hideDialog(0L);
        // Drops pending timeout messages so that the handler does not report into a destroyed
        // sheet.
        mHandler.removeMessages(MSG_HANDLE_TIMEOUT);

        if (!mActiveRegions.isEmpty()) {
            mPhotoView.setOverLayTexture(null);
        }

        // when onDestroy, recycle not need bitmap
        mProcessor.release();
        // The preview bitmap is owned by this sheet and recycled here; isBitmapValid rejects it
        // afterwards.
        if (mPreviewBitmap != null) {
            mPreviewBitmap.recycle();
        }

        if (mSensitiveMosaicExecutor != null) {
            mSensitiveMosaicExecutor.release();
        }
    }

    @Override
    public String getSheetTag() {
        return TAG;
    }

    @Override
    public boolean hasModified() {
        // The sheet counts as modified whenever the texture stack has something to undo.
        return canUndo();
    }

    @Override
    public void onInitializeOnGL(GLESLoader.GLJobContext jc) {
        // The real initialization runs only when the init job has been posted and an earlier call
        // has already set mIsNeedInitializeOnGL; otherwise this call only sets the flag. So a call
        // made before postInitJob never initializes, and the call from startInitJob initializes
        // only if at least one call came before it.
        if (mIsInitJobPosted && mIsNeedInitializeOnGL) {
            super.onInitializeOnGL(jc);
            mIsGLInitialized = true;
            GLog.d(TAG, "onInitializeOnGL: mIsNeedInitializeOnGL");
        } else {
            GLog.d(TAG, "onInitializeOnGL: mIsInitJobPosted:" + mIsInitJobPosted + ",mIsNeedInitializeOnGL:"
                    + mIsNeedInitializeOnGL);
        }
        mIsNeedInitializeOnGL = true;
    }

    @Override
    public void initialize(PictureContext pictureContext, PhotoEditorView photoView, EditorBaseState editorState,
                           EditorPhotoDataAdapter dataAdapter) {
        super.initialize(pictureContext, photoView, editorState, dataAdapter);

        EditablePhotoPage photoPage = ((EditorMosaicState) mEditorBase).getEditablePhotoPage();

        mShowPreview = true;

        // Default long side limit. It is replaced below using the high resolution bitmap's aspect
        // ratio when that bitmap exists.
        mLimitLength = Config.Preview.PREVIEW_LENGTH_MAX;

        int maxLimitLength = Config.Preview.PREVIEW_LENGTH_MAX;
        Bitmap highBitmap = null;
        EditorPhotoDataAdapter.TextureDrum textureDrum = mAdapter.getTextureDrum();
        if (textureDrum != null) {
            ImagePack imagePack = textureDrum.getImagePack();
            highBitmap = (imagePack != null) ? imagePack.getBitmap() : null;
        }
        if (highBitmap != null) {
            // Worked case: a 3000x2000 bitmap has a ratio of 1.5. If calculateLongestSize returned
            // 2400, the scale would be min(3000, 2400) = 2400 divided by PREVIEW_LENGTH_MAX, using
            // float division because the numerator is cast first.
            float ratio = (float) highBitmap.getWidth() / (float) highBitmap.getHeight();
            mLimitLength = mProcessorStrategy.calculateLongestSize(ratio);
            mBrushSizeScaleRatio = (float) Math.min(Math.max(highBitmap.getWidth(), highBitmap.getHeight()),
                    mLimitLength) / maxLimitLength;
            GLog.d(TAG, "configLimitSize, mLimitLength " + mLimitLength + " mBrushSizeScaleRatio = "
                    + mBrushSizeScaleRatio);
        }

        // These flags are what the texture stack and AutoMosaicEntry store. They must stay
        // distinct, because the BiMap rejects a value already bound to another pattern.
        mPatternFlags.put(MosaicEntry.Pattern.PIXEL, 17);
        mPatternFlags.put(MosaicEntry.Pattern.BURNISHED, 18);
        mPatternFlags.put(MosaicEntry.Pattern.DOT, 19);
        mPatternFlags.put(MosaicEntry.Pattern.BLUR, 20);
        mPatternFlags.put(MosaicEntry.Pattern.POLKA_DOT, 21);
        mPatternFlags.put(MosaicEntry.Pattern.CAMOUFLAGE, 22);

        Bitmap previewBitmap = getPreviewBitmap(true);
        if (previewBitmap != null) {
            mPreviewBitmap = previewBitmap;
            mPreviewWidth = previewBitmap.getWidth();
            mPreviewHeight = mPreviewBitmap.getHeight();
        }

        // Detection is prepared only for support code 100, or for 102 when the config key reports
        // that no model download is needed. Any other code skips it, including -1 when there is no
        // executor.
        int errorCodeGet = getSupport();
        if (errorCodeGet == 100
                || (errorCodeGet == 102
                && !ConfigAbilityWrapper.getBoolean("is_need_download_auto_mosaic_model"))) {
            initAutoMosaicExecutor();
        }
        // Decides whether GL initialization is posted now or a gesture animation listener is
        // registered instead.
        mosaicIsFromExternal(photoPage, editorState);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        RectF drawingBound = mPhotoView.getCurrDrawingBound();
        // A touch outside the drawing bound is consumed but leaves mIsClickedDown false, so the
        // scroll that follows is ignored. A null bound accepts every touch.
        if (drawingBound != null && !drawingBound.contains(x, y)) {
            GLog.d(TAG, "onDown mDrawingOutBound is out : " + drawingBound.toString() + " touchX:" + x + " touchY:"
                    + y);
            return true;
        }

        // A new gesture discards points left over from the previous drag.
        mPoints.clear();
        mIsClickedDown = true;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Compare mode starts only for a press that began inside the drawing bound; onUpOrCancel
        // ends it.
        if (!mIsClickedDown) {
            GLog.d(TAG, "onLongPress mIsClickedDown : " + mIsClickedDown);
            return;
        }
        mLongPressed = true;
        onCompare(true);
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float focusPrevX, float focusPrevY, float distanceX,
                                      float distanceY, ScaleRotateDetector detector) {
        // Marks the gesture so that onScroll ignores it as a stroke, and stores the focus so that
        // onScaleRotate can pan by how far the focus moves.
        mIsRotateScaleEvent = true;
        mLastTouchPoint.set(focusX, focusY);
        return mPhotoView.onScaleRotateBegin(focusX, focusY, focusPrevX, focusPrevY, distanceX, distanceY, detector);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mIsClickedDown || mIsRotateScaleEvent) {
            GLog.d(TAG, "onScroll mIsClickedDown : " + mIsClickedDown + " mIsRotateScaleEvent:" + mIsRotateScaleEvent);
            return false;
        }

        // On the auto page a drag only records normalized points, and the hit test happens on
        // lift. The first scroll also records e1, the point where the gesture started.
        if (mUIController.isInAutoMosaicPage()) {
            if (!mIsTrackingPoints) {
                mIsTrackingPoints = true;
                mPoints.add(mapPointTopDrawingBound(e1.getX(), e1.getY()));
            }

            mPoints.add(mapPointTopDrawingBound(e2.getX(), e2.getY()));
            return false;
        }

        if (!mIsGLInitialized) {
            GLog.w(TAG, "onScroll: polar engine hasn't inited, return.");
            return false;
        }

        // The first scroll of a stroke sends START at the start point e1; every scroll then sends
        // ADD at e2.
        if (!mIsStartMosaic) {
            mIsStartMosaic = true;
            updateCurrMosaicPoints(MosaicEntry.BrushState.START, e1);
            mUIController.dismissToolTips();
        }

        updateCurrMosaicPoints(MosaicEntry.BrushState.ADD, e2);
        return true;
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float focusPrevX, float focusPrevY, float distanceX,
                                 float distanceY, ScaleRotateDetector detector) {
        // Focus movement since the last event pans the image. The sign is negated because scroll
        // distances are the old position minus the new one: a focus moving from 100 to 130 gives
        // distX 30, which is passed as -30.
        float distX = focusX - mLastTouchPoint.x;
        float distY = focusY - mLastTouchPoint.y;
        mLastTouchPoint.set(focusX, focusY);
        boolean result = mPhotoView.onScaleRotate(focusX, focusY, focusPrevX, focusPrevY, distanceX, distanceY,
                detector);
        result |= mPhotoView.onScroll(null, null, -distX, -distY);

        return result;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float focusPrevX, float focusPrevY, float distanceX,
                                    float distanceY, ScaleRotateDetector detector) {
        float distX = focusX - mLastTouchPoint.x;
        float distY = focusY - mLastTouchPoint.y;
        mLastTouchPoint.set(focusX, focusY);
        boolean result = mPhotoView.onScaleRotateEnd(focusX, focusY, focusPrevX, focusPrevY, distanceX, distanceY,
                detector);
        result |= mPhotoView.onScroll(null, null, -distX, -distY);
        return result;
    }

    @Override
    public boolean onUpOrCancel(MotionEvent event) {
        // Per-gesture flags are reset on every lift or cancel, whatever the gesture did.
        mIsClickedDown = false;
        mIsRotateScaleEvent = false;
        // The end of a long press only ends compare mode and skips stroke and region handling.
        if (mLongPressed) {
            onCompare(false);
            mLongPressed = false;
            return mPhotoView.onUpOrCancel(event);
        }

        if (mIsTrackingPoints && mUIController.isInAutoMosaicPage()) {
            mIsTrackingPoints = false;
            // Without successful detection, a drag cannot toggle regions, so the collected points
            // are dropped.
            if (mMosaicRegions == null || !mIsAutoMosaicSucceeded) {
                GLog.i(TAG, "onUp mAllMosaicRegions is null");
                mPoints.clear();
                return mPhotoView.onUpOrCancel(event);
            }

            PointF lastPoint = null;
            List<PointF> allPoint = mPoints;
            HashSet<SensitiveRegion> toAdd = new HashSet<>();
            HashSet<SensitiveRegion> toRemove = new HashSet<>();

            // dealRegion is handed toRemove and toAdd. The hit tests below go through it, and the
            // two sets are applied to mActiveRegions after the loop.
            EditorSheetCallbackAdapter dealRegion = new EditorSheetCallbackAdapter(toRemove, toAdd, 4);
            for (PointF point : allPoint) {
                eraseRegionsAt(mMosaicRegions, point, dealRegion);
                Bitmap snapShot = mPreviewBitmap;
                // Points are normalized, so they are scaled to preview pixels before the gap is
                // measured. For example, x going from 0.1 to 0.4 on a 1000 px wide preview is a
                // 300 px gap. When the gap is not below mMinPointDistance, the segment is
                // hit-tested as well.
                if (point != null && lastPoint != null && isBitmapValid(snapShot)) {
                    float firstX = lastPoint.x * snapShot.getWidth();
                    float firstY = lastPoint.y * snapShot.getHeight();
                    float secondX = point.x * snapShot.getWidth();
                    float secondY = point.y * snapShot.getHeight();
                    PointF firstPoint = new PointF(firstX, firstY);
                    PointF secondPoint = new PointF(secondX, secondY);
                    // also cover regions lying between two distant points of the stroke
                    if (!(Math2DUtil.getLengthBetweenPoint(firstPoint, secondPoint) < mMinPointDistance)) {
                        ((MosaicProcessor) mProcessor).dealAllRegions(mMosaicRegions,
                                new BrightenSheetCallback(this, firstPoint, secondPoint, dealRegion));
                    }
                }
                lastPoint = point;
            }

            // Changes are applied as a batch, additions first and then removals, so a region found
            // in both sets ends up inactive. An empty result goes through the unchecked path;
            // otherwise the active regions are re-rendered.
            if (toAdd.size() > 0 || toRemove.size() > 0) {
                mActiveRegions.addAll(toAdd);
                mActiveRegions.removeAll(toRemove);
                if (mActiveRegions.isEmpty()) {
                    onPrivacyMosaicUnchecked();
                } else {
                    autoMosaic2(mSelectedPattern, true);
                }

                // Once the user has toggled a region, the tips are treated as fully shown.
                if (mUIController.getTipsShowCount() < TIPS_SHOW_COUNT) {
                    updateTipsShowCount(TIPS_SHOW_COUNT);
                }
            }
            updatePrivacyMosaicState();
            return mPhotoView.onUpOrCancel(event);
        }

        // On the manual page the stroke is finished, and the completed stroke is recorded for the
        // tracking check in onSave.
        if (mCurrentEntry != null) {
            updateMosaicJob(mCurrentEntry, MosaicEntry.BrushState.FINISH);
            mModifyState.hasFinishedStroke = true;
        }
        mCurrentEntry = null;
        mIsStartMosaic = false;
        return mPhotoView.onUpOrCancel(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap toggles regions only on the auto page, only inside the drawing bound and only
        // after successful detection.
        if (!mUIController.isInAutoMosaicPage()) {
            GLog.i(TAG, "onSingleTapConfirmed isInAutoMosaicPage is false");
            return false;
        }

        float x = e.getX();
        float y = e.getY();
        RectF drawingBound = mPhotoView.getCurrDrawingBound();
        if (drawingBound != null && !drawingBound.contains(x, y)) {
            GLog.d(TAG, "onSingleTapConfirmed mDrawingOutBound is out : " + drawingBound.toString() + " touchX:" + x
                    + " touchY:" + y);
            return false;
        }

        if (mMosaicRegions == null || !mIsAutoMosaicSucceeded) {
            GLog.i(TAG, "onSingleTapConfirmed mMosaicRegions is null");
            return false;
        }

        PointF point = mapPointTopDrawingBound(e.getX(), e.getY());
        eraseRegionsAt(mMosaicRegions, point, new MosaicDetectionCallback(this));
        updatePrivacyMosaicState();
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean doSaveJob(Texture srcTexture, AsyncLoader.JobCallback<Texture> callback) {
        // The save is delegated to the processor together with the history, so it can use the
        // stacked results.
        return ((MosaicProcessor) mProcessor).doSaveJob(srcTexture, mTextureStack, callback);
    }

    @Override
    public void onCompare(boolean isPressed) {
        // Compare shows the highlight of the detected regions, and only on the auto page; when no
        // highlight has been built, nothing happens.
        if (!mUIController.isInAutoMosaicPage()) {
            GLog.d(TAG, "onCompare is not InAutoMosaicPage");
            return;
        }

        if (mHighlightBitmap == null) {
            GLog.d(TAG, "onCompare tipsBitmap is null");
            return;
        }

        if (isPressed) {
            mPhotoView.setHighlightTexture(new MutableTexture(mHighlightBitmap));
        } else {
            mPhotoView.setHighlightTexture(null);
        }
    }

    @Override
    public void onPause() {
        // Pausing drops the GL state flag, so manual strokes wait until the GL initialization runs
        // again.
        mIsGLInitialized = false;
        super.onPause();
    }

    @Override
    public void dealAfterSave(EditorBaseState.OnSavedListener listener, boolean isSuccess) {
        super.dealAfterSave(listener, isSuccess);
        // The history is cleared after a save whether or not it succeeded, and the auto overlay is
        // removed if regions were active.
        mTextureStack.clear();
        if (!mActiveRegions.isEmpty()) {
            mPhotoView.setOverLayTexture(null);
        }
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener listener) {
        // Tracking is launched only when there is something to undo and a stroke was started,
        // extended or finished.
        if (hasModified() && (mModifyState.startCount > 0 || mModifyState.addCount > 0 || mModifyState.hasFinishedStroke)) {
            BuildersKt.launch(TrackScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new IdleTrimTask(this, 11));
        }

        // When no auto mosaic was ever applied, the plain save runs and the executor reference is
        // dropped.
        if (mAutoMosaicStack.isEmpty()) {
            mSensitiveMosaicExecutor = null;
            return super.onSave(listener);
        }

        // Auto mosaic was applied but there is nothing to compose: the stack is rewound to the
        // last manual state, the executor is told auto mosaic was cancelled, and the plain save
        // runs.
        if (mMaskBitmap == null || mActiveRegions.isEmpty()) {
            resetManualMosaicState();
            if (mSensitiveMosaicExecutor != null) {
                mSensitiveMosaicExecutor.hasCancelAutoMosaic(true);
                mSensitiveMosaicExecutor = null;
            }

            return super.onSave(listener);
        }

        if (mAutoMosaicPattern != null) {
            MosaicTrackHelper.trackAutoMosaicPatternPref(mAutoMosaicPattern.getPattern());
        }
        // Full path: the stack is rewound to the last manual state, and the mask is composed over
        // a base image. The base is the preview bitmap when no manual state was found, and the
        // manual bitmap otherwise.
        ResultState state = resetManualMosaicState();
        Texture maskTexture = new Texture(mMaskBitmap);
        Texture textureBefore = (state == null || state.getFlag() != NORMAL_MOSAIC_FLAG) ?
                new Texture(mPreviewBitmap) : new Texture(state.getBitmap());
        AutoMosaicSaveJob autoMosaicSaveJob = new AutoMosaicSaveJob(textureBefore, maskTexture);
        // The save continues in the GL job, and -1 is returned in place of the superclass result.
        mLoader.submitGLTask(autoMosaicSaveJob, new TextureLoadCallback(this, maskTexture, listener, 0));
        return -1;
    }

    /**
     * Completes the auto mosaic save. The buffer is read as a bitmap of the texture's size and
     * pushed with the current auto pattern's flag. The executor is told auto mosaic was not
     * cancelled and is then dropped, and finally the superclass save runs.
     */
    public static void onGLSaved(MosaicSheet sheet, Texture texture, EditorBaseState.OnSavedListener listener,
                                 ByteBuffer buffer) {
        // On a null buffer or a failed bitmap conversion, the save is reported as failed and the
        // executor is kept.
        if (buffer == null) {
            GLog.d(TAG, "[onSave] output byteBuffer is empty!");
            sheet.dealAfterSave(listener, false);
            return;
        }

        Bitmap bitmap = BitmapUtils.byteBufferToBitmap(buffer, texture.getWidth(), texture.getHeight(), 1);
        if (bitmap != null) {
            sheet.mTextureStack.push(bitmap, sheet.mPatternFlags.get(sheet.mAutoMosaicPattern));
            ISensitiveMosaicExecutor executor = sheet.mSensitiveMosaicExecutor;
            if (executor != null) {
                executor.hasCancelAutoMosaic(false);
                sheet.mSensitiveMosaicExecutor = null;
            }

            sheet.superOnSave(listener);
        } else {
            GLog.d(TAG, "[onSave] output bitmap is empty!");
            sheet.dealAfterSave(listener, false);
        }
    }

    /**
     * Lets the static onGLSaved reach the superclass onSave, which a static method cannot call
     * through super.
     */
    private int superOnSave(EditorBaseState.OnSavedListener listener) {
        return super.onSave(listener);
    }

    /**
     * The entry is created lazily with the current pattern and brush size. Its stroke size is
     * derived once, from the view transform and mBrushSizeScaleRatio, when the entry is created.
     * The processing step runs before the new point is added. Returns true in every case.
     */
    public final boolean updateCurrMosaicPoints(MosaicEntry.BrushState action, MotionEvent brush) {
        if (mCurrentEntry == null) {
            mCurrentEntry = new MosaicEntry(mSelectedPattern, mBrushSize, -1);
            Matrix matrix = new Matrix();
            MatrixExtKt.transformMatrix(matrix, mPhotoView.getCurrImageTransformMatrix());
            mCurrentEntry.updateBrushStrokeSize(matrix, mBrushSizeScaleRatio);
        }

        updateMosaicJob(mCurrentEntry, action);
        PointF point = mapPointTopDrawingBound(brush.getX(), brush.getY());
        mCurrentEntry.updatePoints(point);

        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "updateCurrMosaicPoints pointF " + point.toString());
        }
        return true;
    }

    public final void updateMosaicJob(MosaicEntry entry, MosaicEntry.BrushState action) {
        if (entry == null) {
            GLog.w(TAG, "updateMosaicJob, entry is null!");
            return;
        }

        // mProcessorStrategy decides how the step for this entry and action is carried out.
        mProcessorStrategy.decide(action, new DiagnosticSupplier(this, entry, action, 6));
    }

    /**
     * The point is normalized, so it is scaled to preview pixels: (0.5, 0.25) on a 1000x800
     * preview becomes (500, 200). Nothing happens while the preview bitmap is invalid.
     */
    public final void eraseRegionsAt(Set<SensitiveRegion> mosaicRegions, PointF point, RegionMerger merger) {
        Bitmap previewBmp = mPreviewBitmap;
        if (!isBitmapValid(previewBmp)) {
            return;
        }

        float pointX = point.x * previewBmp.getWidth();
        float pointY = point.y * previewBmp.getHeight();
        ((MosaicProcessor) mProcessor).dealAllRegions(mosaicRegions, new MosaicRegionApplyCallback(this,
                pointX, pointY, merger));
    }

    public final void loadPhotoLabels() {
        // Labels are loaded once; only a null or empty value triggers another lookup.
        if (!TextUtils.isEmpty(mPhotoLabels)) {
            return;
        }
        mPhotoLabels = PictureEditTrackHelper.getPhotoLabels(mAdapter.getDataSourcePath(),
                mPictureContext.getAndroidContext());
    }

    public final void postShowFailure() {
        // The failure report is posted to the main thread as a task.
        mHandler.post(new MosaicSheetTask(this, 2));
    }

    public int getSupport() {
        ISensitiveMosaicExecutor executor = mSensitiveMosaicExecutor;
        // Returns -1 when there is no executor, which initialize treats as unsupported.
        if (executor == null) {
            GLog.w(TAG, "[getSupport] mSensitiveMosaicExecutor is null");
            return -1;
        }

        return executor.getSupport(mPictureContext.getAndroidContext());
    }

    public final boolean isBitmapValid(Bitmap maskBmp) {
        return maskBmp != null && maskBmp.getHeight() > 0 && maskBmp.getWidth() > 0 && !maskBmp.isRecycled();
    }

    /**
     * The privacy checkbox is checked exactly when every privacy region is active; it is left
     * untouched when there are no privacy regions.
     */
    public final void updatePrivacyMosaicState() {
        if (mPrivacyRegions.size() > 0) {
            mUIController.setPrivacyMosaicState(mActiveRegions.containsAll(mPrivacyRegions));
        }
    }

    /**
     * Ends the wait first by hiding the dialog and removing timeouts, then reports. A null result
     * counts as a failure: the first three failures (counts 0 to 2) suggest trying again, and
     * later ones suggest manual mosaic. An empty result reports nothing found. Regions without
     * privacy ones disable privacy mosaic and show tips. Privacy regions are activated, rendered
     * and tracked.
     */
    public static void showFailOrAutoMosaic(MosaicSheet sheet, EditorMosaicUIController uiController) {
        sheet.mEditorBase.getLoadingHelper().hideDialog(0L);
        sheet.mHandler.removeMessages(MSG_HANDLE_TIMEOUT);

        // A cancelled or saving sheet returns here and keeps its scanner line.
        if (sheet.mIsCancelled || sheet.isSaving()) {
            GLog.w(TAG, "showFailOrAutoMosaic, exiting auto mosaic");
            return;
        }

        Set<SensitiveRegion> mosaicRegions = sheet.mMosaicRegions;
        if (mosaicRegions == null) {
            if (sheet.mAutoMosaicFailCount < 3) {
                ToastUtil.showShortToast(R.string.picture_editor_text_auto_mosaic_failed_try_tips);
            } else {
                ToastUtil.showShortToast(R.string.picture_editor_text_auto_mosaic_manual_tips);
            }
            sheet.mAutoMosaicFailCount++;
            sheet.mIsAutoMosaicSucceeded = false;
        } else {
            sheet.mIsAutoMosaicSucceeded = true;
            if (mosaicRegions.isEmpty()) {
                ToastUtil.showShortToast(R.string.picture3d_editor_text_mosaic_not_detect_auto_mosaic_content);
            } else if (sheet.mPrivacyRegions.isEmpty()) {
                ToastUtil.showShortToast(
                        R.string.picture3d_editor_text_mosaic_not_detect_privacy_content);
                uiController.disablePrivacyMosaic();
                sheet.createTipsBitmap();
                sheet.showTipsIfNeeded();
            } else {
                sheet.addPrivacyRegions();
                sheet.createTipsBitmap();
                sheet.autoMosaic2(sheet.mSelectedPattern, true);
                uiController.setPrivacyMosaicState(true);
                uiController.enablePrivacyMosaic();
                ISensitiveMosaicExecutor executor = sheet.mSensitiveMosaicExecutor;
                if (executor == null) {
                    GLog.w(TAG, "trackShowAutoMosaic: mSensitiveMosaicExecutor is null");
                } else {
                    BuildersKt.launch(TrackScope.INSTANCE, Dispatchers.getIO(),
                            CoroutineStart.DEFAULT,
                            new CoroutineTaskBlock(sheet, executor, 6));
                }
            }
        }
        // Reached for every outcome after the early return, so the scanning animation always
        // stops.
        uiController.removeScannerLine();
    }

    public final void initAutoMosaicExecutor() {
        // A valid preview and an executor are both required; otherwise failure is reported.
        // initAsync is requested only once, and only while no results exist.
        Bitmap bitmap = mPreviewBitmap;
        if (!isBitmapValid(bitmap)) {
            postShowFailure();
            return;
        }

        ISensitiveMosaicExecutor executor = mSensitiveMosaicExecutor;
        if (executor == null) {
            GLog.w(TAG, "mSensitiveMosaicExecutor is null");
            postShowFailure();
            return;
        }

        if (!mIsInitAsyncPosted && mMosaicRegions == null) {
            mIsInitAsyncPosted = true;
            executor.initAsync(mPictureContext.getAndroidContext().getApplicationContext(),
                    new EditorSheetCallbackAdapter(this, bitmap, 5));
        }
    }

    /**
     * Whether it is resumed from external.
     *
     * @param photoPage  editable photo page
     * @param editorBase editor base
     */
    public void mosaicIsFromExternal(EditablePhotoPage photoPage, EditorBaseState editorBase) {
        // External launches post the GL init job at once; other launches register a
        // MosaicAnimationListener, which onDestroyed removes.
        if (photoPage.isFromExternal()) {
            postInitJob();
        } else {
            mAnimatedListener = new MosaicAnimationListener(this);
            editorBase.getGestureAnimator().addAnimatedListener(mAnimatedListener);
        }
    }

    public void postInitJob() {
        // The init task is posted at most once; later calls only log.
        if (!mIsInitJobPosted) {
            GLog.d(TAG, "onAnimationStop: startInitJob");
            mHandler.post(new MosaicSheetTask(this, 0));
            mIsInitJobPosted = true;
        } else {
            GLog.d(TAG, "onAnimationStop: ");
        }
    }

    /**
     * Runs the posted init job: the GL initialization that onInitializeOnGL held back until then.
     */
    public void startInitJob() {
        // Without a loader there is nothing to submit, and initialization does not happen.
        if (mLoader == null) {
            return;
        }
        mLoader.submitGLTask(new GLESLoader.GLJob<Object>() {
            @Override
            public boolean onPrepare(GLESLoader.GLJobContext jobContext) {
                // The job is skipped when the sheet is no longer active.
                return isActive();
            }

            @Override
            public Object onRun(GLESLoader.GLJobContext jobContext) {
                onInitializeOnGL(jobContext);
                return null;
            }

            @Override
            public boolean onRelease() {
                return true;
            }
        });
    }

    /**
     * The auto mosaic listener, named so that its tracking task can reach this sheet.
     */
    public abstract class AutoMosaicChosenCallback implements EditorMosaicUIController.OnAutoMosaicChosenListener {
        /**
         * Exposes the enclosing sheet so that the tracking task created in the callback can reach
         * it.
         */
        public final MosaicSheet controller = MosaicSheet.this;
    }

    public EditorMosaicUIController.OnAutoMosaicChosenListener mAutoMosaicChosenListener =
            new AutoMosaicChosenCallback() {
        @Override
        public void onMosaicModeChanged(int mode) {
            // Mode 0 with auto mode enabled: if results and a scanner view already exist, failure
            // is re-shown only when the last detection failed; otherwise detection is started.
            // Mode 0 with auto mode disabled does nothing.
            if (mode == 0) {
                if (mAutoEnabled) {
                    if (mMosaicRegions != null && mUIController.mScannerLineView != null) {
                        if (!mIsAutoMosaicSucceeded) {
                            showFailOrAutoMosaic(MosaicSheet.this, mUIController);
                        }
                        return;
                    }

                    onPrivacyMosaicChecked(MosaicSheet.this, mUIController);
                }
            } else {
                // For other modes the scanner line is kept only when detection found regions and
                // the scanner is absent or not animating; in every other case it is removed.
                Set<SensitiveRegion> mosaicRegions = mMosaicRegions;
                if (mosaicRegions != null && mosaicRegions.size() != 0) {
                    ScannerLineView scannerLineView = mUIController.mScannerLineView;
                    if (scannerLineView == null || !scannerLineView.isAnimating()) {
                        return;
                    }
                }
                mUIController.removeScannerLine();
            }
        }

        @Override
        public void onPrivacyMosaicStateChanged(int privacyMode) {
            if (privacyMode == 0) {
                onPrivacyMosaicChecked(MosaicSheet.this, mUIController);
            } else {
                onPrivacyMosaicUnchecked();
            }

            // this is for tracking.
            BuildersKt.launch(TrackScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new LabelStatisticsFunction(this, privacyMode, 1));
        }
    };

    public static void onPrivacyMosaicChecked(MosaicSheet mosaicSheet, EditorMosaicUIController uiController) {
        mosaicSheet.mPendingJob = null;
        // When detection results and a scanner view already exist, the results are reused and
        // detection is not run again.
        if (mosaicSheet.mMosaicRegions != null && mosaicSheet.mUIController.mScannerLineView != null) {
            if (mosaicSheet.mPrivacyRegions.size() == 0) {
                ToastUtil.showShortToast(R.string.picture3d_editor_text_mosaic_not_detect_privacy_content);
                uiController.disablePrivacyMosaic();
            } else {
                mosaicSheet.addPrivacyRegions();
                mosaicSheet.autoMosaic2(mosaicSheet.mSelectedPattern, true);
                GLog.d(TAG, "[onPrivacyMosaicChecked] is add finish, no need parse sensitive region!");
            }
        } else {
            // Otherwise detection is started: the executor is initialized (once), the retry count
            // is reset, and the scanner line is shown over the final drawing bound with a listener
            // attached.
            mosaicSheet.initAutoMosaicExecutor();
            mosaicSheet.mWaitRetryCount = 0;
            MosaicSheetAnimationListener listener = new MosaicSheetAnimationListener(mosaicSheet,
                    uiController);
            if (uiController.mScannerLineView == null) {
                uiController.mScannerLineView = new ScannerLineView(uiController.mContext);
            }
            uiController.addExtraViewToRootView(uiController.mScannerLineView, false, true);
            RectF finalDrawingOutBound = uiController.mEditorState.getGestureAnimator().getFinalDrawingOutBound();
            uiController.mScannerLineView.setGestureAnimator(uiController.mEditorState.getGestureAnimator());
            uiController.mScannerLineView.setBounds(finalDrawingOutBound);
            uiController.mScannerLineView.setListener(listener);
            uiController.mScannerLineView.startAnimate();
        }
    }

    public final void onPrivacyMosaicUnchecked() {
        mPendingJob = null;
        GLog.d(TAG, "[onPrivacyMosaicUnchecked], need cancel auto mosaic showing");
        // Only the privacy regions are removed; regions toggled by hand that are not private stay
        // active. The regions are re-rendered even when the set becomes empty, so the overlay
        // follows.
        if (mActiveRegions.size() > 0 && mPrivacyRegions.size() > 0) {
            // when privacy mosaic uncheck,
            // don't remove the auto mosaic regions you selected manually.
            Iterator<SensitiveRegion> iterator = mPrivacyRegions.iterator();
            while (iterator.hasNext()) {
                SensitiveRegion next = iterator.next();
                if (mActiveRegions.contains(next)) {
                    mActiveRegions.remove(next);
                }
            }
        }

        autoMosaic2(mSelectedPattern, true);
    }

    public final void createTipsBitmap() {
        Bitmap tipsBmp = mPreviewBitmap;
        // The highlight is built only once and only from a valid preview; it fills every detected
        // region with the highlight color.
        if (mHighlightBitmap != null || !isBitmapValid(tipsBmp)) {
            return;
        }

        mHighlightBitmap = Bitmap.createBitmap(tipsBmp.getWidth(), tipsBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mosaicCanvas = new Canvas(mHighlightBitmap);
        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pt.setStyle(Paint.Style.FILL);
        pt.setColor(mPictureContext.getAndroidContext().getColor(
                R.color.picture3d_mosaic_auto_mosaic_highlight_color));

        ((MosaicProcessor) mProcessor).dealAllRegions(mMosaicRegions, new MosaicRegionCallback(mosaicCanvas, pt, 0));
    }

    public final void addPrivacyRegions() {
        // Adds each privacy region to the active set.
        if (mPrivacyRegions.size() > 0) {
            Iterator<SensitiveRegion> iterator = mPrivacyRegions.iterator();
            while (iterator.hasNext()) {
                SensitiveRegion next = iterator.next();
                if (!mActiveRegions.contains(next)) {
                    mActiveRegions.add(next);
                }
            }
        }
    }

    public final void autoMosaic2(MosaicEntry.Pattern pattern, boolean delayMosaic) {
        // The started flag is set before the validity check, so onCancel cleans up even when the
        // preview is invalid. User actions pass true for the delay; undo, redo and resume pass
        // false.
        mUIController.dismissToolTips();
        mAutoMosaicStarted = true;
        if (!isBitmapValid(mPreviewBitmap)) {
            ToastUtil.showShortToast(R.string.picture_editor_text_auto_mosaic_failed_tips);
            return;
        }

        ((MosaicProcessor) mProcessor).autoMosaic(mActiveRegions, pattern, delayMosaic);
    }

    @Override
    public void updateOperationUI() {
        boolean currCanUndo = canUndo();
        boolean currCanRedo = mTextureStack.canRedo();
        // The editor is notified only when either ability changes, not on every call.
        if (currCanUndo != mLastCanUndo || currCanRedo != mLastCanRedo) {
            mLastCanUndo = currCanUndo;
            mLastCanRedo = currCanRedo;
            mEditorBase.onStackChanged(currCanUndo, currCanRedo);
        }
    }

    public final boolean canUndo() {
        return mTextureStack.canUndo();
    }

    @Override
    public void resumeJob() {
        // With no texture or no history, a fresh INIT step runs with a manual entry.
        if (mTexture == null || !mTextureStack.canUndo()) {
            MosaicEntry entry = new MosaicEntry(mSelectedPattern, mBrushSize, -1);
            mProcessor.doEffectByManual(mTexture, entry, MosaicEntry.BrushState.INIT, mTextureStack, mProcessorStrategy);
            return;
        }

        GLog.d(TAG, "resumeJob");
        ResultState resultState = mTextureStack.peek();
        if (resultState == null) {
            GLog.w(TAG, "resumeJob, cache peek error!");
            return;
        }

        Bitmap bitmap = resultState.getBitmap();
        if (bitmap != null) {
            mProcessor.updateBitmapToTexture(mTexture, bitmap);
            // When the top state is auto, the auto overlay is re-rendered at once with the saved
            // auto pattern.
            if (resultState.getFlag() != NORMAL_MOSAIC_FLAG) {
                autoMosaic2(mAutoMosaicPattern, false);
            }
        } else {
            GLog.w(TAG, "resumeJob, cache peek error!");
        }
    }

    public static void applyPatternFlag(MosaicSheet sheet, int flag) {
        // An unknown flag gives a null pattern. The selected pattern follows it only on the auto
        // page, while the auto pattern and the UI always follow.
        MosaicEntry.Pattern pattern = sheet.mPatternFlags.inverse().get(flag);
        if (pattern != sheet.mAutoMosaicPattern) {
            if (sheet.mUIController.isInAutoMosaicPage()) {
                sheet.mSelectedPattern = pattern;
            }
            sheet.mAutoMosaicPattern = pattern;
            sheet.mUIController.onAutoMosaicPatternChanged(pattern);
        }
    }

    public static void applyAutoMosaicEntry(MosaicSheet sheet, AutoMosaicEntry lastAutoEntity) {
        // The active set is replaced by the entry's regions. A null entry or null regions clears
        // the overlay instead; either way the privacy state and undo/redo buttons are refreshed.
        sheet.mActiveRegions.clear();
        if (lastAutoEntity == null || lastAutoEntity.regions == null) {
            sheet.mPhotoView.setOverLayTexture(null);
        } else {
            sheet.mActiveRegions.addAll(lastAutoEntity.regions);
            MosaicEntry.Pattern pattern = sheet.mPatternFlags.inverse().get(lastAutoEntity.flag);
            sheet.autoMosaic2(pattern, false);
        }

        sheet.updatePrivacyMosaicState();
        sheet.updateOperationUI();
    }

    public final ResultState resetManualMosaicState() {
        ResultState resultState = mTextureStack.peek();
        if (resultState == null) {
            return null;
        }

        // Undoes until the top is manual or nothing more can be undone. With manual, auto, auto on
        // the stack, this takes two undos and returns the manual state. With only auto states it
        // stops at the bottom and returns a non-manual state, which onSave handles by using the
        // preview bitmap. This changes the stack itself.
        while (resultState != null && resultState.getFlag() != NORMAL_MOSAIC_FLAG) {
            if (canUndo()) {
                resultState = mTextureStack.undo();
            } else {
                GLog.d(TAG, "[resetManualMosaicState], mStack can not undo!");
                break;
            }
        }

        return resultState;
    }

    public final void showTipsIfNeeded() {
        // Tips are shown only when no tooltip is showing, the auto page is active and the settings
        // allow it. The highlight is shown, the tips task is posted, the stored count is raised by
        // one and the show time is recorded.
        if (mUIController.mToolTips == null && mUIController.isInAutoMosaicPage()
                && mUIController.isTipsCanShow()) {
            mPhotoView.setHighlightTexture(new MutableTexture(mHighlightBitmap));
            mHandler.post(new MosaicSheetTask(this, 1));
            updateTipsShowCount(mUIController.getTipsShowCount() + 1);

            Context context = getApplicationContext();
            if (context != null) {
                ISettingsAbility config = ((GalleryApplication) context).getAppAbility(ISettingsAbility.class);
                if (config == null) {
                    GLog.w(TAG, "updateTipsShowTime, configAbility is null");
                } else {
                    config.updateAutoMosaicTipsShowTime();
                    config.close();
                }
            }
        }
    }

    private Context getApplicationContext() {
        return ContextGetter.context;
    }

    private PointF mapPointTopDrawingBound(float x, float y) {
        // Maps view coordinates into the drawing bound as fractions. With left 100 and width 800,
        // x 500 becomes 0.5. A null or zero-sized bound gives (0, 0).
        RectF bound = mPhotoView.getCurrDrawingBound();
        PointF point = new PointF();
        if (bound != null && bound.width() != 0 && bound.height() != 0) {
            point.set((x - bound.left) / bound.width(), (y - bound.top) / bound.height());
        }
        return point;
    }

    public final void updateTipsShowCount(int count) {
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }

        // The settings ability is obtained from the application and closed after each single
        // update.
        ISettingsAbility configAbility = ((GalleryApplication) context).getAppAbility(ISettingsAbility.class);
        if (configAbility == null) {
            GLog.w(TAG, "updateTipsShowCount, configAbility is null");
            return;
        }

        configAbility.updateAutoMosaicTipsShowCount(count);
        configAbility.close();
    }

    /**
     * Marker type for the pending auto mosaic job held in mPendingJob.
     */
    public interface PendingJob {
    }

    public interface RegionMerger {
        /**
         * Receives a region as passed in together with its mapped counterpart.
         */
        void merge(SensitiveRegion originRegion, SensitiveRegion mappedRegion);
    }

    /**
     * One auto mosaic application: the regions it covered and its pattern flag, which
     * mPatternFlags maps back to a pattern. Null regions make applyAutoMosaicEntry clear the
     * overlay.
     */
    public static class AutoMosaicEntry {
        public Set<SensitiveRegion> regions;

        public int flag;
    }

    /**
     * Stroke counters checked by onSave to decide whether tracking runs; hasFinishedStroke is set
     * in onUpOrCancel when a manual stroke ends.
     */
    public static class ModifyState {
        public int startCount = 0;

        public int addCount = 0;

        public int removeCount = 0;

        public boolean hasFinishedStroke = false;
    }

}
