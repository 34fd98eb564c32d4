/*
 * Runs the gallery's share activity for one video under Robolectric, with a fake nearby-share
 * service bound where the real one would be, and then checks what its dialogs show. share() grants
 * permissions, installs a package named OSHARE and binds a PhoneOShare to the client intent. It
 * then adds one video to the fake media store, launches GalleryShareActivity and clicks the agree
 * button in the newest dialog. Each test then polls with waitFor, which keeps idling the main
 * looper until findInDialogs finds the text in a dialog that is still showing. The sendOn flag of
 * PhoneOShare decides what the panel shows.
 */
package com.oplus.gallery.sharepage.sendbyoshare;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.sharepage.GalleryShareActivity;
import com.oplus.gallery.sharepage.GalleryShareActivityTest.PhoneMediaStore;
import com.oplus.gallery.sharepage.R;
import com.oplus.oshare.IOplusOshareCallback;
import com.oplus.oshare.IOplusOshareService;
import com.oplus.oshare.OplusOshareDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.Supplier;

/**
 * Sharing a video (as the video editor sends it) on a phone with the OShare app: the share panel shows
 * the devices OShare finds nearby while OShare is on, or asks the user to turn it on while it is off; on a
 * phone with NFC phone share, the first share also shows the one-touch share guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SendByOShareFragmentTest {
    /**
     * The installed PackageInfo, the bind intent's package and the service component all use this
     * one name, so they must stay equal for the bind to reach the fake service.
     */
    private static final String OSHARE = "com.coloros.oshare";

    /** The OShare app's service: its send switch, and the one device it reports to its listeners while on. */
    static class PhoneOShare extends IOplusOshareService.Stub {
        /**
         * This value is fixed when the object is built. If it is true, registerCallback reports
         * one device at once. If it is false, the service reports nothing and isSendOn says the
         * sender is off.
         */
        private final boolean sendOn;

        PhoneOShare(boolean sendOn) {
            this.sendOn = sendOn;
        }

        @Override public boolean isSendOn() { return sendOn; }
        /**
         * The device list is delivered synchronously, inside registerCallback, so the listener has
         * it before registration returns. A null callback gets no call.
         */
        @Override public void registerCallback(IOplusOshareCallback callback) {
            if (sendOn && callback != null) {
                callback.onDeviceChanged(Collections.singletonList(new OplusOshareDevice()));
            }
        }
        /**
         * These calls return without doing anything, so the panel can call them and nothing
         * changes in the fake's state.
         */
        @Override public void unregisterCallback(IOplusOshareCallback callback) { }
        @Override public void scan() { }
        @Override public void cancelTask(OplusOshareDevice device) { }
        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void sendData(Intent intent, OplusOshareDevice target) { }
        @Override public void stop() { }
        @Override public void switchSend(boolean isOn) { }
    }

    @Test
    public void whileOShareIsOnThePanelListsTheDevicesNearby() throws Exception {
        Application app = share(new PhoneOShare(true));
        // A device row is recognised by the main_oshare_state_wait text it shows. The row only
        // appears once the bound service has pushed its device list through the callback.
        TextView device = waitFor(() -> findInDialogs(app.getString(R.string.main_oshare_state_wait)));
        assertNotNull("the panel lists no OShare device", device);
    }

    @Test
    public void firstShareShowsTheGuideAndAsksToTurnOShareOn() throws Exception {
        // This setting must be written before share(), because the activity is launched inside
        // share() and reads its state there. Writing it afterwards would be too late for the first
        // share.
        Settings.Secure.putInt(ApplicationProvider.getApplicationContext().getContentResolver(),
                "nfc_phone_share_support_settings", 1);
        Application app = share(new PhoneOShare(false));
        // The guide text is a format string with the link text substituted in. It matches only if
        // the view shows the fully formatted text; spans don't affect contentEquals.
        String guide = app.getString(com.oplus.gallery.basebiz.R.string.base_one_touch_share_guide_desc,
                app.getString(com.oplus.gallery.basebiz.R.string.base_one_touch_share_guide_desc_link));
        assertNotNull("no one-touch share guide", waitFor(() -> findInDialogs(guide)));
        assertNotNull("the panel does not ask to turn OShare on",
                waitFor(() -> findInDialogs(app.getString(R.string.main_oshare_new_open_oshare))));
        // This check is not wrapped in waitFor. It relies on the brand tip being on screen by the
        // time the open prompt is.
        assertNotNull(findInDialogs(app.getString(R.string.main_oshare_new_open_oshare_brand_tip)));
    }

    /** Installs OShare with the given service, opens the share page of a video and agrees to the statement. */
    private static Application share(PhoneOShare service) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Granting media, storage and notification permissions up front keeps the activity from
        // stopping at a permission request before the panel opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        PackageInfo oShare = new PackageInfo();
        oShare.packageName = OSHARE;
        shadowOf(app.getPackageManager()).installPackage(oShare);
        // A bindService call with exactly this action and package connects to the given component
        // and receives service as its binder. Any other intent would not be routed to the fake.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.coloros.oshare.OShareClient").setPackage(OSHARE),
                new ComponentName(OSHARE, OSHARE + ".OShareService"), service);
        // The fake store must hold media id 7, because the share URI below ends in /7 and the page
        // loads the video through it.
        PhoneMediaStore.install();
        PhoneMediaStore.add(7, "DCIM/Camera", "VID_1.mp4", 3, "video/mp4", "VID_1", new byte[1024]);

        // setPackage limits resolution to the gallery itself, so the share action opens
        // GalleryShareActivity and not another handler.
        Intent share = new Intent(AppBrandConstants.Action.getACTION_SHARE_VIDEO())
                .setPackage(app.getPackageName())
                .setDataAndType(Uri.parse("content://media/external/video/media/7"), "video/mp4");
        // setup() takes the activity through create, start, resume and visible, so the statement
        // dialog has been shown by the time it returns.
        Robolectric.buildActivity(GalleryShareActivity.class, share).setup();
        // The agree string is looked up by name at run time. If no such resource exists,
        // getIdentifier returns 0 and getString throws.
        String agree = app.getString(app.getResources().getIdentifier(
                "authorizing_option_agree_and_use", "string", app.getPackageName()));
        // The newest dialog is taken to be the statement. If the button is missing, find returns
        // null and performClick fails the test with an exception.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree).performClick();
        return app;
    }

    private static TextView findInDialogs(String text) {
        // getShownDialogs also keeps dialogs that were dismissed later, so only dialogs that are
        // still showing are searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView found = find(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // This returns null when no showing dialog holds the text, which is the signal waitFor
        // polls on.
        return null;
    }

    /** Runs the main looper until the value is there (background loads are real threads), 10 s at most. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Up to 200 tries are made, each after idling the main looper so that results posted from
        // background threads are delivered. Between tries the thread sleeps 50 ms.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        // On timeout the method returns null, and the callers' assertNotNull then fails with its
        // message.
        return null;
    }

    private static TextView find(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden copies of the
        // text don't count. contentEquals compares characters only, so styled text still matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The tree is searched depth-first in child order, and the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
