/*
 * Base class for one page state of a GL-drawn picture editor, driven through package-private
 * lifecycle steps (createState, startState, resumeState, pauseState, stopState, destroyState) that
 * ignore repeated calls and then run overridable hooks. attach must run first, because onCreate,
 * resume, pause and the window updates reach the activity, window, state manager and GL action bar
 * through the PictureContext and Window it stores. Bit flags in mFlags decide action-bar and
 * status-bar visibility, requested orientation and keeping the screen on, the last optionally tied
 * to battery broadcasts. Static counters, shared by all instances, count created and resumed
 * states.
 */
package com.oplus.gallery.pictureeditorpage.state;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.helper.FirstNotificationHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper;
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.SelectionManager;
import com.oplus.gallery.pictureeditorpage.gl.actionbar.GLActionBarHelper;
import com.oplus.gallery.pictureeditorpage.gl.actionbar.IGLActionBarHelper;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Objects;

public abstract class ActivityState implements ZoomWindowManager.ZoomWindowState {
    public static final String KEY_MEDIA_SET_PATH = "media-set-path";

    public static final String KEY_MEDIA_ITEM_PATH = "media-item-path";

    public static final String KEY_RETURN_INDEX_HINT = "return-index-hint";

    public static final String KEY_SET_TITLE = "set-title";

    public static final String KEY_SHOW_BACK_TITLE = "show_back_title";

    public static final String KEY_FROM_SEARCH = "from-search";

    public static final String KEY_SEARCH_TYPE = "search_type";

    public static final String KEY_SEARCH_KEYWORDS = "search_keywords";

    public static final String KEY_SPREAD_ANIMATION = "spread_animation";

    public static final String KEY_SUPPORT_LOSS_LESS_CACHE = "support_loss_less_cache";

    /**
     * Bit flags OR-ed into mFlags; each is a distinct power of two, so a value such as
     * FLAG_HIDE_ACTION_BAR | FLAG_SCREEN_ON_ALWAYS = 9 has each flag tested on its own bit.
     */
    public static final int FLAG_HIDE_ACTION_BAR = 1;

    public static final int FLAG_HIDE_STATUS_BAR = 2;

    public static final int FLAG_SCREEN_ON_WHEN_PLUGGED = 4;

    public static final int FLAG_SCREEN_ON_ALWAYS = 8;

    public static final int FLAG_ORIENTATION_UNSPECIFIED = 32;

    /**
     * Initial value of mActionFlags until createState reads "action-flag", which falls back to
     * ACTION_FLAG_STANDARD when the key is absent.
     */
    public static final int ACTION_FLAG_INDETERMINATE = -1;

    public static final int ACTION_FLAG_STANDARD = 0;

    public static final int ACTION_FLAG_ACTION_MODE = 2;

    public static final int REQUEST_SLIDESHOW = 1;

    /**
     * Incremented in createState and decremented at most once per state in destroyState;
     * resumedStateCount moves the same way in resumeState and pauseState.
     */
    public static int createdStateCount;

    public static int resumedStateCount;

    /**
     * Static, so one value is seen by every state; written through setIsFinishPickAlbum and read
     * through getIsFinishPickAlbum.
     */
    public static boolean isFinishPickAlbum = false;

    /**
     * Message code that UpdateSelectedStateJob posts to mHandler after refreshing the selection.
     */
    public static final int MSG_UPDATE_OPTION_MENU = 2;

    public PictureContext mPictureContext;

    public boolean mIsFinishing = false;

    public int mActionFlags = ACTION_FLAG_INDETERMINATE;

    /**
     * Bitmask of load tasks still running, changed only by setLoadingBit and clearLoadingBit.
     */
    public int mLoadingBits = 0;

    public boolean mSyncedSuccess = false;

    public boolean mIsFromSearch = false;

    public ArrayList<CharSequence> mSearchKeywords = null;

    public boolean mHasSelectionModeChange = false;

    public boolean mIsActive = false;

    public SelectionManager mLocalSelectionManager;

    public MediaSet mMediaSet;

    public SelectionManager mSelectionManager;

    public Handler mHandler;

    public BaseActivity mActivity;

    public CharSequence mTitle;

    public CharSequence mBackTitle;

    public boolean mGetContent;

    public boolean mGetAlbum;

    public int mSupportShowAsActionBar = 0;

    public FirstNotificationHelper.OnDestroyListener mOnDestroyListener;

    public int mMenuId = -1;

    public int mSplitMenuId = -1;

    public boolean mIsShowBackTitle = false;

    public boolean mIsDestroyed = false;

    public boolean mIsPluggedIn = false;

    public boolean mIsResumed = false;

    public boolean mIsStarted = false;

    /**
     * -1 means nothing saved, 0 visible, 1 hidden; written by pauseState and read by resumeState,
     * whose switch throws on any other value.
     */
    public int mSavedActionBarVisibility = -1;

    public int mFlags;

    /**
     * Filled by setStateResult; when it is null the result is dropped.
     */
    public ResultEntry mResult;

    /**
     * Pending result delivered once, at the start of the next resumeState, then cleared.
     */
    public ResultEntry mReceivedResults;

    public boolean mNoHomeGoBack;

    public Bundle mData;

    public int mSearchType;

    public int mSupportShowAsAction;

    public Window mWindow;

    /**
     * Wall-clock millis at the end of resumeState; zero means no foreground time is waiting to be
     * reported by pauseState.
     */
    public long mResumeTime = 0L;

    public ZoomWindowManager zoomWindowManager;

    public static void setIsFinishPickAlbum(boolean finishPickAlbum) {
        isFinishPickAlbum = finishPickAlbum;
    }

    /**
     * Runs on a ThreadPool worker, refreshes the clicked set and position, then posts
     * MSG_UPDATE_OPTION_MENU so the menu work runs on mHandler's thread; mHandler is dereferenced
     * unchecked, so it must be set whenever mSelectionManager is.
     */
    public class UpdateSelectedStateJob implements ThreadPool.Job<Void> {
        @Override
        public Void run(ThreadPool.JobContext jc) {
            if (null != mSelectionManager) {
                mSelectionManager.updateClickedSet();
                mSelectionManager.updateClickedPosition();
                mHandler.sendEmptyMessage(MSG_UPDATE_OPTION_MENU);
            }
            return null;
        }
    }

    /**
     * data must be non-null, since it is read before any check; onCreate is given null as its
     * stored state, whatever savedInstanceState holds.
     */
    public void createState(Bundle data, Bundle savedInstanceState) {
        createdStateCount++;
        mActionFlags = data.getInt("action-flag", ACTION_FLAG_STANDARD);
        mSearchType = data.getInt(KEY_SEARCH_TYPE);
        mIsFromSearch = data.getBoolean(KEY_FROM_SEARCH, false);
        mSearchKeywords = data.getCharSequenceArrayList(KEY_SEARCH_KEYWORDS);
        GLog.v(TAG, "create\t stateC = " + createdStateCount + ", mIsFromSearch = "
                + mIsFromSearch);

        onCreate(data, null);
    }

    /**
     * Guarded by mIsDestroyed so the counter drops only once; the zoom observer added in onCreate
     * is removed before the onDestroy hook runs.
     */
    void destroyState() {
        if (mIsDestroyed) {
            return;
        }
        createdStateCount--;
        GLog.v(TAG, "destroy\t stateC = " + createdStateCount);
        mIsDestroyed = true;
        if (null != zoomWindowManager) {
            zoomWindowManager.unregisterZoomWindowObserver(this);
        }
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * Needs mPictureContext from attach; the zoom-window observer is registered here, so an
     * override that skips super leaves it unregistered.
     */
    public void onCreate(Bundle data, Bundle storedState) {
        mGetContent = data.getBoolean("get-content", false);
        mGetAlbum = data.getBoolean("get-album", false);
        // Picking modes are always turned off for this page
        mGetContent = false;
        mGetAlbum = false;
        mTitle = data.getString(KEY_SET_TITLE);
        mBackTitle = data.getCharSequence("navigate_title_text");
        mIsShowBackTitle = data.getBoolean(KEY_SHOW_BACK_TITLE);
        zoomWindowManager = mPictureContext.requireZoomWindowManager();
        if (null != zoomWindowManager) {
            zoomWindowManager.registerZoomWindowObserver(this);
        }
    }

    /**
     * Must precede createState and any resume, because mWindow and mActivity are used without null
     * checks later, for example in updateScreenOnFlags.
     */
    public void attach(PictureContext pictureContext, Bundle data) {
        mPictureContext = pictureContext;
        mActivity = pictureContext.getActivity();
        mWindow = mActivity.getWindow();
        mData = data;
    }

    /**
     * Clears only the given bits: with mLoadingBits 5 (bits 1 and 4), clearLoadingBit(1) leaves 4.
     */
    public void clearLoadingBit(int loadTaskBit) {
        mLoadingBits &= ~loadTaskBit;
    }

    /**
     * Returns at once unless resumed, which keeps resumedStateCount balanced with resumeState and
     * keeps a second pause from reporting time again.
     */
    void pauseState() {
        if (!mIsResumed) {
            return;
        }
        mIsResumed = false;
        resumedStateCount--;
        GLog.v(TAG, "pause\t stateActivityC = " + resumedStateCount + ", " + this);

        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        if (glActionBarHelper == null) {
            mSavedActionBarVisibility = -1;
        } else if (glActionBarHelper.getVisibility() == 0) {
            mSavedActionBarVisibility = 0;
        } else {
            mSavedActionBarVisibility = 1;
        }

        // Unregisters the battery receiver that resumeState registers under the same flag.
        if ((mFlags & FLAG_SCREEN_ON_WHEN_PLUGGED) != 0) {
            BroadcastDispatcher.INSTANCE.unregisterReceiver(mActivity, batteryReceiver);
        }
        onPause();

        // Reports time in the foreground, for example resumed at 1000 ms and paused at 4000 ms
        // sends 3000; the reset to zero stops a later pause from reporting it again.
        if (mResumeTime > 0) {
            LaunchExitPopupTrackHelper.trackSendPageForegroundTime(getUserActionCurrentPageValue(),
                    System.currentTimeMillis() - mResumeTime);
            mResumeTime = 0;
        }
    }

    /**
     * Page name for the foreground-time report; the base returns null.
     */
    public String getUserActionCurrentPageValue() {
        return null;
    }

    /**
     * Hands removal to the StateManager and only logs a warning when the context or manager is
     * missing.
     */
    public void finish() {
        if (null != mPictureContext) {
            StateManager stateManager = mPictureContext.getStateManager();
            if (null != stateManager) {
                stateManager.finishState(this);
            } else {
                GLog.w(TAG, "finish. state manager is null!");
            }
        } else {
            GLog.w(TAG, "finish, mActivity is null!");
        }
    }

    /**
     * When already resumed, only focus is re-signalled; the counter and action bar are left alone.
     */
    void resumeState() {
        if (mIsResumed) {
            onWindowFocusChanged(true);
            return;
        }
        if (mReceivedResults != null) {
            ResultEntry entry = mReceivedResults;
            mReceivedResults = null;
            // The top state is sampled before onStateResult, so if the callback pushes or finishes
            // a state and this snapshot is no longer top, resume stops without marking this state
            // resumed.
            ActivityState topState = mPictureContext.getStateManager().getTopState();
            onStateResult(entry.mRequestCode, entry.mResultCode, entry.mResultData);
            if (!mPictureContext.getStateManager().isTopState(topState)) {
                return;
            }
        }

        mIsResumed = true;
        resumedStateCount++;
        GLog.v(TAG, "resume\t stateActivityC = " + resumedStateCount + ", " + this);
        // Action-bar and back-title work is done only while this state is top in the StateManager.
        if (isUpdateMenuEnable()) {
            updateActionNavigationMode();

            GTrace.traceBegin("ActivityState.updateMyActionBarState");
            IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
            if (glActionBarHelper != null && isUpdateMenuEnable()) {
                // A visibility saved at pause wins over FLAG_HIDE_ACTION_BAR, so the bar returns
                // as the user left it; with nothing saved the flag decides.
                if (mSavedActionBarVisibility != -1) {
                    switch (mSavedActionBarVisibility) {
                        case 0:
                            glActionBarHelper.setVisibility(0);
                            mActivity.showStatusBar();
                            break;
                        case 1:
                            glActionBarHelper.setVisibility(1);
                            mActivity.hideStatusBar();
                            break;
                        default:
                            throw new IllegalArgumentException("error tab visibility state!");
                    }
                } else {
                    if ((mFlags & FLAG_HIDE_ACTION_BAR) == 0) {
                        glActionBarHelper.setVisibility(0);
                        mActivity.showStatusBar();
                    } else {
                        glActionBarHelper.setVisibility(1);
                        mActivity.hideStatusBar();
                    }
                }
                GTrace.traceEnd();
            }
        }

        // EditablePhotoPage instances keep whatever orientation they set; all other states apply
        // updateOrientation.
        if (!(this instanceof EditablePhotoPage)) {
            updateOrientation();
        }
        updateScreenOnFlags();

        // FLAG_HIDE_STATUS_BAR turns on lights-out mode on the GL root.
        boolean lightOut = (mFlags & FLAG_HIDE_STATUS_BAR) != 0;
        mPictureContext.getGLRoot().setLightsOutMode(lightOut, false);

        if ((mFlags & FLAG_SCREEN_ON_WHEN_PLUGGED) != 0) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            BroadcastDispatcher.INSTANCE.registerReceiver(mActivity, batteryReceiver, intentFilter);
        }
        onResume();
        mPictureContext.invalidateGLOptionMenu();

        // Cleared only after onResume, so the resume hook can still read what the previous state
        // left in the transition store.
        mPictureContext.getTransitionStore().clear();

        onWindowFocusChanged(true);

        // Start of the foreground interval that pauseState reports.
        mResumeTime = System.currentTimeMillis();
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveState(Bundle data) {
    }

    public void onStateResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * Portrait unless FLAG_ORIENTATION_UNSPECIFIED is set, in which case the system chooses.
     */
    public void updateOrientation() {
        if ((mFlags & FLAG_ORIENTATION_UNSPECIFIED) != 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any non-zero "plugged" extra counts as plugged in; the window flags are rewritten only when
     * that state changes, not on every battery broadcast.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                boolean plugged = intent.getIntExtra("plugged", 0) != 0;
                if (plugged != mIsPluggedIn) {
                    mIsPluggedIn = plugged;
                    updateScreenOnFlags();
                }
            }
        }
    };

    /**
     * Back title chosen in order: a non-empty mBackTitle; else, when mBackTitle is null, the
     * action is not ACTION_MAIN and show-back-title is off, a description derived from the intent,
     * hiding the back option when that is empty; else the generic back string. An empty but
     * non-null mBackTitle therefore gets the generic string.
     */
    public final void updateBackTitle() {
        if (mNoHomeGoBack) {
            return;
        }

        Intent intent = mActivity.getIntent();
        String action = intent.getAction();
        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        if (null != glActionBarHelper) {
            if (!TextUtils.isEmpty(mBackTitle)) {
                glActionBarHelper.setBackTitle(mBackTitle);
            } else if (mBackTitle == null
                    && !Intent.ACTION_MAIN.equals(action) && !mIsShowBackTitle) {
                String descr = GLActionBarHelper.getContentDescriptonById(mActivity,
                        intent);
                if (TextUtils.isEmpty(descr)) {
                    glActionBarHelper.setGLDisplayOptions(false, true);
                } else {
                    glActionBarHelper.setBackTitle(descr);
                }
            } else {
                glActionBarHelper.setBackTitle(R.string.common_back);
            }
        }
    }

    /**
     * The helper is used unchecked here; only in standard mode are home-as-up (unless
     * mNoHomeGoBack) and the back title applied.
     */
    public boolean onCreateGLOptionsMenu(GLActionBar glActionBar, GLSplitMenu glSplitMenu) {
        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        glActionBarHelper.resetBackTitleText();
        if (mActionFlags == ACTION_FLAG_STANDARD) {
            glActionBarHelper.setGLDisplayOptions(!mNoHomeGoBack, true);
            updateBackTitle();
        }
        return true;
    }

    public boolean onItemSelected(MenuItem item) {
        return false;
    }

    public boolean onItemSelected(GLView item) {
        return false;
    }

    public boolean onItemLongPress(GLView item) {
        return false;
    }

    /**
     * Calls the StateManager directly, without the null checks that finish performs.
     */
    public void onBackPressed() {
        mPictureContext.getStateManager().finishState(this);
    }

    /**
     * Title and menu refresh only while selection mode is on; changes outside it are ignored.
     */
    public void onSelectionChange(Path path, boolean selected) {
        if (null != mSelectionManager && mSelectionManager.inSelectionMode()) {
            updateSelectTitle();
            updateActionBar();
        }
    }

    public int updateSelectTitle() {
        return 0;
    }

    public void setContentPane(GLView content) {
        mPictureContext.getGLRoot().setContentPane(content);
    }

    public CharSequence getTitle() {
        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        if (null == glActionBarHelper) {
            return null;
        }
        return glActionBarHelper.getTitle();
    }

    public void setTitle(CharSequence title) {
        if (Objects.isNull(title)) {
            return;
        }
        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        if (null == glActionBarHelper) {
            return;
        }
        glActionBarHelper.setTitle(title);
    }

    public void setTitle(int titleId) {
        String title = mPictureContext.getActivity().getString(titleId);
        setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        if (Objects.isNull(subTitle)) {
            return;
        }
        IGLActionBarHelper glActionBarHelper = mPictureContext.getGLActionBarHelper();
        if (null == glActionBarHelper) {
            return;
        }
        glActionBarHelper.setSubTitle(subTitle);
    }

    /**
     * Applies the title only when the given state, not necessarily this one, is top; a null title
     * returns first.
     */
    public void setTitle(CharSequence title, ActivityState activityState) {
        if (Objects.isNull(title)) {
            return;
        }
        StateManager stateManager = mPictureContext.getStateManager();
        if (null != stateManager && stateManager.isTopState(activityState)) {
            setTitle(title);
        }
    }

    public void setSubTitle(CharSequence subTitle, ActivityState activityState) {
        if (Objects.isNull(subTitle)) {
            return;
        }
        StateManager stateManager = mPictureContext.getStateManager();
        if (null != stateManager && stateManager.isTopState(activityState)) {
            setSubTitle(subTitle);
        }
    }

    /**
     * Only the top state may change the navigation bar colour; others log and return.
     */
    public void setNavigationBarColor(int color) {
        if (Objects.isNull(mPictureContext)) {
            return;
        }
        StateManager stateManager = mPictureContext.getStateManager();
        if (Objects.isNull(stateManager) || !stateManager.isTopState(this)) {
            GLog.w(TAG, "setNavigationBarColor, is not top state: " + this);
            return;
        }
        mActivity.setNaviBarColor(color);
    }

    /**
     * Adds bits without touching others: with 4 set, setLoadingBit(1) gives 5.
     */
    public void setLoadingBit(int loadTaskBit) {
        mLoadingBits |= loadTaskBit;
    }

    public void setStateResult(int resultCode, Intent data) {
        if (mResult == null) {
            return;
        }
        mResult.mResultCode = resultCode;
        mResult.mResultData = data;
    }

    public MediaSet getMediaSet() {
        return mMediaSet;
    }

    /**
     * Only the top state invalidates the GL option menu.
     */
    public void updateActionBar() {
        GLog.v(TAG, "updateActionBar():" + isUpdateMenuEnable());
        if (!isUpdateMenuEnable()) {
            return;
        }
        mPictureContext.invalidateGLOptionMenu();
    }

    /**
     * The helper is used unchecked; nothing changes while it is in selected mode, standard mode
     * shows home and the back title, action mode hides home, and any other value only logs.
     * traceEnd runs on both exits so the trace section stays closed.
     */
    public void updateActionNavigationMode() {
        GTrace.traceBegin("ActivityState.updateActionNavigationMode");
        IGLActionBarHelper actionNavHelper = mPictureContext.getGLActionBarHelper();
        if (actionNavHelper.isInSelectedMode()) {
            GTrace.traceEnd();
            return;
        }
        switch (mActionFlags) {
            case ACTION_FLAG_STANDARD:
                GLog.v(TAG, "[updateActionNavigationMode] mActionFlags is ACTION_FLAG_STANDARD");
                actionNavHelper.setGLDisplayOptions(true, true);
                updateBackTitle();
                break;
            case ACTION_FLAG_ACTION_MODE:
                GLog.v(TAG, "[updateActionNavigationMode] mActionFlags is ACTION_FLAG_ACTION_MODE");
                actionNavHelper.setGLDisplayOptions(false, true);
                break;
            default:
                GLog.v(TAG, "[updateActionNavigationMode] mActionFlags is " + mActionFlags);
                break;
        }
        GTrace.traceEnd();
    }

    public Bundle getData() {
        return mData;
    }

    public boolean isFinishing() {
        return mIsFinishing;
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    public GLRoot getGLRoot() {
        return mPictureContext.getGLRoot();
    }

    public boolean isKeepSurfaceOnWhenPaused() {
        return false;
    }

    public boolean needKeepColorGamut() {
        return false;
    }

    public boolean isFaceMode() {
        return false;
    }

    public void setLowMemory(boolean lowMemory) {

    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    /**
     * stopState and startState flip mIsStarted first, so repeated calls run onStop or onStart only
     * once.
     */
    void stopState() {
        if (!mIsStarted) {
            return;
        }
        mIsStarted = false;
        onStop();
    }

    void startState() {
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        onStart();
    }

    /**
     * Keeps the screen on when FLAG_SCREEN_ON_ALWAYS is set, or when plugged in with
     * FLAG_SCREEN_ON_WHEN_PLUGGED: mFlags 4 while plugged sets FLAG_KEEP_SCREEN_ON, and after
     * unplugging it is cleared.
     */
    public void updateScreenOnFlags() {
        GTrace.traceBegin("ActivityState.setScreenOnFlags");
        Window window = mWindow;
        WindowManager.LayoutParams params = window.getAttributes();
        if (((mFlags & FLAG_SCREEN_ON_ALWAYS) != 0)
                || (mIsPluggedIn && ((mFlags & FLAG_SCREEN_ON_WHEN_PLUGGED) != 0))) {
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        window.setAttributes(params);
        GTrace.traceEnd();
    }

    /**
     * True only for the top state; the StateManager is dereferenced without a null check.
     */
    public boolean isUpdateMenuEnable() {
        StateManager stateManager = mPictureContext.getStateManager();
        return stateManager.isTopState(this);
    }

    public void focusChange(boolean focus) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onFloatingWindowStateChanged(boolean inFloatingWindow) {

    }

    public void onAppUiStateChanged(AppUiResponder.AppUiConfig config) {

    }

    /**
     * The result code starts as RESULT_CANCELED, so an entry that setStateResult never fills reads
     * as cancelled.
     */
    public static class ResultEntry {
        public int mRequestCode;

        public int mResultCode = Activity.RESULT_CANCELED;

        public Intent mResultData;
    }

    /**
     * Instance accessor for the shared static flag.
     */
    public boolean getIsFinishPickAlbum() {
        return isFinishPickAlbum;
    }

    private static final String TAG = "ActivityState";
}
