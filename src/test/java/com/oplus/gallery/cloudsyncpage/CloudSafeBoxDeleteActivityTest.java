package com.oplus.gallery.cloudsyncpage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The page that asks whether photos moved into the safe box are also deleted from the cloud,
 * opened as the gallery opens it when the file safe reports a move: off the Google cloud
 * channel (no cloud account here) there is nothing to ask, so the page closes without showing a
 * dialog or its loading spinner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CloudSafeBoxDeleteActivityTest {
    @Test
    public void withoutTheGoogleCloudThePageClosesAtOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // As Starter opens "router://cloud/safe_box_delete_activity".
        Intent intent = new Intent(app, CloudSafeBoxDeleteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<CloudSafeBoxDeleteActivity> controller =
                Robolectric.buildActivity(CloudSafeBoxDeleteActivity.class, intent).setup();
        CloudSafeBoxDeleteActivity page = controller.get();
        idle();
        // A gallery that was never used first asks for the privacy statement; the user agrees.
        View agree = findText(app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use));
        if (agree != null) {
            agree.performClick();
            idle();
        }
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Closed before the 300 ms after which a slow answer would bring up the loading spinner.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().isEmpty());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static View findText(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = findText(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
