package com.oplus.gallery.photo_page.ui.section;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.internal.view.IDragAndDropPermissions;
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

import java.io.File;
import java.time.Duration;

/**
 * A picture from another app dropped on a live photo in the photo page asks to edit the photo with it: as editing
 * keeps only the still photo, the page first asks "Save as a still photo?", with a "Don't show again" box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoCommonSectionTest {
    @Test
    public void pictureDroppedOnALivePhotoAsksToSaveItAsAStillPhoto() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        // The camera took it as a live photo: its flags stand in the EXIF user comment.
        ExifInterface exif = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"));
        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "{\"oplustag\":8388608}");
        exif.saveAttributes();
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        activity.findViewById(R.id.all_album).performClick();
        View camera = null;
        for (int i = 0; i < 200 && camera == null; i++) {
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
        int edit = app.getResources().getIdentifier("action_edit", "id", app.getPackageName());
        // The album may load again while it shows (the media sync): the photo is looked up and tapped again if its page
        // didn't open.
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
            // The photo page opens on the photo; its bar then offers editing.
            for (int i = 0; i < 200 && bar == null; i++) {
                idle();
                bar = barWith(activity.getWindow().getDecorView(), edit);
            }
        }
        assertNotNull("no photo page bar", bar);
        for (int i = 0; i < 40; i++) {
            idle();
        }

        // Another app's picture is dropped on the page; the system lends its uri for reading.
        ClipData clip = new ClipData("picture", new String[] {"image/jpeg"},
                new ClipData.Item(Uri.parse("content://com.example.files/shared/photo.jpg")));
        View window = activity.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        float y = window.getHeight() / 2f;
        int flags = View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ;
        window.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, x, y, 0, 0, flags, null,
                clip.getDescription(), null, null, null, false));
        assertTrue("drop not taken", window.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, x, y, 0, 0, flags,
                null, clip.getDescription(), clip, null, new IDragAndDropPermissions.Default(), false)));

        View dialog = null;
        String title = app.getString(app.getResources().getIdentifier("photopage_lns2_drop_picture_olive_dialog_title",
                "string", app.getPackageName()));
        for (int i = 0; i < 300 && dialog == null; i++) {
            idle();
            for (View shown : WindowManagerGlobal.getInstance().getWindowViews()) {
                dialog = dialog != null ? dialog : (TimelineTabFragmentTest.findText(shown, title) != null ? shown : null);
            }
        }
        assertNotNull("no question before editing the live photo", dialog);
        assertNotNull(TimelineTabFragmentTest.findText(dialog, "Editing will save it as a still photo. The live effect will be lost."));
        CheckBox dontShowAgain = dialog.findViewById(app.getResources().getIdentifier("check_dont_remind_local", "id",
                app.getPackageName()));
        assertTrue(dontShowAgain.isShown());
        assertTrue(dontShowAgain.getText().toString(), "Don't show again".contentEquals(dontShowAgain.getText()));
        TimelineTabFragmentTest.close(controller);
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
