package com.oplus.gallery.basebiz.uikit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Without the photo permissions the guide asks for them and opens the app's settings page; once
 * they are granted there, the guide closes and tells its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsGuideActivityTest {
    @Test
    public void guidesToSettingsAndClosesOnceGranted() {
        Application app = ApplicationProvider.getApplicationContext();
        // The intent the collage and video editor pages send after a storage permission is denied.
        ActivityController<PermissionsGuideActivity> controller =
                Robolectric.buildActivity(PermissionsGuideActivity.class, new Intent(app, PermissionsGuideActivity.class)).setup();
        PermissionsGuideActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_setting_subTitle),
                ((TextView) activity.findViewById(R.id.empty_view_title)).getText().toString());
        TextView action = activity.findViewById(R.id.empty_view_action);
        assertEquals(activity.getString(R.string.base_permission_setting), action.getText().toString());

        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        // The user grants them in settings and comes back.
        shadowOf(app).grantPermissions(RuntimePermissionUtils.NECESSARY_PERMISSION_T);
        controller.pause().stop().restart().start().resume();
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsGuideActivity.REQUEST_CODE_PERMISSION_SETTING, shadowOf(activity).getResultCode());
    }
}
