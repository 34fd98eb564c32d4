package com.oplus.gallery.photo_page.ui.section.castingsection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Presentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.cast.service.sdk.IHeyCastService;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * A phone with the system's cast app (it finds no TVs of its own) casts a photo or a video to a presentation screen:
 * the screen, switched on while the cast list searches, is listed by its name; a tap shows the item on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoPresentationCastTest {
    @Test
    public void photoCastsToTheScreenPickedInTheList() throws Exception {
        castToTheScreenPickedInTheList(false);
    }

    /** Casts the newest item of the gallery (a video, or a photo) to a screen switched on while the list searches. */
    public static FragmentActivity castToTheScreenPickedInTheList(boolean video) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo castApp = new PackageInfo();
        castApp.packageName = "com.oplus.cast";
        castApp.applicationInfo = new ApplicationInfo();
        castApp.applicationInfo.packageName = castApp.packageName;
        castApp.applicationInfo.metaData = new Bundle();
        castApp.applicationInfo.metaData.putBoolean("self_adaption_relay_enable", true);
        shadowOf(app.getPackageManager()).installPackage(castApp);
        // The cast app's service answers every call with nothing: no devices, no permission asked.
        IHeyCastService service = (IHeyCastService) Proxy.newProxyInstance(PhotoPresentationCastTest.class.getClassLoader(),
                new Class<?>[] {IHeyCastService.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? Boolean.FALSE : method.getReturnType() == int.class ? (Object) 0 : null);
        Binder binder = new Binder();
        binder.attachInterface(service, IHeyCastService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.oplus.cast.service.command").setPackage(castApp.packageName),
                new ComponentName(castApp.packageName, "CastService"), binder);

        FragmentActivity activity = PhotoCastingDeviceListDialogTest.openPhotoPage(app, video);
        PhotoFragment page = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                PhotoCastingDeviceListDialogTest.id(app, "base_fragment_container"));
        page.getPageViewModel().getMenuControl$gallery().notifyMenuItemClicked(
                PhotoCastingDeviceListDialogTest.id(app, "action_projection"), false, null);
        // The list shows what it finds from two seconds after the search starts.
        for (int i = 0; i < 45; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        int tvId = ShadowDisplayManager.addDisplay("w960dp-h540dp-land", Display.TYPE_EXTERNAL);
        Display tv = ((DisplayManager) app.getSystemService(DisplayManager.class)).getDisplay(tvId);
        shadowOf(tv).setName("Living room TV");
        shadowOf(tv).setFlags(Display.FLAG_PRESENTATION);
        View row = null;
        for (int i = 0; i < 40 && row == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            row = TimelineTabFragmentTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Living room TV");
        }
        assertNotNull("the screen isn't listed", row);

        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Dialog shown = null;
        for (int i = 0; i < 40 && !(shown instanceof Presentation); i++) {
            PhotoCastingDeviceListDialogTest.idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue("nothing shown on the screen: " + shown, shown instanceof Presentation && shown.isShowing());
        assertEquals(tvId, ((Presentation) shown).getDisplay().getDisplayId());
        return activity;
    }
}
