/*
 * Blurs bitmaps with RenderScript's ScriptIntrinsicBlur, sharing one RenderScript context and one
 * blur script through a lazily created singleton. Setup can run ahead of time on a background
 * AsyncTask started by init(), or on demand inside createBlurBitmap, which calls initRenderScript
 * itself. Both paths fill renderScript and blurIntrinsic under the static lock. finishRSInitThread
 * cancels any pending task and destroys both objects; the next blur then creates them again.
 */
package com.oplus.gallery.foundation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;

/**
 * Helper functions for creating blur bitmap.
 */
public class BlurHelper {
    /**
     * Used by the one-argument createBlurBitmap; 10 lies inside the accepted range (0, 25].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final float DEFAULT_RADIUS = 10f;

    // ---------------------------------- rs init thread ----------------------------------
    public static final Object lock = new Object();
    /**
     * Double-checked singleton: volatile lets threads that skip the synchronized block see a fully
     * constructed helper.
     */
    public static volatile BlurHelper instance = null;
    /**
     * This field and blurIntrinsic are shared by the init task and blur calls. initRenderScript
     * creates them, and releaseRSInitResource destroys and clears them.
     */
    public RenderScript renderScript = null;
    public ScriptIntrinsicBlur blurIntrinsic = null;
    /**
     * init() will not start another task while this is set; finishRSInitThread clears it.
     */
    public BlurInitTask initTask = null;

    public final Context context;

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public BlurHelper(Context context) {
        // Stores the application context rather than the one passed in; RenderScript.create later
        // uses it.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context matters; later calls return the existing helper whatever
     * context they pass.
     */
    public static BlurHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BlurHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Creates blur bitmap by giving the src bitmap.
     *
     * @param src src bitmap
     * @return {@link Bitmap} blur bitmap
     */
    public Bitmap createBlurBitmap(Bitmap src) {
        return createBlurBitmap(src, DEFAULT_RADIUS);
    }

    public void finishRSInitThread() {
        if (null != initTask) {
            initTask.cancel(false);
            initTask = null;
        }

        releaseRSInitResource();
    }

    /**
     * Creates blur bitmap by giving the src bitmap and radius.
     * Radius valid range must be 0-25, larger value can achieve bigger blur effects.
     *
     * @param src    src bitmap
     * @param radius blur radius
     * @return blur bitmap
     */
    public Bitmap createBlurBitmap(Bitmap src, float radius) {
        // A null or recycled source gives null instead of an exception.
        if (src == null || src.isRecycled()) {
            return null;
        }

        // For example, radius 10 or 25 passes, while 0 or 25.5 logs an error and returns null.
        if (!isRadiusValid(radius)) {
            GLog.e("BlurHelper", "Radius out of range (0 < r <= 25).");
            return null;
        }

        initRenderScript();

        // Reading the fields into locals means the null check and the calls below use the same
        // references even if another thread clears the fields meanwhile.
        ScriptIntrinsicBlur blurIntrinsic = this.blurIntrinsic;

        RenderScript rs = this.renderScript;
        if (rs == null || blurIntrinsic == null) {
            return null;
        }

        blurIntrinsic.setRadius(radius);

        // The output is ARGB_8888 at the source's size, matching the U8_4 element the script was
        // created with.
        Bitmap output = BitmapUtils.createBitmapWithErrorCatchRetry(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Allocation tmpIn = Allocation.createFromBitmap(rs, src);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        blurIntrinsic.setInput(tmpIn);
        blurIntrinsic.forEach(tmpOut);
        // The blur writes into tmpOut's allocation, and copyTo moves the pixels into the output
        // bitmap. Both allocations are destroyed only after that copy.
        tmpOut.copyTo(output);
        tmpIn.destroy();
        tmpOut.destroy();

        return output;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public boolean isRadiusValid(float radius) {
        // Open at zero and closed at 25: 0 and negatives fail, 25 passes.
        return radius > 0 && radius <= 25;
    }

    /**
     * Initializes RenderScript.
     */
    public synchronized void init() {
        // Synchronized on this helper, which is a different monitor from the static lock used by
        // initRenderScript.
        if (initTask != null) {
            GLog.w("BlurHelper", "init, sRSInitThread not null, so return");
            return;
        }

        initTask = new BlurInitTask(context);
        initTask.execute();
    }

    public void initRenderScript() {
        ScriptIntrinsicBlur blurIntrinsic = this.blurIntrinsic;

        RenderScript rs = this.renderScript;
        synchronized (lock) {
            // Tests the locals read before entering the lock. The script is created against
            // whichever context rs holds, existing or just created.
            if (rs == null) {
                rs = RenderScript.create(context);
                this.renderScript = rs;
            }

            if (blurIntrinsic == null) {
                this.blurIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            }
        }
    }

    public void releaseRSInitResource() {
        ScriptIntrinsicBlur blurIntrinsic = this.blurIntrinsic;
        RenderScript rs = this.renderScript;

        // The script is destroyed before the RenderScript context it was created from.
        if (blurIntrinsic != null) {
            blurIntrinsic.destroy();
            this.blurIntrinsic = null;
        }

        if (rs != null) {
            // If destroy throws, the exception is logged and renderScript keeps its old reference.
            try {
                rs.destroy();
                this.renderScript = null;
            } catch (Exception e) {
                ListJoiner.logException("finishRSInitThread exception: ", e, "BlurHelper");
            }
        }
    }

    /**
     * Raw AsyncTask whose callbacks all reach the helper through getInstance, so they act on the
     * singleton.
     */
    public static class BlurInitTask extends AsyncTask {
        public final Context context;

        public BlurInitTask(Context context) {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] param) {
            // Skips setup when the task was cancelled before this ran.
            if (context != null && !isCancelled()) {
                BlurHelper.getInstance(context).initRenderScript();
            }
            return null;
        }

        @Override
        public void onCancelled() {
            // When the task is cancelled, AsyncTask calls this on the main thread instead of
            // onPostExecute, and releasing here undoes whatever setup doInBackground finished.
            BlurHelper.getInstance(context).releaseRSInitResource();
        }

        @Override
        public void onPostExecute(final Object o) {
            // Releases again if cancellation is seen here; releaseRSInitResource skips fields that
            // are already null.
            if (isCancelled()) {
                BlurHelper.getInstance(context).releaseRSInitResource();
            }
        }
    }
}
