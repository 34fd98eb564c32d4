/*
 * Checks the route from an empty recommended card's tap to the explanation dialog. The card's
 * intent is resolved through the manifest and the activity is started once, which brings up only
 * the privacy statement. After the agree button is clicked, a second start with the same intent
 * shows the dialog. Each wait polls the main looper in rounds and reads the visible text of every
 * window; the final checks are made against the second activity's fragments.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.widgetpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on an empty recommended-pictures card on the home screen: the intent that the card
 * carries opens the gallery's panel telling how the recommended pictures come (the gallery began
 * its scans today, on its first start, so: from the photos the user takes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class RecommendedManagerActivityTest {
    @Test
    public void emptyCardTapShowsWhenRecommendationsAreMade() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // As the empty recommended card's click (DefaultDataPack) describes it; 1 is a recommended 2x2 card.
        Intent tap = new Intent("oplus.intent.action.WIDGET_CHOICE_PICTURE_MANAGER")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName())
                .putExtra("widget_code", "1&1&0")
                .putExtra("isNeedLauncherAnim", "false")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity matches the action, the default category and the package against the
        // app's manifest filters; null means no filter takes this intent, and the assertion then
        // fails with its message.
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertNotNull("the card's tap opens nothing", target);
        // asSubclass makes a resolved class that is not an Activity fail here with a
        // ClassCastException, before the equality check.
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        assertEquals(RecommendedManagerActivity.class, type);
        // The first start only asks for the privacy statement; the user agrees and taps the card again.
        Robolectric.buildActivity(type, tap).setup();
        View agree = null;
        // The statement can appear only after posted work runs, so this polls up to 15 idle rounds
        // of about one second each and stops once the agree button is found.
        for (int i = 0; i < 15 && agree == null; i++) {
            idle();
            agree = findText(app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use));
        }
        assertNotNull("no privacy statement", agree);
        // performClick calls the click listener directly; no touch events are sent.
        agree.performClick();
        idle();
        // This second start with the same intent acts as the repeated tap; from here on, activity
        // is this second instance, and its fragments are the ones checked.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, tap).setup().get();
        String taking = app.getString(R.string.widget_generate_recommended_image_taking_pictures);
        List<String> texts = allTexts();
        // The explanation can arrive after background work, so this polls up to 15 rounds; if it
        // never shows, the assertions below print every collected text.
        for (int i = 0; i < 15 && !texts.contains(taking); i++) {
            idle();
            texts = allTexts();
        }
        assertTrue(texts.toString(), texts.contains(taking));
        // The button text is matched as the literal "OK" rather than through a string resource, so
        // this check depends on the locale the test runs in.
        assertTrue(texts.toString(), texts.contains("OK"));
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        assertTrue(shown.toString(), shown.get(0) instanceof RecommendedManagerDialog);
    }

    private static void idle() throws InterruptedException {
        // Each of the 20 passes drains the main looper and then sleeps 50 ms so that background
        // threads can post their results, which makes about one second per call.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static View findText(String text) {
        // Walks every window, dialog windows included, because a dialog's views are not in the
        // activity's own content tree; it returns the first match in window order, or null.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = findText(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters, so styled text with the same characters also matches.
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

    private static List<String> allTexts() {
        List<String> texts = new ArrayList<>();
        // Texts are gathered in traversal order across all windows, and duplicates are kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is invisible or gone is skipped along with its whole subtree, so hidden text
        // never counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
