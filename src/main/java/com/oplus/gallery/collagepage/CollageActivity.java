/*
 * Hosts the photo-collage editor: it builds a list of photo uris, from the launching intent's path
 * list when the action is the collage action and otherwise from image files in internal storage
 * under /Pictures/, then hands them to the CollageDataManager singleton. It places a canvas
 * fragment and a menu panel fragment and serves as their ControlLinker, forwarding size queries
 * and solution loads to the canvas. A reference-counted loading dialog is shown and hidden through
 * runnables posted on mHandler, with the count guarded by mLoadingLock. Saving goes from the
 * title-bar save button through debounce and storage checks to an ordered SaveCollageTask.
 */
package com.oplus.gallery.collagepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;

import com.oplus.aiunit.vision.ActionDialogClickListener;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ExitCollageTask;
import com.oplus.aiunit.vision.ImageFileFilter;
import com.oplus.aiunit.vision.ManageStorageListener;
import com.oplus.aiunit.vision.ShowLoadingDialogTask;
import com.oplus.gallery.basebiz.helper.StorageTipsHelper;
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.ui.EditorUIExecutor;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.dataset.PhotoSet;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncLoader;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.ui.dialog.SecurityDialog;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle;
import com.oplus.gallery.foundation.ui.systembar.SystemBarControllerKt;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RouterNormal(path = "router://collage/collage_activity")
public class CollageActivity extends AbsPermissionActivity implements ControlLinker, View.OnClickListener {

    public static final int DEFAULT_ZERO = 0;
    /**
     * Guards mLoadingCount so that paired showLoadingDialog and hideLoadingDialog calls update the
     * counter and post their runnables atomically.
     */
    public final Object mLoadingLock = new Object();
    public final EditorUIExecutor mEditorUIExecutor = new EditorUIExecutor();
    public final CollageUIScheme mUIScheme = new CollageUIScheme();

    public LoadingDialog mLoadingDialog = null;
    /**
     * Number of showLoadingDialog calls not yet matched by hideLoadingDialog; only the 0-to-1
     * transition posts the show task, and only the return to 0 (or an immediate hide) posts the
     * hide task.
     */
    public int mLoadingCount = 0;
    public CollageCanvasFragment mCollageCanvasFragment = null;
    public CollageMenuPanelFragment mMenuPanelFragment = null;
    // Photo uris to be combined into a collage
    public ArrayList<Uri> mPhotoUris = null;
    /**
     * Created at the very end of onCreate on the main looper; every dialog show/hide and the
     * exception-quit delay are posted through it, so those paths need onCreate to have finished.
     */
    public Handler mHandler = null;
    public Runnable mShowLoadingDialogTask = null;
    public Runnable mHideLoadingDialogTask = null;
    /**
     * Posted with a one-second delay when a photo fails the aspect-ratio check, so the toast is
     * visible before the collage exits.
     */
    public Runnable mExceptionQuitRunnable = null;
    // Boolean value to cancel touch event
    public boolean mIsTouchCancel = false;
    // Last time the save action was accepted, used to ignore fast clicks
    public long mLastTriggerTime = 0L;
    public long mLastClickTime = 0L;
    // Boolean value to judge is to show manage storage dialog
    public boolean mIsManageStorageDialogShown = false;
    /**
     * Holds the manage-external-storage dialog; the previous instance is passed back into
     * RuntimePermissionAlert each time onResume requests it.
     */
    public SecurityDialog mJumpDesktopCaptureDialog = null;
    public String mLoadingMessage = null;
    /**
     * Created lazily by whichever of onAppUiStateChanged or onSystemBarChanged runs first, and
     * then updated in place by both.
     */
    public EditorAppUiConfig mEditorAppUiConfig = null;
    public ConfirmDialog mConfirmDialog = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true unconditionally once mIsTouchCancel is set marks the event as handled and
        // stops it from reaching any view.
        return mIsTouchCancel || super.dispatchTouchEvent(ev);
    }

    @Override
    public void checkPhotoSetForExceptionQuit() {
        // Walks the loaded photos and stops at the first whose longer edge is more than 400 times
        // its shorter edge. For example 16000 x 32 gives 16000 / 32 = 500, which exceeds 400 and
        // triggers the exit; 4000 x 3000 gives about 1.33 and passes.
        CollageDataManager dataManager = CollageDataManager.getInstance();
        if (dataManager == null) {
            GLog.w("CollageActivity", "checkPhotoSetForExceptionQuit. dataManager is null");
            return;
        }
        PhotoSet<Photo> photoSet = dataManager.getPhotoSet();
        if (photoSet == null) {
            return;
        }
        List<Photo> photoList = photoSet.getPhotoList();
        if (photoList == null) {
            return;
        }
        Photo photo;
        for (int i = 0; i < photoList.size(); i++) {
            photo = photoList.get(i);
            float photoWidth = photo.getWidth();
            float photoHeight = photo.getHeight();
            float maxPhotoEdge = (photoWidth > photoHeight) ? photoWidth : photoHeight;
            float minPhotoEdge = (photoWidth > photoHeight) ? photoHeight : photoWidth;
            float photoRatio = 0.0f;
            // A zero or negative shorter edge leaves the ratio at 0, so photos without usable
            // dimensions never trigger the exit here.
            if (minPhotoEdge > 0) {
                photoRatio = maxPhotoEdge / minPhotoEdge;
            }
            if (photoRatio > 400.0f) {
                GLog.e("CollageActivity",
                        "[checkPhotoSetForExceptionQuit] User photo is out of ratio limit, photo size is ("
                                + photoWidth + ", " + photoHeight + ")");
                Toast.makeText(this, com.oplus.gallery.basebiz.R.string.common_collage_unsupported_photo,
                        Toast.LENGTH_SHORT).show();
                // Touch is blocked before the exit runnable is queued, so no further edits can
                // start during the one-second delay.
                mIsTouchCancel = true;
                mHandler.postDelayed(mExceptionQuitRunnable, 1000L);
                return;
            }
        }
    }

    @Override
    public int getCanvasWidth() {
        // Each size getter returns 0 until the canvas fragment has been created in onCreate.
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getCanvasWidth();
    }

    @Override
    public int getCanvasHeight() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getCanvasHeight();
    }

    @Override
    public int getCollageViewWidth() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getCollageViewWidth();
    }

    @Override
    public int getCollageViewHeight() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getCollageViewHeight();
    }

    @Override
    public int getScreenWidth() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getScreenHeight();
    }

    @Override
    public int getSolutionWidth() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getSolutionWidth();
    }

    @Override
    public int getSolutionHeight() {
        return (mCollageCanvasFragment == null) ? 0 : mCollageCanvasFragment.getSolutionHeight();
    }

    @Override
    public void loadSolution(final CollageSolution solution) {
        // The menu panel stays untouchable until hideProgressDialog re-enables it, keeping the
        // user from picking another solution while this one is loading.
        mCollageCanvasFragment.loadSolution(solution);
        mMenuPanelFragment.setTouchable(false);
    }

    @Override
    public void releaseCurrentSolution() {
        mCollageCanvasFragment.releaseCurrentSolution();
    }

    @Override
    public void setScreenPadding(float left, float top, float right, float bottom,
                                 float coverScaleFactor1,
                                 float dxBorder1, float dyBorder1,
                                 float coverScaleFactor2,
                                 float dxBorder2, float dyBorder2,
                                 float coverScaleFactor3,
                                 float dxBorder3) {
        // Silently ignored before the canvas fragment exists; otherwise all twelve values are
        // passed through unchanged.
        if (mCollageCanvasFragment != null) {
            mCollageCanvasFragment.setScreenPadding(left, top, right, bottom,
                    coverScaleFactor1, dxBorder1, dyBorder1,
                    coverScaleFactor2, dxBorder2, dyBorder2,
                    coverScaleFactor3, dxBorder3);
        }
    }

    @Override
    public void showProgressDialogDelayed(int delay) {
        // Routes through the reference-counted loader, so each call must be balanced by one
        // hideProgressDialog.
        showLoadingDialog(delay, getString(com.oplus.gallery.basebiz.R.string.common_msg_loading));
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Back is redirected to the same unsaved-changes check as the cancel button; super is not
        // called, so the activity closes only through goBackToGallery or the dialog's action.
        confirmExit();
    }

    @Override
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig appUiConfig) {
        super.onAppUiStateChanged(appUiConfig);
        // Same update-or-create pattern as onSystemBarChanged, except the second argument here is
        // false; the executor is notified after either branch.
        if (mEditorAppUiConfig != null) {
            mEditorAppUiConfig.updateConfig(appUiConfig, false);
        } else {
            mEditorAppUiConfig = new EditorAppUiConfig(appUiConfig, false);
        }
        mEditorUIExecutor.onAppUiConfigChanged(mEditorAppUiConfig);
    }


    @NotNull
    @Override
    public ActivitySystemBarStyle getSystemBarStyle() {
        // Immersive style: status bar hidden, system bars brought back only transiently by a
        // swipe, and a transparent navigation bar.
        return new ImmersiveActivitySystemBarStyle(this) {

            @Override
            public void onInit() {
                super.onInit();

                CollageActivity.this.hideStatusBar();

                CollageActivity.this.setSystemBarBehavior(
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

                CollageActivity.this.setStatusBarAppearance(false);

                CollageActivity.this.setNaviBarColor(android.graphics.Color.TRANSPARENT);
            }

            @Override
            public void onUpdate(@NotNull WindowInsetsCompat currentInsets) {
                super.onUpdate(currentInsets);
                // In multi-window mode the content is inset left and right by the side navigation
                // bar sizes from the current insets; otherwise all padding is cleared to 0.
                if ((Boolean) CollageActivity.this.getCurrentAppUiConfig().isInMultiWindow().getCurrent()) {
                    int rlNaviWidth = SystemBarControllerKt.leftNaviBarHeight(currentInsets, true);
                    int rrNaviWidth = SystemBarControllerKt.rightNaviBarHeight(currentInsets, true);
                    CollageActivity.this.setContentPadding(rlNaviWidth, 0, rrNaviWidth, 0);
                } else {
                    CollageActivity.this.setContentPadding(0, 0, 0, 0);
                }
            }
        };
    }

    public final void confirmExit() {
        // The confirmation appears only when the canvas reports changed content; with no fragment
        // or no changes, the activity leaves at once.
        if (mCollageCanvasFragment != null && mCollageCanvasFragment.hasContentChanged()) {
            if (mConfirmDialog == null) {
                // Built once and reused on later presses; the neutral button's listener carries
                // action code 11 and the negative button only closes the dialog.
                mConfirmDialog = (ConfirmDialog) new ConfirmDialog.Builder(this)
                        .setNeutralButton(com.oplus.gallery.basebiz.R.string.base_editor_text_abandon_amend,
                                new ActionDialogClickListener(this, 11))
                        .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
                        .setTitle(com.oplus.gallery.basebiz.R.string.base_editor_text_abandon_current_modify)
                        .build();
            }
            // Keeps a repeated back press from calling show on a dialog that is already visible.
            if (!mConfirmDialog.isShowing()) {
                mConfirmDialog.show();
            }
        } else {
            goBackToGallery();
        }
    }

    public final void goBackToGallery() {
        GLog.v("CollageActivity", "[OnActionBarBackClicked] Back to gallery");
        // Tracks the back action with the current solution id when a canvas exists, then finishes
        // with RESULT_CANCELED.
        if (mCollageCanvasFragment != null) {
            CollageTrackHelper.trackClickBackButton(mCollageCanvasFragment.getSolutionId());
        }
        setResult(RESULT_CANCELED);
        GLog.v("CollageActivity", "[onOptionsItemSelected] User pressed back arrow button, finish self");
        finish();
    }

    @Override
    public void hideProgressDialog() {
        // Passes immediate=false, so the dialog is hidden only when this call brings the
        // outstanding count down to zero.
        hideLoadingDialog(false, 0);
        mMenuPanelFragment.setTouchable(true);
    }

    /**
     * Decrements the counter and, when requests remain and immediate is false, returns with the
     * dialog left up. Otherwise it cancels any pending show and hide, posts a fresh hide after
     * delayMillis and forces the count to 0. For example, two shows followed by one hide leave the
     * count at 1 and the dialog visible; the second hide reaches 0 and posts the hide. With
     * immediate=true, a count of 3 is dropped straight to 0.
     */
    public final void hideLoadingDialog(boolean immediate, long delayMillis) {
        GLog.v("CollageActivity", "hideLoadingDialog, end");
        synchronized (mLoadingLock) {
            --mLoadingCount;
            if (mLoadingCount > 0 && !immediate) {
                return;
            }
            // Removing the pending show first keeps a delayed show that has not fired yet from
            // reopening the dialog after the hide.
            mHandler.removeCallbacks(mShowLoadingDialogTask);
            mHandler.removeCallbacks(mHideLoadingDialogTask);
            mHandler.postDelayed(mHideLoadingDialogTask, delayMillis);
            mLoadingCount = 0;
        }
    }

    /**
     * Only the first outstanding request schedules the show task, after delay ms. The counter is
     * incremented even when the dialog is skipped because the export permission dialog is showing
     * or the activity is finishing or destroyed, so the matching hide still balances it.
     */
    public final void showLoadingDialog(long delay, String message) {
        GLog.v("CollageActivity", "showLoadingDialog, start");
        synchronized (mLoadingLock) {
            if (mLoadingCount == 0 && !mIsExportPermissionDialogShowing
                    && !isDestroyed() && !isFinishing()) {
                // The message is stored for later display and, if a dialog already exists, applied
                // to its title right away; a null message keeps the previous text.
                if (message != null) {
                    mLoadingMessage = message;
                    if (mLoadingDialog != null) {
                        mLoadingDialog.setTitle(message);
                    }
                }
                mHandler.postDelayed(mShowLoadingDialogTask, delay);
            }
            ++mLoadingCount;
        }
    }

    @Override
    @NonNull
    public Context onAttachBaseContext(@NonNull Context base) {
        Context context = super.onAttachBaseContext(base);
        // Plugin compatibility is installed after the base context is attached, and the wrapped
        // context from super is returned unchanged.
        PluginCompatProxy.INSTANCE.installActivity(this);
        return context;
    }

    @Override
    @SuppressLint({"ScreencaptureDetector"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.v("CollageActivity", "onCreate()");
        // Long press is enabled here and again in onResume, so it is back on whenever the activity
        // returns to the foreground.
        Config.setLongPressEnabled(true);
        // The content layout depends on the current app UI configuration, and the UI scheme is
        // bound to the collage_layout root inside it.
        setContentView(mUIScheme.getContentLayoutId(getCurrentAppUiConfig()));
        mUIScheme.init(this, (ViewGroup) findViewById(R.id.collage_layout));
        mEditorUIExecutor.init(this);
        mEditorUIExecutor.setScheme(mUIScheme, null);
        Intent intent = getIntent();
        String solutionPageType = intent.getStringExtra("current_page");
        // Action names are compared without regard to case; any other action falls through to the
        // /Pictures/ scan.
        if (AppBrandConstants.Action.getACTION_COLLAGE().equalsIgnoreCase(intent.getAction())) {
            List<String> paths = intent.getStringArrayListExtra("IMAGE_PATH_LIST");
            mPhotoUris = new ArrayList<>();
            StringBuilder pathSb = new StringBuilder();
            if (paths != null) {
                for (String path : paths) {
                    // Each path becomes a file uri and is also joined with a separator for
                    // tracking, e.g. ["a.jpg", "b.jpg"] builds "a.jpg|b.jpg|".
                    mPhotoUris.add(Uri.fromFile((new File(path)).getFile()));
                    pathSb.append(path).append("|");
                }
            }
            int photoCnt = mPhotoUris.size();
            // The trailing separator is removed, turning "a.jpg|b.jpg|" into "a.jpg|b.jpg"; an
            // empty list has no separator and yields "".
            if (-1 != pathSb.lastIndexOf("|")) {
                pathSb.deleteCharAt(pathSb.lastIndexOf("|"));
            }
            CollageTrackHelper.trackEnterCollage(photoCnt, pathSb.toString(), solutionPageType);
            GLog.i("CollageActivity",
                    "[initiliazeIntent] Accept image files for collage, total " + photoCnt
                            + " image(s)");
            for (int index = 0; index < photoCnt; ++index) {
                GLog.i("CollageActivity", "[initiliazeIntent] #" + index + " " + mPhotoUris.get(index));
            }
            // finish() only schedules the close, so the setup that follows still runs with the
            // empty list.
            if (photoCnt == 0) {
                ToastUtil.reset();
                ToastUtil.showLongToast(R.string.collage_exit_collage_with_empty_photo_list);
                GLog.v("CollageActivity", "[exitCollageWithEmptyPhotoList] No photo found, finish self to exit");
                finish();
            }
        } else {
            // Import photos from the internal storage path /Pictures/
            mPhotoUris = new ArrayList<>();
            String internalStorage = OplusEnvironment.getInternalPath();
            File picturesDir = new File(CommonMathUtils.concat(internalStorage, "/Pictures/"));
            if (picturesDir.exists() && picturesDir.isDirectory()) {
                File[] cameraImages = picturesDir.listFiles(new ImageFileFilter(this));
                if (cameraImages != null) {
                    // Caps the import at 9 files and discards anything under 2: 12 matching files
                    // give the first 9, 5 give all 5, and 1 gives 0, which then triggers the exit
                    // below.
                    int maxPhotoCount = 9;
                    if (cameraImages.length > maxPhotoCount) {
                        maxPhotoCount = 9;
                    } else if (cameraImages.length < 2) {
                        maxPhotoCount = 0;
                    } else {
                        maxPhotoCount = cameraImages.length;
                    }
                    for (int index = 0; index < maxPhotoCount; ++index) {
                        mPhotoUris.add(Uri.fromFile(cameraImages[index].getFile()));
                    }
                }
            }
            // A collage needs at least two photos, so one or none toasts and finishes; as with the
            // intent path, onCreate keeps running afterwards.
            if (mPhotoUris.size() < 2) {
                ToastUtil.reset();
                ToastUtil.showLongToast(R.string.collage_exit_collage_with_empty_photo_list);
                GLog.v("CollageActivity", "[exitCollageWithEmptyPhotoList] No photo found, finish self to exit");
                finish();
            }
        }
        // Initialize collage data manager
        CollageDataManager dataManager = CollageDataManager.newInstance(this);
        dataManager.setupConfiguration();
        dataManager.getPhotoSet().setPhotoPathList(mPhotoUris);
        dataManager.getTaskManager().setOnLoadingStatusChangedListener(new CollageLoadingStatusListener(this));
        // Set tasks for loading dialog
        mShowLoadingDialogTask = new ShowLoadingDialogTask(this);
        mHideLoadingDialogTask = new DismissLoadingDialogTask(this);
        mExceptionQuitRunnable = new ExitCollageTask(this);
        RelativeLayout titleBarLayout = findViewById(R.id.title_bar);
        if (titleBarLayout != null) {
            // Both title-bar actions are handled by onClick in this activity; missing views are
            // simply skipped.
            View cancelView = titleBarLayout.findViewById(R.id.action_cancel);
            if (cancelView != null) {
                cancelView.setOnClickListener(this);
            }
            View saveView = titleBarLayout.findViewById(R.id.action_save);
            if (saveView != null) {
                saveView.setOnClickListener(this);
            }
        }

        // Default message for the loading dialog, replaced by whatever message the next
        // showLoadingDialog call passes.
        mLoadingMessage = getString(com.oplus.gallery.basebiz.R.string.common_msg_loading);
        // Add collage canvas fragment
        if (mPhotoUris != null) {
            mCollageCanvasFragment = new CollageCanvasFragment();
            Bundle args1 = new Bundle();
            mCollageCanvasFragment.setArguments(args1);
            mCollageCanvasFragment.setControlLinker(this);
            // Add collage menu panel fragment
            mMenuPanelFragment = new CollageMenuPanelFragment();
            Bundle args2 = new Bundle();
            // The menu panel is told how many photos there are through IMAGE_COUNT; the canvas
            // receives an empty argument bundle.
            args2.putInt("IMAGE_COUNT", mPhotoUris.size());
            mMenuPanelFragment.setArguments(args2);
            mMenuPanelFragment.setControlLinker(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.collage_canvas_container, mCollageCanvasFragment);
            fragmentTransaction.replace(R.id.menu_pannel_container, mMenuPanelFragment);
            // commitAllowingStateLoss lets the commit go through even when state has already been
            // saved, at the cost of this transaction not being part of the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Initialize message handler
        mHandler = new CollageMessageHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.v("CollageActivity", "onDestroy()");
        // Releases the collage data manager tied to this activity and dismisses any loading dialog
        // so it does not outlive the window.
        CollageDataManager.destroyInstance(this);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        CollageTrackHelper.clearType();
    }

    @Override
    public void onPause() {
        GLog.v("CollageActivity", "onPause()");
        // An immediate hide clears the counter entirely, so requests made before pausing cannot
        // keep the dialog up afterwards.
        hideLoadingDialog(true, 0);
        super.onPause();
        // Cleared after super.onPause so the manage-storage dialog may be offered again on the
        // next resume.
        mIsManageStorageDialogShown = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GLog.v("CollageActivity", "onRestoreInstanceState:" + savedInstanceState);
    }

    @Override
    public void onResume() {
        Config.setLongPressEnabled(true);
        super.onResume();
        GLog.v("CollageActivity", "onResume()");
        // The storage permission request runs on every resume, before the manage-storage dialog
        // and data-manager checks that depend on permission state.
        requestStoragePermission(this);
        // Show manage external storage dialog for Android R and above
        if (ApiLevelUtil.isAtLeastAndroidR() && !isFinishing() && !isDestroyed()
                && !mIsExportPermissionDialogShowing && !mIsManageStorageDialogShown
                && RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
            mJumpDesktopCaptureDialog = RuntimePermissionAlert.showManageExternalStorageDialog(
                    this, false, mJumpDesktopCaptureDialog,
                    new ManageStorageListener(this));
            // The flag is set only when a dialog was actually returned, so a null result lets the
            // next resume try again.
            if (mJumpDesktopCaptureDialog != null) {
                mIsManageStorageDialogShown = true;
            }
        }
        CollageDataManager dataManager = CollageDataManager.switchInstance(this);
        boolean permission = RuntimePermissionUtils.isNecessaryPermissionGranted(this);
        // The data manager resumes only when the necessary permissions are granted; otherwise
        // loading waits for a later resume.
        if (dataManager != null && permission) {
            dataManager.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GLog.v("CollageActivity", "onSaveInstanceState:" + outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        GLog.v("CollageActivity", "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        GLog.v("CollageActivity", "onStop()");
        CollageDataManager dataManager = CollageDataManager.getInstance();
        if (dataManager != null) {
            // Stops the current data manager, if there is one, whenever the activity leaves the
            // screen.
            dataManager.onStop();
        }
    }

    @Override
    public void onSystemBarChanged(@NonNull WindowInsetsCompat currentInsets) {
        super.onSystemBarChanged(currentInsets);

        if (mEditorAppUiConfig != null) {
            // Same as onAppUiStateChanged but with the flag set to true and the activity's current
            // configuration as the source.
            mEditorAppUiConfig.updateConfig(getCurrentAppUiConfig(), true);
        } else {
            mEditorAppUiConfig = new EditorAppUiConfig(getCurrentAppUiConfig(), true);
        }
        mEditorUIExecutor.onAppUiConfigChanged(mEditorAppUiConfig);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_cancel) {
            confirmExit();
        } else if (view.getId() == R.id.action_save) {
            // A save tap is ignored while the canvas reports an ongoing user operation.
            if (mCollageCanvasFragment.isUnderUserOperation()) {
                GLog.v("CollageActivity",
                        "[OnActionBarCompletedClicked] Collage is under operation, ignore this save action");
                return;
            }
            long currentTime = SystemClock.uptimeMillis();
            final long time = currentTime - mLastTriggerTime;
            // Debounce: if the last accepted save was at 10000 ms and this tap comes at 10300 ms,
            // the 300 ms gap is under 500, so it is dropped and the timestamp stays at 10000.
            if (time < 500L) {
                GLog.v("CollageActivity",
                        "[OnActionBarCompletedClicked]"
                                + " Collage is under fast click, ignore this save action,"
                                + " mLastTriggerTime = "
                                + currentTime);
                return;
            }
            mLastTriggerTime = currentTime;
            GLog.v("CollageActivity", "[OnActionBarCompletedClicked]"
                    + " , mLastTriggerTime = " + currentTime);
            OplusEnvironment.StorageType storageType = OplusEnvironment.StorageType.PHONE_STORAGE;
            // With no space left in phone storage, a storage tip is shown and no loading dialog or
            // save task is started.
            if (!StorageLimitHelper.hasEnoughStorageSpace(storageType, 0)) {
                StorageTipsHelper.show(this, storageType, StorageLimitHelper.State.NO_SPACE);
                return;
            }
            // Show loading dialog after pressed "SAVE" button
            showLoadingDialog(0, getResources().getString(com.oplus.gallery.basebiz.R.string.common_msg_saving));
            GLog.v("CollageActivity",
                    "[OnActionBarCompletedClicked] Save collage content to file");
            // The save runs on the async loader's ordered queue, so it follows any tasks already
            // submitted there.
            CollageAsyncLoader.getInstace().submitOrderTask(new SaveCollageTask(this));
        }

    }
}
