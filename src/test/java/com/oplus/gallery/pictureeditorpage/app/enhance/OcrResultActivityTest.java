package com.oplus.gallery.pictureeditorpage.app.enhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The text recognised in a photo, as the editor's text page hands it on: shown for editing under the page's title,
 * with a bar to share or copy it.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultActivityTest {
    @Test
    public void showsTheRecognisedTextForEditing() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, OcrResultActivity.class).putExtra(OcrResultActivity.OCR_RESULT_TEXT, "Gallery opens at 9");
        OcrResultActivity activity = Robolectric.buildActivity(OcrResultActivity.class, intent).setup().get();

        assertEquals("Gallery opens at 9", activity.textContent.getText().toString());
        assertTrue(activity.textContent.isShown());
        assertEquals(activity.getString(R.string.picture3d_enhance_text_ocr), activity.toolbar.getTitle().toString());

        // "Copy" in the bar below puts the text on the clipboard.
        activity.navigationView.findViewById(R.id.navigation_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Gallery opens at 9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Without the notes app, "Save to Notes" is not offered.
        assertFalse(activity.navigationView.getMenu().findItem(R.id.navigation_save_note).isVisible());
    }
}
