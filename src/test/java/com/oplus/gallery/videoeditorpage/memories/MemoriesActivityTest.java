package com.oplus.gallery.videoeditorpage.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.videoeditorpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The memories video screen: opened for a memory's set, it sets up the video engine, whose stand-in gives
 * no engine without the engine's licence file (none is made), so the screen says it could not load and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoriesActivityTest {
    @Test
    public void aMemoryOpensAndClosesAtTheEnginesRefusal() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        Intent intent = new Intent(app, MemoriesActivity.class).putExtra("key_memories_set_id", 7)
                .putExtra("key_memories_title", "Summer");
        MemoriesActivity activity = Robolectric.buildActivity(MemoriesActivity.class, intent).setup().get();

        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not close", activity.isFinishing());
        assertEquals(app.getString(R.string.videoeditor_memories_toast_loading_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
