/*
 * Opens the privacy statement panel through its router name over a launched main activity, then
 * checks the text it shows and what its agree button reports. TimelineTabFragmentTest's helpers
 * seed the media, launch the activity, idle and find text. The listener is registered before
 * idling, and after that the statement and agreement views are read and the agree button is
 * tapped.
 */
package com.oplus.gallery.basebiz.permission.authrioty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.constants.RouterConstants;
import com.oplus.gallery.router_lib.Starter;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The privacy statement's panel, opened by its route over the main screen: it shows the statement (outside China, the
 * export statement and the user agreement's link) with the agree button, whose tap reaches its opener's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PrivacyStatementDialogFragmentTest {
    @Test
    public void statementPanelOpensByItsRouteAndPassesTheAgreementOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        MainActivity activity = TimelineTabFragmentTest.launchAndAgree().get();

        // The panel is started on the activity's support fragment manager from a PostCard that
        // carries only the route name; a null result fails the next assertion.
        PrivacyStatementDialogFragment panel = new Starter.DialogFragmentStarter<PrivacyStatementDialogFragment>(
                activity.getSupportFragmentManager(), null,
                new PostCard(RouterConstants.RouterName.PRIVACY_STATEMENT_FRAGMENT), null).start();
        assertNotNull("no panel for the route", panel);
        // A one-element array lets the anonymous listener set the flag, since any local it
        // captures must be effectively final.
        boolean[] agreed = {false};
        // Only onPositiveClick records anything; the other callbacks are left empty, so the test
        // checks nothing about them.
        panel.setStatementContentClickListener(new PrivacyStatementContentFragment.OnStatementContentClickListener() {
            @Override public void onPositiveClick() { agreed[0] = true; }
            @Override public void onBasicClick() { }
            @Override public void onNegativeClick() { }
            @Override public void onUserAgreementClick() { }
            @Override public void onPolicyClick() { }
            @Override public void onDialogCancel() { }
        });
        TimelineTabFragmentTest.idle(20);

        View content = panel.getStatementContentFragment().getView();
        assertNotNull("no statement shown", content);
        TextView statement = content.findViewById(R.id.txt_statement);
        assertTrue(statement.isShown());
        assertEquals(app.getString(com.oplus.gallery.framework.abilities.authorizing.R.string
                .export_authorizing_privacy_full_statement), statement.getText().toString());
        // The statement reads as a statement, not as its key's words.
        String body = statement.getText().toString();
        assertFalse(body, body.equalsIgnoreCase("export authorizing privacy full statement"));
        // Requires at least two sentences ending in a period: "A. B." splits on ". " into "A" and
        // "B.", which is two parts.
        assertTrue(body, body.endsWith(".") && body.split("\\. ").length >= 2);
        String agreement = app.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_user_agreement);
        TextView protocol = content.findViewById(R.id.statement_protocol);
        // Uses contains, so the line may hold other text around the agreement's name.
        assertTrue(protocol.getText().toString().contains(agreement));
        TimelineTabFragmentTest.findText(content, app.getString(
                com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)).performClick();
        assertTrue(agreed[0]);
    }
}
