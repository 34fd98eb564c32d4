package com.oplus.gallery.widgetpage.ui.displaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionPanelDialog;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager;
import com.oplus.gallery.business_lib.selectionpage.SelectInputData;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest.MediaStoreProvider;
import com.oplus.gallery.widgetlib.provider.GalleryCardWidgetProvider;
import com.oplus.gallery.widgetpage.R;
import com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A custom-pictures card: in its picture manager the user picks two of the phone's photos; the
 * manager, opened again, counts them, a tap on them opens the card's display list, which holds and
 * counts them. The card host, resuming the card before any were picked, gets the empty custom card's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class WidgetDisplayListActivityTest {
    @Test
    public void picturesPickedInTheManagerReachTheListAndTheCard() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        // 7 is a custom 2x2 card.
        String widgetCode = "7&1&0";
        Intent tap = new Intent("oplus.intent.action.WIDGET_CUSTOM_PICTURE_MANAGER")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName())
                .putExtra("widget_code", widgetCode)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first start asks for the privacy statement; once agreed, the phone's photos are synced.
        FragmentActivity first = (FragmentActivity) Robolectric.buildActivity(CustomPictureManagerActivity.class, tap)
                .setup().get();
        idle();
        findText(app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use)).performClick();
        idle();
        // The card host shows the card through the gallery's card provider and resumes it: with no pictures yet it
        // gets the empty custom card's layout. On a phone the provider runs with the app as its context.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.coloros.gallery3d.cardwidget";
        GalleryCardWidgetProvider card = new GalleryCardWidgetProvider();
        card.attachInfo(app, info);
        card.call("subscribed", widgetCode, null);
        card.call("onResume", widgetCode, null);
        Bundle empty = null;
        for (int i = 0; i < 300 && empty == null; i++) {
            idle(1);
            empty = card.call("card", widgetCode, null);
        }
        assertNotNull("the card got nothing", empty);
        assertEquals("widget_custom_empty.json", empty.getString("layout_name"));
        // No pictures yet: a tap on the custom pictures opens the picker, where the user picks both photos and saves.
        List<Path> photos = new ArrayList<>();
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            for (int i = 0; i < 300 && LocalMediaDataHelper.getPathByFilePath(file.getAbsolutePath()) == null; i++) {
                idle(1);
            }
            photos.add(LocalMediaDataHelper.getPathByFilePath(file.getAbsolutePath()));
        }
        findView(R.id.view_custom).performClick();
        idle();
        List<Fragment> shown = first.getSupportFragmentManager().getFragments();
        SelectionPanelDialog picker = (SelectionPanelDialog) shown.get(shown.size() - 1);
        SelectInputData input = picker.requireArguments().getParcelable("selectionData.key");
        PathSelectionManager.INSTANCE.getSelectionData(input.getSelectionDataId()).selectItems(new HashSet<>(photos));
        picker.saveSelection(false);
        // The picture manager closes once the picked photos are added.
        for (int i = 0; i < 300 && hasPanel(first); i++) {
            idle(1);
        }

        // The user taps the card again: its picture manager counts both photos.
        Activity manager = Robolectric.buildActivity(CustomPictureManagerActivity.class, tap).setup().get();
        String two = app.getResources().getQuantityString(com.oplus.gallery.basebiz.R.plurals.common_item_count, 2, 2);
        for (int i = 0; i < 300 && !allTexts().contains(two); i++) {
            idle(1);
        }
        assertTrue(allTexts().toString(), allTexts().contains(two));
        findView(R.id.view_custom).performClick();
        idle();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertNotNull("the custom pictures open nothing", open);
        assertEquals(WidgetDisplayListActivity.class.getName(), open.getComponent().getClassName());

        // The display list: its title, the tile to add pictures and both photos, counted below them.
        FragmentActivity list = (FragmentActivity) Robolectric.buildActivity(WidgetDisplayListActivity.class, open).setup().get();
        View page = list.getWindow().getDecorView();
        String twoPhotos = app.getResources().getQuantityString(
                com.oplus.gallery.basebiz.R.plurals.base_timer_shaft_only_have_image, 2, 2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 300 && !texts.contains(twoPhotos); i++) {
            idle(1);
            texts.clear();
            collectTexts(page, texts);
        }
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.widget_custom_title)));
        assertTrue(texts.toString(), texts.contains(twoPhotos));
        assertEquals(3, findGrid(page).getAdapter().getItemCount());
    }

    private static boolean hasPanel(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelDialog) {
                return true;
            }
        }
        return false;
    }

    private static View findView(int id) {
        View found = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            found = found != null ? found : window.findViewById(id);
        }
        return found;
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
        idle(20);
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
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
