/*
 * Runs AuthorizePermissionsActivity with a SystemProperties shadow that reports the region mark as
 * CN, then walks the first-run dialogs. The statement sheet shows and keeps the activity open;
 * agree replaces it with the optional privacy items, and disagree with the limited-functions
 * statement. Buttons and texts are found by walking a dialog's view tree for a TextView whose text
 * equals a resource string. ShadowDialog.getLatestDialog gives the newest dialog after each
 * main-looper drain.
 */
package com.oplus.gallery.business_lib.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On first use on a China-region phone the permission host shows the privacy statement sheet and stays while it
 * shows; agreeing leads to the list of optional privacy items, declining to the limited-functions statement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthorizePermissionsActivityTest.ChinaRegionMark.class)
public class AuthorizePermissionsActivityTest {
    /** A phone of the China region: its region mark, a system property the app reads as it starts. */
    @Implements(SystemProperties.class)
    public static class ChinaRegionMark extends ShadowSystemProperties {
        @Implementation
        protected static String native_get(String key) {
            // The one-argument form delegates with an empty default, so both overloads reach the
            // override below.
            return native_get(key, "");
        }

        @Implementation
        protected static String native_get(String key, String def) {
            // Only the region mark is faked; every other key goes to Robolectric's own property
            // lookup.
            return "ro.vendor.oplus.regionmark".equals(key) ? "CN" : ShadowSystemProperties.native_get(key, def);
        }
    }

    @Test
    public void firstUseShowsStatementThenOptionalItemsOnAgree() {
        AuthorizePermissionsActivity activity = start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The click only queues the next step, so the main looper is drained before the next
        // dialog is read.
        click(sheet, activity.getString(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog list = ShadowDialog.getLatestDialog();
        // Comparing with != makes sure a new dialog appeared rather than the sheet still showing.
        assertTrue(list != sheet && list.isShowing());
        assertNotNull(findText(list.getWindow().getDecorView(), activity.getString(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_person_album_sub_title)));
    }

    @Test
    public void declineShowsLimitedFunctionsStatement() {
        AuthorizePermissionsActivity activity = start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, activity.getString(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog limited = ShadowDialog.getLatestDialog();
        assertTrue(limited != sheet && limited.isShowing());
        assertNotNull(findText(limited.getWindow().getDecorView(), activity.getString(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_limited_functions_statement)));
    }

    private static AuthorizePermissionsActivity start() {
        // Confirms the shadow took effect; otherwise later failures would only show as wrong
        // dialogs.
        assertTrue(FeatureUtils.isRegionCN());
        Application app = ApplicationProvider.getApplicationContext();
        // setup runs the activity through create, start and resume; the looper drain then lets
        // posted work show the sheet.
        AuthorizePermissionsActivity activity = Robolectric.buildActivity(AuthorizePermissionsActivity.class,
                new Intent(app, AuthorizePermissionsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity must stay while the sheet shows.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static void click(Dialog dialog, String text) {
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares characters, so styled text still matches. The search is
        // depth-first, the first match in child order wins, and it returns null when nothing
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
