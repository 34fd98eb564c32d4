package com.coloros.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start, as a phone makes it: the application that the manifest names is created, the activity
 * that the package manager resolves for the launcher is started and resumed, and the main screen
 * shows its tabs. With -Dstart.print=true it prints every visible view of every window with its
 * text and saves a picture of the screen (-Dstart.picture, target/start-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class StartTest {
    @Test
    public void launcherStartShowsMainActivityWithItsTabs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals("com.coloros.gallery3d.app.App", app.getClass().getName());
        // The user has granted the media permissions that the main screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        assertEquals("com.coloros.gallery3d.app.MainActivity", launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // The tabs' navigation is inflated off the main thread: let it arrive.
        BottomNavigationView tabs = null;
        for (int i = 0; i < 100 && tabs == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tabs = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
            if (tabs == null) {
                Thread.sleep(50);
            }
        }
        if (Boolean.getBoolean("start.print")) {
            print(System.getProperty("start.picture", "target/start-screen.png"));
        }

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        Fragment tabFragment = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getName().equals("com.coloros.gallery3d.app.tab.TabFragment")) {
                tabFragment = fragment;
            }
        }
        assertNotNull("TabFragment not started", tabFragment);
        assertTrue(tabFragment.isResumed());
        assertNotNull("no tabs shown", tabs);
        assertTrue(tabs.isShown());
        for (String tab : new String[] {"timeline", "all_album", "explorer"}) {
            int id = app.getResources().getIdentifier(tab, "id", app.getPackageName());
            assertNotNull("tab " + tab + " missing", tabs.getMenu().findItem(id));
            assertTrue("tab " + tab + " has no title", tabs.getMenu().findItem(id).getTitle().length() > 0);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the visible views of every window and draws them, the screen's first, into one picture. */
    private static void print(String picture) throws Exception {
        // Windows are stacked as the window manager stacks them: the activity's (its base window) first,
        // then the windows above it (dialogs), each in the order they were added.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            System.out.println("window " + window.getClass().getSimpleName() + " " + window.getWidth() + "x" + window.getHeight());
            printViews(window, "  ");
            // A smaller window (a dialog) sits centred, or at the bottom when its gravity says so,
            // over the dimmed screen.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int x = (bitmap.getWidth() - window.getWidth()) / 2;
            int y = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2;
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + picture);
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line.append(' ').append(view.getWidth()).append('x').append(view.getHeight()));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
