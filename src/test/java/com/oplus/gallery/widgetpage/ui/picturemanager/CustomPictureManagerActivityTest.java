package com.oplus.gallery.widgetpage.ui.picturemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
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

import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.widgetpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on an empty custom-pictures card on the home screen: the intent that the card carries
 * opens the gallery's picture manager, which, once the privacy statement is agreed to, shows the
 * panel to edit the card's pictures with their count (none yet); a tap on the custom pictures
 * there opens the photo picker to add some of the phone's photos (with none, the picker closes
 * at once: SelectionAlbumOnlyFragment exits when empty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CustomPictureManagerActivityTest {
    @Test
    public void emptyCardTapOpensTheCustomPicturesPanelAndThePicker() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The phone holds one photo, as the media scan records it in the gallery's database.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String dir = "/storage/emulated/0/DCIM/Camera";
        ContentValues photo = new ContentValues();
        photo.put("media_id", 7);
        photo.put("_data", dir + "/IMG_20231114.jpg");
        photo.put("_display_name", "IMG_20231114.jpg");
        photo.put("title", "IMG_20231114");
        photo.put("bucket_id", dir.toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("_size", 1000);
        photo.put("width", 100);
        photo.put("height", 100);
        photo.put("datetaken", 1700000000000L);
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));

        // As the empty custom card's click (DefaultDataPack) describes it; 7 is a custom 2x2 card.
        Intent tap = new Intent("oplus.intent.action.WIDGET_CUSTOM_PICTURE_MANAGER")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName())
                .putExtra("widget_code", "7&1&0")
                .putExtra("isNeedLauncherAnim", "false")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertNotNull("the card's tap opens nothing", target);
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        assertEquals(CustomPictureManagerActivity.class, type);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, tap).setup().get();
        idle();

        // The first start asks for the privacy statement; the user agrees.
        View agree = findText(app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use));
        assertNotNull("no privacy statement", agree);
        agree.performClick();
        // The manager counts its pictures once they are loaded.
        String none = app.getResources().getQuantityString(com.oplus.gallery.basebiz.R.plurals.common_item_count, 0, 0);
        List<String> texts = allTexts();
        for (int i = 0; i < 15 && !texts.contains(none); i++) {
            idle();
            texts = allTexts();
        }
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.widget_edit_custom_pictures)));
        assertTrue(texts.toString(), texts.contains(none));
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        assertTrue(shown.toString(), shown.get(0) instanceof CustomPictureManagerDialog);

        // No custom pictures yet: a tap on them opens the picker over the phone's photos.
        View custom = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            custom = custom != null ? custom : window.findViewById(R.id.view_custom);
        }
        custom.performClick();
        idle();
        shown = activity.getSupportFragmentManager().getFragments();
        assertEquals(shown.toString(), 2, shown.size());
        assertEquals("SelectionPanelDialog", shown.get(1).getClass().getSimpleName());
        assertTrue(allTexts().contains(app.getString(com.oplus.gallery.basebiz.R.string.base_title_select_image)));
    }

    /** Runs the main looper while the pictures' count is loaded off it. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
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

    private static List<String> allTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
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
