/*
 * Renders the collage to a bitmap and hands it to CommonSaveCopyTask to be written out. An
 * out-of-memory error while rendering becomes a storage or too-large tip, posted through the
 * activity's handler. Any other exception is only logged, and both failure paths hide the progress
 * dialog and stop. When a save completes with a URI, the callback returns the result to the
 * caller, releases the collage data, opens the saved image in the gallery viewer and finishes the
 * activity.
 */
package com.oplus.gallery.collagepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncLoader;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.save.CommonSaveCopyTask;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.router_lib.Starter;
import com.oplus.gallery.router_lib.meta.PostCard;

import kotlin.Unit;

public class SaveCollageTask extends CollageAsyncLoader.Task {
    public final CollageActivity activity;

    public SaveCollageTask(CollageActivity mActivity) {
        activity = mActivity;
    }

    @Override
    public boolean onPrepare() {
        return true;
    }

    @Override
    public void onRun() {
        Bitmap bitmap;
        try {
            bitmap = activity.mCollageCanvasFragment.saveCollage();
        } catch (OutOfMemoryError error) {
            final int dimensionWidth = activity.mCollageCanvasFragment.getSolutionWidth();
            final int dimensionHeight = activity.mCollageCanvasFragment.getSolutionHeight();
            final CollageSolution.Type type = activity.mCollageCanvasFragment.getSolutionType();
            switch (type) {
                case TEMPLATE:
                case POSTER:
                // Template, poster and free layouts get the storage tip (code 1) whenever
                // rendering runs out of memory.
                case FREE:
                    activity.mHandler.sendEmptyMessage(1);
                    GLog.e("CollageActivity", "[onComplete] Collage saved failed, because low memory");
                    break;
                case JOIN:
                    // For joined collages the solution size is scaled through
                    // ImageUtils.scaleImage with a 4096 side limit. The scaled width and height
                    // drive the checks and the log below.
                    float scale = ImageUtils.scaleImage(dimensionWidth, dimensionHeight,
                            4096.0F, 2.1474836E9F, 2);
                    int width = (int) (dimensionWidth * scale);
                    int height = (int) (dimensionHeight * scale);
                    // The estimate is 4 bytes per scaled pixel, e.g. 1000 × 8000 gives 32,000,000
                    // bytes.
                    long requiredStorageSpace = width * height * 4L;
                    // Within the size limit or short of storage: storage tip, otherwise "too large" tip
                    if (width <= 4096 && height <= width * 10
                            || !StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE,
                            requiredStorageSpace)) {
                        activity.mHandler.sendEmptyMessage(1);
                    } else {
                        activity.mHandler.sendEmptyMessage(2);
                    }
                    GLog.e("CollageActivity", String.format("[onComplete] Collage saved failed, " +
                                            "because dimension too large to save, dimension is (%d x %d) and limit dimension is (%d x %d)",
                                    width, height,
                                    4096, width * 10));
                    break;
                default:
                    break;
            }
            // Each failure path must hide the progress dialog itself and return, because the
            // callback that would otherwise hide it is never created.
            activity.hideProgressDialog();
            return;
        } catch (Exception e) {
            GLog.e("CollageActivity", "saveCollage error," + e);
            activity.hideProgressDialog();
            return;
        }
        CommonSaveCopyTask.Callback callback = new CommonSaveCopyTask.Callback() {
            @Override
            public void onTip(int msgWhat) {
                if (msgWhat != 0) {
                    activity.mHandler.sendEmptyMessage(msgWhat);
                }
            }

            @Override
            public void onComplete(Uri uri, String filepath, Path mediaItemPath, Path mediaSetPath) {
                GLog.v("CollageActivity", "[onComplete] Collage saved, ready jump to gallery to show URI: " + uri);
                // The progress dialog is hidden on every completion. The result, the viewer launch
                // and the finish happen only when a URI was produced.
                activity.hideProgressDialog();
                if (uri != null) {
                    activity.mHandler.obtainMessage(0, filepath).sendToTarget();
                    Intent savedIntent = activity.getIntent();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("activity_name", "collage");
                    returnIntent.putExtra("invoker",
                            savedIntent != null ? savedIntent.getStringExtra("invoker") : null);
                    returnIntent.putExtra("media-item-path", (mediaItemPath == null) ? "" : mediaItemPath.toString());
                    returnIntent.putExtra("media-set-path", (mediaSetPath == null) ? "" : mediaSetPath.toString());
                    returnIntent.setData(uri);
                    // The result is set before finish() so the caller receives RESULT_OK with the
                    // URI, the invoker from the launching intent, and the paths, where null paths
                    // are sent as empty strings.
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    CollageDataManager.destroyInstance(activity);
                    GLog.v("CollageActivity", "[onComplete] User pressed complete button, finish self");
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("navigate_title_text", null);
                    bundle.putBoolean("from_collage_photo", true);
                    bundle.putBoolean("not_display_cshot_btn", true);
                    bundle.putBoolean("isActivityTransparent", true);
                    // Opens the gallery viewer through the router, with the saved URI set as the
                    // launched intent's data.
                    new Starter.ActivityStarter(activity, bundle, new PostCard("router://main/view_gallery_activity"),
                            null, null, false, false, intent -> {
                                intent.setData(uri);
                                return Unit.INSTANCE;
                            }).start();
                    activity.finish();
                }
            }

        };
        // The rendered bitmap goes to the copy task, and the callback above drives the rest of the
        // flow.
        new CommonSaveCopyTask(activity, callback).execute(bitmap);
    }

    @Override
    public void onRelease() {
    }
}
