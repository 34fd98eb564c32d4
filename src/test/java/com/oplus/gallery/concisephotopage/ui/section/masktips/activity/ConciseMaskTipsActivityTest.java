package com.oplus.gallery.concisephotopage.ui.section.masktips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The concise photo page on the outer screen starts the mask tips on the main screen with its messenger: the
 * tips hand back their own messenger, show the text the page sends, and tell the page when they go away.
 */
@RunWith(RobolectricTestRunner.class)
public class ConciseMaskTipsActivityTest {
    @Test
    public void tipsShowThePagesTextAndReportTheirEnd() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        List<Message> received = new ArrayList<>();
        Messenger page = new Messenger(new Handler(Looper.getMainLooper(), msg -> received.add(Message.obtain(msg))));
        Intent intent = new Intent(app, ConciseMaskTipsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .putExtra("remoteMessenger", page);
        ActivityController<ConciseMaskTipsActivity> controller =
                Robolectric.buildActivity(ConciseMaskTipsActivity.class, intent).setup();
        ConciseMaskTipsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The tips hand the page their messenger (message 1).
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).what);
        assertTrue(received.get(0).obj instanceof Messenger);
        View background = activity.findViewById(app.getResources().getIdentifier("iv_photo_mask_bg", "id",
                app.getPackageName()));
        assertTrue(background.isShown());

        // The page sends the swipe-up text (message 3): the tips show it.
        String text = app.getString(app.getResources().getIdentifier("concisephoto_mask_tips_swipe_up_to_view",
                "string", app.getPackageName()));
        Message show = Message.obtain();
        show.what = 3;
        show.obj = text;
        ((Messenger) received.get(0).obj).send(show);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = activity.findViewById(app.getResources().getIdentifier("tv_photo_mask_tips_text", "id",
                app.getPackageName()));
        assertEquals(text, tips.getText().toString());
        assertTrue(tips.isShown());

        // Leaving the screen ends the tips and tells the page (message 6).
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(6, received.get(received.size() - 1).what);
    }
}
