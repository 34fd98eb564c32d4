/*
 * Decides whether to show a low-storage slimming reminder and records how the user answers it.
 * lowStorageRemind passes a chain of gates: a network-remind preference, album sync being closed,
 * free internal space at or below the low threshold, the reminder interval, and a total image size
 * at or above the high threshold. A stored reminder level in "pref_key_slimm_remind_type" picks
 * which of three escalating dialogs appears. recordRemindUserAction raises that level by one when
 * the user cancels, and lowStorageRemind resets it to 0 once free space rises above the threshold.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.slimming;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.StatFs;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ScaleLogMessage;
import com.oplus.aiunit.vision.SlimmingRemindTask;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryCommonListConfig;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.R;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;

import java.util.HashMap;

public class SlimmingRemindUtils {
    /**
     * Reminder levels in escalation order. lowStorageRemind compares the stored level with <=, so
     * a stored 4 skips all three dialogs and a stored 5 returns early.
     */
    public static final int REMIND_TYPE_MEM_LEFT_8G = 1;
    public static final int REMIND_TYPE_IMAGE_SPACE_4G = 2;
    public static final int REMIND_TYPE_MEM_LEFT_1G = 3;
    public static final int REMIND_TYPE_OPEN_SYNC = 4;
    public static final int REMIND_TYPE_CANCEL = 5;

    /**
     * 86,400,000 ms, multiplied by the configured interval in days.
     */
    public static final long ONE_DAY_TIME_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 60,000 ms, taken off the interval as slack.
     */
    public static final int ONE_MIN_TIME_MILLIS = 60 * 1000;

    /**
     * Posts the dialog task to the UI thread, so the caller need not be on it; the task gets the
     * activity, the low-space flag, the level and the title resource.
     */
    public static void showRemindDialog(Activity activity, int titleMessage, boolean isLowSpace, int remindType,
            DialogInterface.OnClickListener listener) {
        activity.runOnUiThread(
                new SlimmingRemindTask(activity, isLowSpace, remindType, null, titleMessage));
    }

    /**
     * Reports free space on the internal storage path in GiB, or -1 if StatFs fails.
     */
    public static float getAvailableSpace(Context context) {
        String containPath = OplusEnvironment.getInternalPath();
        long size = 0L;
        long len = 0L;
        try {
            StatFs fs = new StatFs(containPath);
            size = fs.getBlockSizeLong();
            len = fs.getAvailableBlocksLong();
        } catch (Exception e) {
            GLog.e("SlimmingRemindUtils", "getAvailableSpace: ", e);
            // Returning -1 lets the low-space check in lowStorageRemind pass for any threshold of
            // -1 or more.
            return -1;
        }
        // len is cast to float before the multiply, so the product can't overflow a long. Example:
        // 262,144 free blocks of 4,096 bytes give 1.0.
        return (float) len * size / 1.0737418e9f; // 1024 * 1024 * 1024
    }

    public static boolean lowStorageRemind(Activity activity) {
        // No reminder appears until the "use_network_remind" preference is true; it defaults to
        // false.
        boolean showNetWorkDialog = SPUtils.getBoolean(activity, null, "use_network_remind", false);
        if (!showNetWorkDialog) {
            GLog.v("SlimmingRemindUtils", "lowStorageRemind, Avoid conflict with cta dialog.");
            return false;
        }

        // The reminder is only shown while album sync is closed.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncClosed()) {
            GLog.v("SlimmingRemindUtils", "lowStorageRemind, album sync is open.");
            return false;
        }

        GalleryCommonListConfig.SlimRemindConfig slimRemindConfig = GalleryCommonListConfig.getInstance()
                .getSlimRemindConfig();
        float availableSpace = getAvailableSpace(activity);
        if (GProperty.DEBUG_CLOUD_SLIMMING) {
            GLog.v("SlimmingRemindUtils", LogMessageBuilder.newBuilder("lowStorageRemind, mem low=")
                    .append(slimRemindConfig.mMemLowThreshold)
                    .append(", mem lower=").append(slimRemindConfig.mMemVeryLowThreshold)
                    .append(", image heigh=").append(slimRemindConfig.mImageSpaceHighThreshold)
                    .append(", image heigher=").append(slimRemindConfig.mImageSpaceVeryHighThreshold)
                    .append(", time space=").append(slimRemindConfig.mRemindTimeSpace)
                    .append(", mem available=").append(availableSpace)
                    .toString());
        }

        // Only low free space goes on; otherwise the else branch resets the stored level and the
        // last reminder time.
        if (availableSpace <= slimRemindConfig.mMemLowThreshold) {
            int remindType = ComponentPrefUtils.getIntPref(activity, "pref_key_slimm_remind_type", 0);
            if (remindType == REMIND_TYPE_CANCEL) {
                GLog.v("SlimmingRemindUtils", "lowStorageRemind, cancel type.");
                return false;
            } else {
                long lastRemindTime = ComponentPrefUtils.getLongPref(activity, "pref_key_slimm_remind_last_time", 0);
                // Example: with an interval of 3 days, the gap must reach 3 × 86,400,000 − 60,000
                // = 259,140,000 ms.
                if ((System.currentTimeMillis() - lastRemindTime)
                        < (slimRemindConfig.mRemindTimeSpace * ONE_DAY_TIME_MILLIS - ONE_MIN_TIME_MILLIS)) {
                    GLog.v("SlimmingRemindUtils", "lowStorageRemind, not yet.");
                    return false;
                }

                GLog.v("SlimmingRemindUtils", "lowStorageRemind, type=" + remindType);
                // Checked before the database query and the dialog, so neither runs for an
                // activity that is going away.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }

                float size = 0.0f;
                try {
                    // Sums _size over rows whose media_type is 1 in the local sync data and
                    // converts the total to GiB. size stays 0 if the cursor is null or empty or
                    // the query throws.
                    String[] columns = new String[] { "sum(_size)" };
                    String[] selectionArgs = new String[] { String.valueOf(1) };
                    try (Cursor cur = LocalSyncDataVisitor.INSTANCE.query(columns,
                            "media_type = ? ",
                            selectionArgs, null)) {
                        if (cur != null && cur.moveToNext()) {
                            size = cur.getLong(0) / 1.0737418e9f;
                            // 1024 * 1024 * 1024
                        }
                    }
                } catch (Exception e) {
                    VisionLogHelper.logErrorMessage("getImageTotalSize, e=", e, "SlimmingRemindUtils");
                }
                GLog.d("SlimmingRemindUtils", null, new ScaleLogMessage(size, 2));

                // A size of 0 from a failed query also returns here whenever the high threshold is
                // positive.
                if (size < slimRemindConfig.mImageSpaceHighThreshold) {
                    return false;
                }

                // A stored level of 0 or 1 shows the first dialog once the gates above pass.
                if (remindType <= REMIND_TYPE_MEM_LEFT_8G) {
                    showRemindDialog(activity, R.string.cloudsync_slim_title_to_much_image_title_message,
                            true, REMIND_TYPE_MEM_LEFT_8G, null);
                    return true;
                }

                // A stored level of 2 shows the second dialog only if images reach the very high
                // threshold; otherwise control falls through to the level-3 check.
                if (remindType <= REMIND_TYPE_IMAGE_SPACE_4G) {
                    if (size >= slimRemindConfig.mImageSpaceVeryHighThreshold) {
                        showRemindDialog(activity, R.string.cloudsync_slim_title_to_much_image_title_message,
                                true, REMIND_TYPE_IMAGE_SPACE_4G, null);
                        return true;
                    }
                }

                // Level 3 needs free space at or below the very low threshold; if no dialog fits,
                // the method returns false at the end.
                if (remindType <= REMIND_TYPE_MEM_LEFT_1G) {
                    if (availableSpace <= slimRemindConfig.mMemVeryLowThreshold) {
                        showRemindDialog(activity, R.string.cloudsync_slim_title_to_much_image_title_message,
                                true, REMIND_TYPE_MEM_LEFT_1G, null);
                        return true;
                    }
                }
            }
        } else {
            // Enough space resets the level and the last time to 0, so the next low-space episode
            // starts again with the first dialog.
            ComponentPrefUtils.setIntPref(activity, "pref_key_slimm_remind_type", 0);
            ComponentPrefUtils.setLongPref(activity, "pref_key_slimm_remind_last_time", 0);
            GLog.v("SlimmingRemindUtils", "lowStorageRemind, space enough");
        }

        return false;
    }

    /**
     * Maps a dialog response to tracking codes and, on cancel, advances the stored level. type is
     * 0 for cancel with open, 1 for cancel alone, 2 for open without cancel and 3 for neither.
     */
    public static void recordRemindUserAction(Activity activity, int remindType, boolean cancel, boolean open) {
        String category = "0";
        String type;
        if (cancel) {
            if (open) {
                type = "0";
            } else {
                type = "1";
            }
            // 更新弹窗触发条件
            GLog.v("SlimmingRemindUtils", "remendClick, update remend type to " + (remindType + 1));
            // Example: cancelling the level-3 dialog stores 4, which is above every level test in
            // lowStorageRemind, so no dialog shows until free space recovers and resets it. This
            // update runs before the level check below, so it also happens for an unknown level.
            ComponentPrefUtils.setIntPref(activity, "pref_key_slimm_remind_type", remindType + 1);
            ComponentPrefUtils.setLongPref(activity, "pref_key_slimm_remind_last_time", 0);
        } else {
            if (open) {
                type = "2";
            } else {
                type = "3";
            }
        }

        HashMap<String, String> param = new HashMap<>();
        // The category counts down as the level rises: level 1 gives "3", level 2 gives "2", level
        // 3 gives "1", and REMIND_TYPE_OPEN_SYNC keeps "0". Any other level returns without
        // tracking.
        if (remindType == REMIND_TYPE_MEM_LEFT_8G) {
            category = "3";
        } else if (remindType == REMIND_TYPE_IMAGE_SPACE_4G) {
            category = "2";
        } else if (remindType == REMIND_TYPE_MEM_LEFT_1G) {
            category = "1";
        } else if (remindType != REMIND_TYPE_OPEN_SYNC) {
            GLog.d("SlimmingRemindUtils", "remindUserAction, illegal type.");
            return;
        }
        param.put("category", category);
        param.put("type", type);

        GLog.v("SlimmingRemindUtils", CommonUtils2.buildString(new StringBuilder(),
                "remindUserAction, category=", category, ", state=", type));

        ApiDmManager.getSettingDM().trackSlim(category, type);
    }
}
