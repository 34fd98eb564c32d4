package com.oplus.gallery.business_lib.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.google.android.material.navigation.NavigationBarView;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A photo opened from its album: "Details", under "More" in the photo page's bar, shows the details panel with the
 * photo's name, its size in pixels and its path;
 * "Cancel" closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class DetailsDialogHelperTest {
    @Test
    public void detailsShowThePhotosNameSizeAndPath() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        activity.findViewById(R.id.all_album).performClick();
        View camera = null;
        for (int i = 0; i < 300 && camera == null; i++) {
            TimelineTabFragmentTest.idle(1);
            camera = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), "Camera");
        }
        ((View) camera.getParent()).performClick();
        // The clock runs as the album opens, so the list's insert animation ends as on a phone.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        Fragment album = activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container2);
        RecyclerView photos = album.requireView().findViewById(R.id.recycler_view);
        NavigationBarView bar = null;
        // The album may load again while it shows (the media sync, the label dictionary): the photo is looked up
        // and tapped again if the photo page didn't open.
        for (int attempt = 0; attempt < 6 && bar == null; attempt++) {
            if (attempt > 0) {
                // The list skips its rebind while it animates (RefreshViewHoldersAction): a photo whose row landed
                // then stays unbound, and a tap on it does nothing. The list is asked to rebind, as its own
                // fallback does.
                photos.getAdapter().notifyDataSetChanged();
                idle();
            }
            View photo = null;
            for (int i = 0; i < photos.getChildCount() && photo == null; i++) {
                View image = photos.getChildAt(i).findViewById(R.id.base_album_item_img);
                photo = image != null && image.isShown() ? photos.getChildAt(i) : null;
            }
            if (photo == null) {
                TimelineTabFragmentTest.idle(20);
                continue;
            }
            photo.performClick();
            // The photo page opens and loads the photo; its bar then holds "More".
            for (int i = 0; i < 200 && bar == null; i++) {
                idle();
                bar = barWith(activity.getWindow().getDecorView(), R.id.action_more);
            }
        }
        assertNotNull("no photo page bar with More", bar);
        bar.findViewById(R.id.action_more).performClick();
        View item = null;
        for (int i = 0; i < 40 && item == null; i++) {
            idle();
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                item = item != null ? item : TimelineTabFragmentTest.findText(window, app.getString(R.string.base_details));
            }
        }
        assertNotNull("no Details under More", item);
        ListView list = (ListView) item.getParent();
        assertTrue(list.performItemClick(item, list.getPositionForView(item), 0));
        // The details are read in the background: the panel is waited for until it shows the photo's size.
        Dialog panel = null;
        for (int i = 0; i < 300 && !resolution(panel).startsWith("64 × 48"); i++) {
            idle();
            panel = ShadowDialog.getLatestDialog();
        }

        assertTrue(panel != null && panel.isShowing());
        View details = panel.getWindow().getDecorView();
        assertNotNull(TimelineTabFragmentTest.findText(details, app.getString(R.string.base_details)));
        assertNotNull(TimelineTabFragmentTest.findText(details, "IMG_1"));
        assertNotNull(TimelineTabFragmentTest.findText(details, "Resolution"));
        assertTrue(resolution(panel), resolution(panel).startsWith("64 × 48"));
        assertNotNull(TimelineTabFragmentTest.findText(details, "\u200EInternal/DCIM/Camera/IMG_1.jpg"));

        // "Cancel" closes the panel.
        Toolbar panelBar = details.findViewById(R.id.base_details_toolbar);
        assertTrue(panelBar.getMenu().performIdentifierAction(com.oplus.gallery.foundation.ui.R.id.cancel, 0));
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(panel.isShowing());
        TimelineTabFragmentTest.close(controller);
    }

    /** The resolution the shown details panel gives ("" while it gives none). */
    private static String resolution(Dialog panel) {
        View size = panel != null && panel.isShowing()
                ? TimelineTabFragmentTest.findText(panel.getWindow().getDecorView(), "Resolution") : null;
        TextView value = size != null ? ((View) size.getParent()).findViewById(R.id.details_tablerow_right) : null;
        return value != null ? value.getText().toString() : "";
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private static NavigationBarView barWith(View view, int item) {
        if (view instanceof NavigationBarView && ((NavigationBarView) view).getMenu().findItem(item) != null) {
            return (NavigationBarView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationBarView found = barWith(((ViewGroup) view).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
