/*
 * Keeps the editor's states on a stack whose top is the active state. changeState initializes and
 * creates a new state, pauses the old top and pushes the new one, while finish, onBackPressed and
 * destroy pop states and resume whichever one is left on top. Lifecycle calls, touch events,
 * layout, focus and clicks from the bottom bar or compare button all go to the top state.
 * mActivityResumed decides whether changeState and finish resume anything, mLastDownTime and
 * mLastTouchPoint let a newly entered state receive a cancel, and mIsSaveInProgress shapes the
 * exit transition when the last state finishes.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.EliminateEntranceListener;
import com.oplus.aiunit.vision.ExitAnimationFunction;
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter;
import com.oplus.aiunit.vision.PostRenderForwarder;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.ui.EditorUIExecutor;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar;
import com.oplus.gallery.photoeditor.widget.EditorCompareButton;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoState;
import com.oplus.gallery.pictureeditorpage.app.airepair.EditorAiRepairState;
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.entrance.EliminateEntranceHelper;
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState;
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisPreviewState;
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState;
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurState;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.EditorPrivacyWatermarkState;
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerState;
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState;
import com.oplus.gallery.pictureeditorpage.widget.animation.EditorImageTransitionManager;

import java.util.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * 管理编辑器的 State，所有 State 堆叠依次进入
 */
public class EditorStateManager implements EditorBottomActionBar.OnActionItemClickListener,
        EditorBottomActionBar.OnItemTouchListener, PhotoEditorView.OnLongPressListener,
        EditorCompareButton.OnCompareButtonTouchEventListener, EditorBaseUIController.OnLongPressListener {

    private final static String TAG = "EditorStateManager";

    /**
     * Uses the main looper; destroy removes all of its pending callbacks and messages.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the position of the latest event seen by onTouchEvent, which changeState reuses for
     * its synthetic cancel.
     */
    public final PointF mLastTouchPoint = new PointF();
    /**
     * The top entry gets input and lifecycle calls; a state below it stays paused until it is back
     * on top.
     */
    public final Stack<EditorBaseState> mStateStack = new Stack<>();
    public final Bundle mSavedBundle;
    public final RelativeLayout mUIFrameLayout;
    public final PhotoEditorView mPhotoEditorView;
    public final PictureContext mPictureContext;
    public final GLRoot.OnPostRenderListener mPostRenderListener = new PostRenderForwarder(this);
    public final PhotoEditorUIScheme mUIScheme = new PhotoEditorUIScheme();
    public final EditorUIExecutor mUIExecutor = new EditorUIExecutor();
    public final EditablePhotoPage mEditablePhotoPage;

    /**
     * Holds the down time of the open gesture, or 0 when there is none: set on ACTION_DOWN and
     * reset on ACTION_UP or ACTION_CANCEL.
     */
    public long mLastDownTime = 0;
    /**
     * Set between onActivityResume and onActivityPause; changeState and finish resume a state only
     * while it is true.
     */
    public boolean mActivityResumed = false;
    public OnEditorStateChangedListener mStateChangedListener;
    /**
     * Holds the last state that enterEditorState built through its break cases;
     * setEditPhotoPageLoaded forwards to it.
     */
    public EditorNavigateState mNavigateState = null;
    public OnLoadingTouchListener mLoadingOnTouchListener;
    /**
     * Passed to a Preview state as its enter-animation flag.
     */
    public boolean mNeedEditAnimation = false;
    /**
     * Created on the first UI config change and updated in place after that.
     */
    public EditorAppUiConfig mAppUiConfig;
    /**
     * The state most recently passed through changeState; enterEditorState compares its type name
     * to skip a repeat entry. finish does not reset it, so it can differ from peekState.
     */
    public EditorBaseState mCurrentState;
    /**
     * Set by the save action; finish and updateExitTransition read it to shape the exit
     * transition.
     */
    public boolean mIsSaveInProgress = false;

    public EditorStateManager(PictureContext context, Bundle savedInstanceState, PhotoEditorView photoEditorView,
            EditablePhotoPage editablePhotoPage) {
        mPictureContext = context;
        mSavedBundle = savedInstanceState;
        mPhotoEditorView = photoEditorView;
        mPhotoEditorView.setOnLongPressListener(this);
        // The layout id depends on the activity's current UI config and has to be chosen before
        // the stub inflates.
        int uiId = mUIScheme.getContentLayoutId(mPictureContext.getActivity().getCurrentAppUiConfig());
        AppCompatActivity activity = mPictureContext.getActivity();
        ViewStub viewStub = activity.findViewById(R.id.picture3d_editor_container_view_stub);
        // After inflation a stub leaves the view hierarchy, so a later lookup returns null and the
        // layout that is already inflated is used as it is.
        if (viewStub != null) {
            //加载编辑页面ui布局
            viewStub.setLayoutResource(uiId);
            viewStub.inflate();
        }
        // This can be null; destroy and enterEditorState both check for that.
        mUIFrameLayout = activity.findViewById(R.id.photo_editor_ui_framework);
        mEditablePhotoPage = editablePhotoPage;
        if (mUIFrameLayout != null) {
            mUIFrameLayout.setVisibility(View.VISIBLE);
        }
        mUIScheme.init(mPictureContext.getActivity(), mUIFrameLayout);
        mUIExecutor.init(mPictureContext.getActivity());
        mUIExecutor.setScheme(mUIScheme, null);
    }


    /**
     * Tears a state down in order (pause, stop, destroy, trimMemory), pops the stack top and
     * finishes the editable photo page. It pops without checking which state is on top; finish
     * calls it only when editorState is the single stacked state.
     */
    public final void releaseState(EditorBaseState editorState) {
        editorState.pause(false);
        editorState.stop();
        editorState.destroy();
        editorState.trimMemory();
        mStateStack.pop();
        mPictureContext.getStateManager().finishState(mEditablePhotoPage);
    }

    /**
     * Returns null on an empty stack, where Stack.peek would throw EmptyStackException.
     */
    public final EditorBaseState peekState() {
        if (mStateStack.isEmpty()) {
            return null;
        }
        return mStateStack.peek();
    }

    /**
     * Resumes the state and then puts its controller into the UI scheme, so the menus match the
     * new top. resumeData is true only when called from onActivityResume.
     */
    public final void resumeState(EditorBaseState editState, boolean resumeData) {
        editState.resume(resumeData);
        mUIScheme.setScheme(editState.getUIController());
    }

    /**
     * 切换 State，将 State 压入栈中，并在该 State 退出时，恢复之前状态
     */
    public void changeState(EditorBaseState changeState) {
        if (changeState == null) {
            return;
        }
        final EditorBaseState currentState = peekState();
        // Entering the state that is already on top does nothing, judged by equals.
        if (currentState != null && currentState.equals(changeState)) {
            return;
        }
        changeState.initialize(mPictureContext, mPhotoEditorView, mEditablePhotoPage);
        EditorBaseUIController controller = changeState.getUIController();
        // A null controller is allowed: the state is still pushed, and only the listener wiring
        // below is skipped.
        if (controller == null) {
            GLog.d(TAG, "changeState, uiController is null, will do not change menu view!");
        }

        if (currentState != null) {
            // The old top is paused but not stopped or destroyed, so finish or onBackPressed can
            // resume it later.
            currentState.pause(false);
        }
        changeState.create();
        // Example: a finger went down at uptime 1000 and has not lifted. The new state gets
        // ACTION_CANCEL with down time 1000 and the current uptime, at the last touch point.
        if (mLastDownTime != 0) {
            // If current want to enter new state, need to cancel previous event.
            MotionEvent e = MotionEvent.obtain(mLastDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                    mLastTouchPoint.x, mLastTouchPoint.y, 0);
            changeState.onTouchEvent(e);
        }
        // The push comes after create and the cancel, so peekState still returns the old state
        // while they run.
        mStateStack.push(changeState);
        // While the activity is paused the new state is only created; onActivityResume resumes it
        // later.
        if (mActivityResumed) {
            resumeState(changeState, false);
        }

        //refresh the listener register
        if (controller != null) {
            // Registering on the new controller routes its clicks and touches back here and on to
            // whichever state is on top.
            controller.setActionItemClickListener(this);
            controller.setItemTouchListener(this);
            controller.setOnCompareBtnTouchListener(this);
            controller.setOnLongPressListener(this);
        }
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChange(changeState);
        }
        mCurrentState = changeState;
    }

    public final void updateExitTransition(EditorImageTransitionManager mEditorImageTransitionManager, boolean aiIDPhotoEditor) {
        if (mEditorImageTransitionManager == null) {
            return;
        }
        // While a save is in progress the exit rect is left unchanged. Otherwise it comes from the
        // drawn image bounds, truncated to ints (a left edge of 10.7 becomes 10), together with
        // the page's visible rect.
        if (!mIsSaveInProgress) {
            RectF rectF = mEditablePhotoPage.getGestureAnimator().getCurrentDrawingOutBound();
            mEditorImageTransitionManager.updateExitAnimationRect(
                    new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom),
                    mEditablePhotoPage.queryPhotoPageVisibleRect());
        }
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // The end color is the editable background, except in the super-text editor, where start
        // and end are both the page background.
        int endTempColor = mEditablePhotoPage.isSuperTextEditor() ? Config.Render.getPageBackground() :
                Config.Render.getsPageEditableBackground();
        int startTempColor = Config.Render.getPageBackground();
        mEditorImageTransitionManager.setAnimatorFactorUpdate(
                new ExitAnimationFunction(this, aiIDPhotoEditor, argbEvaluator, endTempColor, startTempColor));
    }

    public void dealOnLayout(boolean changed, int l, int t, int r, int b) {
        EditorBaseState editorState = peekState();
        if (editorState != null) {
            // Layout goes only to the top state.
            editorState.dealOnGLLayout(changed, l, t, r, b);
        }
    }

    /**
     * 释放所有State
     */
    public void destroy() {
        // States are popped from top to bottom and only destroyed; none of them is paused or
        // stopped first.
        while (true) {
            if (mStateStack.isEmpty()) {
                break;
            }
            EditorBaseState editorBaseState = mStateStack.pop();
            editorBaseState.destroy();
        }
        if (mUIFrameLayout != null) {
            mUIFrameLayout.setVisibility(View.GONE);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void editOutFinish(EditorBaseState editorState) {
        if (null != editorState) {
            editorState.destroy();
            editorState.trimMemory();
        }
        // With more than one state stacked, the stack is left as it is.
        if (null != mStateStack && mStateStack.size() == 1) {
            mStateStack.pop();
        }

        if (null != mPictureContext && null != mEditablePhotoPage) {
            mPictureContext.getActivity().setNaviBarColor(Color.TRANSPARENT);
            // Clears the split menu's edit-out listener before the page is finished.
            mPictureContext.getSplitMenuManager().getGLSplitMenu().setAnimalEditOutListener(null);
            mPictureContext.getStateManager().finishState(mEditablePhotoPage);

            // Only a preview state has its edit-animation-started flag reset.
            if (null != editorState && editorState instanceof EditorPreviewState) {
                EditorPreviewState previewState = (EditorPreviewState) editorState;
                previewState.setHasEditAnimalStart(false);
            }
        }
    }

    @SuppressWarnings("CheckStyle")
    public void enterEditorState(String editorName) {
        // No state can be built without the UI frame, so every request is ignored.
        if (mUIFrameLayout == null) {
            return;
        }
        if (mCurrentState != null) {
            if (mCurrentState.getEditorTypeName().equals(editorName)) {
                return; //输入状态和当前状态match,不进行跳转到改变
            }
        }
        // The cases that set mNavigateState break out to attach the loading router and call
        // changeState. ExternalGroupPhoto, Doodle, AiRepair and Sticker call changeState directly
        // and leave mNavigateState alone. Unknown names do nothing.
        switch (editorName) {
            case "GroupPhoto":
                mNavigateState = new EditorGroupPhotoState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "ExternalGroupPhoto":
                EditorBaseState change = new EditorGroupPhotoState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                changeState(change);
                return;
            case "SuperText":
                mNavigateState = new EditorSuperTextState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "PrivacyWatermark":
                mNavigateState = new EditorPrivacyWatermarkState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "PortraitBlur":
                mNavigateState = new EditorPortraitBlurState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "Preview":
                mNavigateState = new EditorPreviewState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                // The flag is set before changeState initializes and creates the state.
                EditorPreviewState previewState = (EditorPreviewState) mNavigateState;
                previewState.setEnterAnimationEnable(mNeedEditAnimation);
                break;
            case "EnhanceText":
                // This is the only state that receives the saved instance bundle.
                mNavigateState = new EditorEnhanceTextState(mPictureContext, mUIFrameLayout, mPhotoEditorView,
                        mSavedBundle);
                break;
            case "Doodle":
                EditorBaseState doodleChange = new EditorDoodleState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                changeState(doodleChange);
                return;
            case "GifSynthesis":
                mNavigateState = new GifSynthesisPreviewState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "AiIdPhoto":
                mNavigateState = new EditorAiIDPhotoState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                break;
            case "AiRepair":
                EditorBaseState aiRepairStartState = new EditorAiRepairState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                changeState(aiRepairStartState);
                return;
            case "Sticker":
                EditorBaseState stickerState = new EditorStickerState(mPictureContext, mUIFrameLayout, mPhotoEditorView);
                changeState(stickerState);
                return;
            // EliminatePen pushes no state here. It starts an entrance helper with the image's
            // original size and the current display rect, and the listener takes over from there.
            case "EliminatePen":
                GestureAnimator gestureAnimator = mEditablePhotoPage.getGestureAnimator();
                Size imageSize = BitmapUtils.getImageSize(mPictureContext.getActivity(), mEditablePhotoPage.getImageUri());
                // If the image size can't be read, entry is cancelled.
                if (imageSize == null) {
                    return;
                }
                final Size originalSize = new Size(imageSize.getWidth(), imageSize.getHeight());
                EliminateEntranceHelper entrancePage = new EliminateEntranceHelper(mPictureContext.getActivity());
                entrancePage.start(originalSize, gestureAnimator.getDisplayRect(),
                        new EliminateEntranceListener(this, entrancePage, originalSize, gestureAnimator));
                return;
            default:
                return;
        }
        // The router is attached before changeState pushes the state.
        mNavigateState.setOnLoadingClickListener(new CallbackRouter(this, 6));
        changeState(mNavigateState);
    }

    /**
     * 结束此状态，若是当前状态则恢复之前状态
     */
    public synchronized void finish(EditorBaseState editorState) {
        GLog.d(TAG, "finish, state = " + editorState);
        if (editorState == null || mPictureContext == null) {
            GLog.e(TAG, "finish, null editor state!");
            return;
        }
        // Finishing the only state takes the exit path; with zero or at least two states, the
        // pop-and-resume path below is used.
        if (mStateStack.size() == 1) {
            if (editorState == mStateStack.peek()) {
                // Without an exit animation or a photo editor view, the state is released at once.
                boolean needExitAnim = mPhotoEditorView != null && editorState.isNeedExitAnim();
                if (needExitAnim) {
                    editorState.pause(false, true, mIsSaveInProgress,
                            new EditorSheetCallbackAdapter(this, editorState,  11));

                    EditorImageTransitionManager editorImageTransitionManager =
                            mEditablePhotoPage.getTransitionManager();

                    // Example: with a transition in the AI ID photo editor, the exit animation
                    // starts only while saving. With a transition in any other editor it always
                    // starts. Without a transition it never starts, and the state is released
                    // directly.
                    boolean hasTransition = editorImageTransitionManager != null;
                    boolean isAiIdPhotoResult = mEditablePhotoPage.isAiIDPhotoEditor();
                    boolean isSaveAndToExit = hasTransition && mIsSaveInProgress;
                    boolean needStartExitAnimation = (hasTransition && !isAiIdPhotoResult) || isSaveAndToExit;
                    if (needStartExitAnimation) {
                        updateExitTransition(editorImageTransitionManager, isAiIdPhotoResult);
                        // When a transition exists, this method does not call releaseState.
                        editorImageTransitionManager.doExitTransition(
                                new TaskDispatchFunction(this, 20),
                                new DeferredComputation(this, editorState, 8));
                    }
                    if (!hasTransition) {
                        releaseState(editorState);
                    }
                } else {
                    releaseState(editorState);
                }
            } else {
                // A mismatch is only logged; nothing is popped.
                GLog.w(TAG, "finish, state finish error!, editorState = " + editorState
                        + ", peeked = " + mStateStack.peek());
            }
            // The controller's listeners are cleared in every single-state case, even a mismatch,
            // so its bars stop routing to this manager.
            EditorBaseUIController controller = editorState.getUIController();
            if (controller != null) {
                controller.setActionItemClickListener(null);
                controller.setItemTouchListener(null);
                controller.setOnCompareBtnTouchListener(null);
                controller.setOnLongPressListener(null);
            }
            return;
        }

        // With an empty stack the state is only destroyed.
        EditorBaseState topState = peekState();
        if (topState == null) {
            editorState.destroy();
            return;
        }
        // A state that is already destroyed is ignored, so a second finish does nothing.
        if (editorState.isDestroy()) {
            return;
        }
        // A state below the top is removed from the middle of the stack and destroyed without
        // pause or stop, and the top state keeps running.
        if (editorState != topState) {
            GLog.w(TAG, "The editor state to be finished is not at the top of the stack: "
                    + editorState + ", topState: " + topState);
            mStateStack.remove(editorState);
            editorState.destroy();
            return;
        }

        if (!mStateStack.isEmpty()) {
            mStateStack.pop();
        }

        // While the activity is not resumed, onActivityPause has already paused this top state.
        if (mActivityResumed) {
            editorState.pause(false);
            editorState.stop();
        }
        editorState.destroy();
        // The newly exposed state is resumed only while the activity is resumed; otherwise
        // onActivityResume resumes it later.
        if (!mStateStack.isEmpty() && mActivityResumed) {
            resumeState(mStateStack.peek(), false);
        }
    }

    public void focusChange(boolean hasFocus) {
        EditorBaseState editorBaseState = peekState();
        if (editorBaseState != null) {
            editorBaseState.focusChange(hasFocus);
        }
    }

    public EditorBaseState getCurrentEditorState() {
        return peekState();
    }

    public GLRoot.OnPostRenderListener getPostRenderListener() {
        return mPostRenderListener;
    }

    public View getRootView() {
        return mUIFrameLayout;
    }

    @Override
    public void onActionItemClick(View view) {
        final EditorBaseState state = peekState();
        int id = view.getId();
        if (id == R.id.editor_id_text_action_cancel) {
            if (state != null) {
                state.clickCancel(view);
            }
        } else if (id == R.id.editor_id_text_action_done) {
            if (state != null) {
                state.clickDone();
            }
        } else if (id == R.id.editor_id_text_action_save) {
            // Save acts like done but first sets mIsSaveInProgress for finish. Ids not listed here
            // are ignored, and so is any click when the stack is empty.
            if (state != null) {
                mIsSaveInProgress = true;
                state.clickDone();
            }
        } else if (id == R.id.editor_id_action_redo) {
            if (state != null) {
                state.redo();
            }
        } else if (id == R.id.editor_id_action_undo) {
            if (state != null) {
                state.undo();
            }
        } else if (id == R.id.editor_id_action_restore) {
            if (state != null) {
                state.restore();
            }
        }
    }

    public void onActivityPause() {
        // A repeated pause without a resume in between returns early, so the top state is paused
        // with true only once per resume.
        if (!mActivityResumed) {
            return;
        }
        mActivityResumed = false;

        EditorBaseState state = peekState();
        if (state != null) {
            state.pause(true);
        }
    }

    public void onActivityResume() {
        // A repeated resume returns early; otherwise the top state is resumed with resumeData
        // true.
        if (mActivityResumed) {
            return;
        }
        mActivityResumed = true;
        EditorBaseState state = peekState();
        if (state != null) {
            resumeState(state, true);
        }
    }

    public void onActivityStart() {
        EditorBaseState editorBaseState = peekState();
        if (editorBaseState != null) {
            // Start and stop reach only the top state; the states below it get neither.
            editorBaseState.start();
        }
    }

    public void onActivityStop() {
        EditorBaseState editorBaseState = peekState();
        if (editorBaseState != null) {
            editorBaseState.stop();
        }
    }

    public void onAppUiStateChanged(AppUiResponder.AppUiConfig appUiConfig) {
        // onSystemBarChanged does the same thing, passing true and the context's current config.
        if (mAppUiConfig != null) {
            mAppUiConfig.updateConfig(appUiConfig, false);
        } else {
            mAppUiConfig = new EditorAppUiConfig(appUiConfig, false);
        }
        mUIExecutor.onAppUiConfigChanged(mAppUiConfig);
    }

    /**
     * To handle back press.
     *
     * @return true if page handle this, else return false to finish activity
     */
    public boolean onBackPressed() {
        GLog.d(TAG, "onBackPressed");
        if (!mStateStack.isEmpty()) {
            EditorBaseState editorBaseState = peekState();
            // If the top state does not handle back itself, it is destroyed and popped. An emptied
            // stack returns false so the caller can finish the activity; otherwise the next state
            // is resumed and reported to the listener.
            if (editorBaseState != null && !editorBaseState.onBackPressed()) {
                editorBaseState.destroy();
                mStateStack.pop();
                if (mStateStack.isEmpty()) {
                    return false;
                }
                EditorBaseState editorBaseState1 = mStateStack.peek();
                resumeState(editorBaseState1, false);
                if (mStateChangedListener != null) {
                    mStateChangedListener.onStateChange(editorBaseState1);
                }
            }
            // Returns true whenever the stack was not empty, whether the state handled back or was
            // popped.
            return true;
        }
        return false;
    }

    @Override
    public void onCompareTouchDown() {
        EditorBaseState state = peekState();
        GLRoot glRoot = mPictureContext.getGLRoot();
        if (state != null && glRoot != null) {
            // The render thread stays locked for the state's call and is unlocked in finally, even
            // if the call throws. Nothing happens without a top state or a GL root.
            glRoot.lockRenderThread();
            try {
                state.onCompareTouchDown();
            } finally {
                glRoot.unlockRenderThread();
            }
        }
    }

    @Override
    public void onCompareTouchUp() {
        EditorBaseState state = peekState();
        GLRoot glRoot = mPictureContext.getGLRoot();
        if (state != null && glRoot != null) {
            glRoot.lockRenderThread();
            try {
                state.onCompareTouchUp();
            } finally {
                glRoot.unlockRenderThread();
            }
        }
    }

    @Override
    public void onItemTouch(View view, MotionEvent event) {
        final EditorBaseState state = peekState();
        if (state != null) {
            state.itemTouch(view, event);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press acts like holding the compare button, and onLongPressFinish acts like
        // releasing it.
        onCompareTouchDown();
    }

    @Override
    public void onLongPressFinish() {
        onCompareTouchUp();
    }

    public void onSystemBarChanged(@NotNull WindowInsetsCompat systemBarInsets) {
        if (mAppUiConfig != null) {
            // The insets argument is not read; the config is refreshed from the context's current
            // app UI config.
            mAppUiConfig.updateConfig(mPictureContext.getCurrentAppUiConfig(), true);
        } else {
            mAppUiConfig = new EditorAppUiConfig(mPictureContext.getCurrentAppUiConfig(), true);
        }
        mUIExecutor.onAppUiConfigChanged(mAppUiConfig);
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final EditorBaseState editorState;
        // The point is recorded for every action, so changeState can cancel at the last known
        // position.
        mLastTouchPoint.set(event.getX(), event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Example: ACTION_DOWN with down time 5000 stores 5000, a move leaves it
                // unchanged, and ACTION_UP or ACTION_CANCEL resets it to 0, which changeState
                // reads as no open gesture.
                mLastDownTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mLastDownTime = 0;
                break;
            default:
                break;
        }

        editorState = mStateStack.isEmpty() ? null : mStateStack.peek();
        // Returns false when the stack is empty.
        return editorState != null && editorState.onTouchEvent(event);
    }

    public void setEditPhotoPageLoaded(boolean isEditPageLoaded) {
        // This goes to mNavigateState, not to the top of the stack, so states entered without it
        // never receive the flag.
        if (mNavigateState != null) {
            mNavigateState.setEditPhotoPageLoaded(isEditPageLoaded);
        }
    }

    public void setNeedEditAnimation(boolean needEditAnimation) {
        mNeedEditAnimation = needEditAnimation;
    }

    public void setOnEditorStateChangeListener(OnEditorStateChangedListener listener) {
        mStateChangedListener = listener;
    }

    public void setOnLoadingTouchListener(OnLoadingTouchListener listener) {
        mLoadingOnTouchListener = listener;
    }

    /**
     * 设置当前导航状态的功能菜单是否可点击
     */
    public void setTouchable(boolean canSave) {
        // Only a navigate state on top is affected; any other state is left alone.
        EditorBaseState editorState = peekState();
        if (editorState != null && editorState instanceof EditorNavigateState) {
            EditorNavigateState state = (EditorNavigateState) editorState;
            state.setFunctionMenuTouchable(canSave);
        }
    }

    /**
     * 状态改变监听
     */
    public interface OnEditorStateChangedListener {
        void onStateChange(EditorBaseState state);
    }

    public interface OnLoadingTouchListener {
        void onLoadingTouch();
    }
}
