/*
 * Checks that NetworkMonitor follows the system's connectivity callbacks. The test sets Wi-Fi
 * capabilities on the shadow's active network before the gallery starts, launches the app, and
 * then calls every registered network callback directly, first to report the network lost and then
 * to report it back. After each call it polls NetworkMonitor's static checks until they change.
 */
package com.oplus.gallery.standard_lib.util.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The network state that cloud sync and the downloads wait for: the user starts the gallery on Wi-Fi; when the
 * Wi-Fi drops and comes back, the gallery sees it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class NetworkMonitorTest {
    @Test
    public void wifiThatDropsAndComesBackIsSeenAgain() throws Exception {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext()
                .getSystemService(ConnectivityManager.class);
        // The shadow's default active network is reused as the Wi-Fi network, so the callbacks
        // below refer to the same Network object the monitor saw at start.
        Network wifi = connectivity.getActiveNetwork();
        NetworkCapabilities validatedWifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(validatedWifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(validatedWifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validatedWifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // This must happen before launchAndAgree, because the start-up check reads these
        // capabilities when the app launches.
        shadowOf(connectivity).setNetworkCapabilities(wifi, validatedWifi);
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        assertTrue("the phone starts on Wi-Fi", NetworkMonitor.isWifiValidated());

        // The system tells the gallery's network callbacks that the Wi-Fi is lost, then that it is back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(wifi);
        }
        // The loop polls for up to 10 s (200 × 50 ms) without idling the main looper. It therefore
        // only sees state the monitor changes on its own thread or inside the callback.
        for (int i = 0; i < 200 && NetworkMonitor.isNetworkConnected(); i++) {
            Thread.sleep(50);
        }
        assertFalse("the loss is not seen", NetworkMonitor.isNetworkConnected());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Passing the same validated capabilities object again is what reports the network as
            // back.
            callback.onCapabilitiesChanged(wifi, validatedWifi);
        }
        for (int i = 0; i < 200 && !NetworkMonitor.isWifiValidated(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the Wi-Fi that came back is not seen", NetworkMonitor.isWifiValidated());
        TimelineTabFragmentTest.close(controller);
    }
}
