package com.oplus.gallery.widgetpage.ui.displaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest.MediaStoreProvider;
import com.oplus.gallery.widgetpage.R;
import com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom-pictures card that already holds one of the phone's photos: its picture manager counts
 * it, and a tap on the custom pictures opens the card's display list, with its title, the tile to
 * add pictures and that photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class WidgetDisplayListActivityTest {
    @Test
    public void pictureManagerOpensTheCardsPictures() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MediaStoreProvider.setUp("IMG_1.jpg");
        // 7 is a custom 2x2 card.
        String widgetCode = "7&1&0";
        Intent tap = new Intent("oplus.intent.action.WIDGET_CUSTOM_PICTURE_MANAGER")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName())
                .putExtra("widget_code", widgetCode)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first start asks for the privacy statement; once agreed, the phone's photos are synced.
        Robolectric.buildActivity(CustomPictureManagerActivity.class, tap).setup().get();
        idle();
        findText(app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use)).performClick();
        idle();
        // The user has given the card the phone's photo, as the picker stores it.
        ContentValues picked = new ContentValues();
        picked.put("_data", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg").getAbsolutePath());
        picked.put("display_list_id", widgetCode);
        assertNotNull(app.getContentResolver().insert(GalleryStore.WidgetDisplayList.getContentUri(), picked));

        // The user taps the card again: its picture manager counts the photo.
        Activity manager = Robolectric.buildActivity(CustomPictureManagerActivity.class, tap).setup().get();
        idle();
        String one = app.getResources().getQuantityString(com.oplus.gallery.basebiz.R.plurals.common_item_count, 1, 1);
        assertTrue(allTexts().toString(), allTexts().contains(one));
        View custom = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            custom = custom != null ? custom : window.findViewById(R.id.view_custom);
        }
        custom.performClick();
        idle();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertNotNull("the custom pictures open nothing", open);
        assertEquals(WidgetDisplayListActivity.class.getName(), open.getComponent().getClassName());

        FragmentActivity list = (FragmentActivity) Robolectric.buildActivity(WidgetDisplayListActivity.class, open).setup().get();
        idle();
        List<String> texts = new ArrayList<>();
        collectTexts(list.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.widget_custom_title)));
        RecyclerView grid = findGrid(list.getWindow().getDecorView());
        assertNotNull("no picture list shown", grid);
        for (int i = 0; i < 10 && grid.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        // The tile to add pictures, then the card's one photo.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while the pictures are loaded off it. */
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
