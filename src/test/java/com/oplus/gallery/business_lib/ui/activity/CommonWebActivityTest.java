/*
 * Starts CommonWebActivity with a title mode of none and an asset file url. It checks that the
 * WebView is shown and was told to load that url, and that the toolbar has no title. Clicking the
 * toolbar's first child must then finish the activity.
 */
package com.oplus.gallery.business_lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.gallery.basebiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The open-source licences page as the about settings open it: the page loads the asset, the back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    @Test
    public void showsTheGivenPageWithoutTitleAndClosesOnBack() {
        Application app = ApplicationProvider.getApplicationContext();
        // The extras are keyed by the strings the activity reads for title mode and url.
        Intent intent = new Intent(app, CommonWebActivity.class)
                .putExtra("key_title", CommonWebActivity.TITLE_MODE_NONE)
                .putExtra("key_url", "file:///android_asset/open_source_licenses.html");
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.isShown());
        // Robolectric's WebView shadow records the requested url without rendering, so only the
        // request is checked.
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(webView).getLastLoadedUrl());
        COUIToolbar toolbar = activity.findViewById(com.oplus.supertext.ostatic.R.id.toolbar);
        // isEmpty covers both a null title and an empty one.
        assertTrue(TextUtils.isEmpty(toolbar.getTitle()));

        // Relies on the toolbar's first child being the back arrow; its click finishes the
        // activity at once.
        toolbar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
