// Stand-in for the outside Google Lens SDK's LensApi. No Lens app runs on this host, so the availability
// check reports LENS_UNAVAILABLE and launching with a bitmap starts nothing.
package com.google.lens.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class LensApi {

    /** Told the result of {@link #checkLensAvailability}. */
    public interface LensAvailabilityCallback {
        void onAvailabilityStatusFetched(int status);
    }

    /** Availability results. */
    public static final class LensAvailabilityStatus {
        public static final int LENS_READY = 0;
        public static final int LENS_UNAVAILABLE = 1;

        private LensAvailabilityStatus() {
        }
    }

    private final Context context;

    public LensApi(Context context) {
        this.context = context;
    }

    public void checkLensAvailability(LensAvailabilityCallback callback) {
        callback.onAvailabilityStatusFetched(LensAvailabilityStatus.LENS_UNAVAILABLE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Returns whether a Lens screen was started for the bitmap; never on this host. */
    public boolean launchLensActivityWithBitmap(@Nullable Bitmap bitmap) {
        return false;
    }
}
