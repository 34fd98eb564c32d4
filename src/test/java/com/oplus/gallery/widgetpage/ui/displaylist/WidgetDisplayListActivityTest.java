package com.oplus.gallery.widgetpage.ui.displaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.IWindowManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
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
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom-pictures card: in its picture manager the user picks two of the phone's photos; the
 * manager, opened again, counts them, a tap on them opens the card's display list, which holds and
 * counts them. The card host, resuming the card, gets the empty card's data before any were picked and one of the
 * photos after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class WidgetDisplayListActivityTest {
    @Test
    public void picturesPickedInTheManagerReachTheListAndTheCard() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The phone's window service tells the density its screen started with (Robolectric's tells 0): the card's
        // picture is sized by it. Its media store hands out the photos' files.
        int density = app.getResources().getDisplayMetrics().densityDpi;
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class,
                ReflectionHelpers.createDelegatingProxy(IWindowManager.class, new Object() {
                    public int getInitialDisplayDensity(int displayId) {
                        return density;
                    }
                }));
        MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        Robolectric.setupContentProvider(MediaFiles.class, "media");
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
        String agree = app.getString(com.oplus.gallery.basebiz.R.string.authorizing_option_agree_and_use);
        for (int i = 0; i < 300 && findText(agree) == null; i++) {
            idle(1);
        }
        findText(agree).performClick();
        String none = app.getResources().getQuantityString(com.oplus.gallery.basebiz.R.plurals.common_item_count, 0, 0);
        for (int i = 0; i < 300 && !allTexts().contains(none); i++) {
            idle(1);
        }
        assertTrue(allTexts().toString(), allTexts().contains(none));
        // The card host shows the card through the gallery's card provider and resumes it: with no pictures yet it
        // gets the empty custom card's layout. On a phone the provider runs with the app as its context.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.coloros.gallery3d.cardwidget";
        GalleryCardWidgetProvider card = new GalleryCardWidgetProvider();
        card.attachInfo(app, info);
        card.call("subscribed", widgetCode, null);
        card.call("onResume", widgetCode, null);
        Bundle empty = waitForCard(card, widgetCode, "widget_custom_empty.json");
        assertNotNull("the card got nothing", empty);
        assertEquals("widget_custom_empty.json", empty.getString("layout_name"));
        // Once the phone's photos are synced, a tap on the custom pictures (none yet) opens the picker.
        List<Path> photos = new ArrayList<>();
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            for (int i = 0; i < 300 && LocalMediaDataHelper.getPathByFilePath(file.getAbsolutePath()) == null; i++) {
                idle(1);
            }
            photos.add(LocalMediaDataHelper.getPathByFilePath(file.getAbsolutePath()));
        }
        findView(R.id.view_custom).performClick();
        // The picker lists the phone's photos: the user taps both, then Save; the picker and the manager close.
        RecyclerView pickerList = null;
        for (int i = 0; i < 300 && (pickerList == null || pickerList.getChildCount() < 2); i++) {
            idle(1);
            pickerList = (RecyclerView) findView(com.oplus.gallery.albumsetpage.R.id.recycler_view);
        }
        for (int i = 0; i < 2; i++) {
            View photo = pickerList.getChildAt(i);
            tap(pickerList, (int) (photo.getX() + photo.getWidth() / 2f), (int) (photo.getY() + photo.getHeight() / 2f));
        }
        String picked = app.getResources().getQuantityString(com.oplus.gallery.basebiz.R.plurals.base_title_has_select, 2, 2);
        for (int i = 0; i < 300 && !allTexts().contains(picked); i++) {
            idle(1);
        }
        assertTrue(allTexts().toString(), allTexts().contains(picked));
        Toolbar toolbar = pickerList.getRootView().findViewById(com.oplus.gallery.albumsetpage.R.id.toolbar);
        userPause();
        assertTrue(toolbar.getMenu().performIdentifierAction(com.oplus.gallery.basebiz.R.id.save, 0));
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
        userPause();
        findView(R.id.view_custom).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        for (int i = 0; i < 300 && open == null; i++) {
            idle(1);
            open = shadowOf(manager).getNextStartedActivity();
        }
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

        // Back on the home screen, the card host resumes the card: it gets the image layout and a picture that
        // names one of the photos.
        card.call("onResume", widgetCode, null);
        Bundle shownCard = waitForCard(card, widgetCode, "widget_image.json");
        assertNotNull("the card got nothing", shownCard);
        assertEquals("widget_image.json", shownCard.getString("layout_name"));
        String data = shownCard.getString("card_data").replace("\\/", "/");
        assertTrue(data, data.contains(photos.get(0).toString()) || data.contains(photos.get(1).toString()));
    }

    /** The phone's media store, which also hands out its photos' files (the card's picture is made from one). */
    public static class MediaFiles extends MediaStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = query(uri, new String[] {"_data"}, "_id = ?", new String[] {uri.getLastPathSegment()}, null)) {
                if (row == null || !row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
    }

    /** What the card host holds for the card once it is in the layout (or after up to 300 idles). */
    private static Bundle waitForCard(GalleryCardWidgetProvider card, String widgetCode, String layout) throws Exception {
        Bundle shown = null;
        for (int i = 0; i < 300 && (shown == null || !layout.equals(shown.getString("layout_name"))); i++) {
            idle(1);
            shown = card.call("card", widgetCode, null);
        }
        return shown;
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    /** The user looks before the next tap: the app drops a tap within 500 ms (by the wall clock) of the last one. */
    private static void userPause() throws InterruptedException {
        Thread.sleep(600);
    }

    /** Runs the main looper while the pictures are loaded off it. */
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
