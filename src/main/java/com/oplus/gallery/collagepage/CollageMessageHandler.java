/*
 * Turns integer codes posted to the activity's handler into user tips on the given looper. Code 1
 * shows the phone storage no-space tip, 2 shows a long toast that the collage is too large to
 * save, and 3 shows a long toast for a failed save.
 */
package com.oplus.gallery.collagepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.oplus.gallery.basebiz.helper.StorageTipsHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;

public class CollageMessageHandler extends Handler {
    public final CollageActivity activity;

    public CollageMessageHandler(CollageActivity mActivity, Looper mainLooper) {
        super(mainLooper);
        activity = mActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: no storage space, 2: collage too large, 3: saving failed
        switch (msg.what) {
            case 1:
                StorageTipsHelper.show(activity, OplusEnvironment.StorageType.PHONE_STORAGE,
                        StorageLimitHelper.State.NO_SPACE);
                break;
            case 2:
                Toast.makeText(activity, com.oplus.gallery.basebiz.R.string.common_collage_too_large_to_save,
                        Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(activity, com.oplus.gallery.basebiz.R.string.common_saving_failure,
                        Toast.LENGTH_LONG).show();
                break;
            // Any other code falls through here and is ignored, including the 0 that a finished
            // save posts together with the file path.
            default:
                break;
        }
    }
}
