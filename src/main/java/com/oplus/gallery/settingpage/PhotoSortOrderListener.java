/*
 * Handles the photo sort order choice. When the activity is usable and the value differs from the
 * stored one, it updates the fragment's preference and writes the matching PhotoOrder value to
 * component preferences. It then notifies the time-node album reload URI and tracks the choice.
 */
package com.oplus.gallery.settingpage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * [照片排序方式]监听
 */
public class PhotoSortOrderListener extends SettingsActivity.PreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public PhotoSortOrderListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        String value = (String) newValue;
        final Activity activity = settingFragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // Choosing the current value again returns before any write, notification or tracking.
        if (TextUtils.equals(settingFragment.photosSortPref.getAssignment(), value)) {
            return false;
        }
        settingFragment.photosSortPref.setAssignment(value);
        // Only the "display down" string selects ascending order; every other value selects
        // descending.
        boolean isAsc = settingFragment.getString(R.string.settings_photos_display_down).equals(value);
        GLog.d("SettingsActivity", LogTextBuilderUtils.newLogBuilder("initSortPref. setOrder: ")
                .append((isAsc ? PhotoOrder.ASC : PhotoOrder.DESC).value()).toString());
        ComponentPrefUtils.setIntPref(activity, "pref_photo_order",
                (isAsc ? PhotoOrder.ASC : PhotoOrder.DESC).value());
        // Sent after the order is written, so a reload triggered by this URI happens once the new
        // value is stored.
        activity.getContentResolver().notifyChange(DataManager.TIME_NODE_ALBUM_RELOAD_URI, null);
        SettingTrackHelper.trackPhotoSortOrderModified(isAsc);
        return true;
    }
}
