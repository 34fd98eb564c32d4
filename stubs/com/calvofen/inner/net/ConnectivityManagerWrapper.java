// Stand-in for the system's inner connectivity wrapper: hands on to the framework's tethering
// calls and reads the kernel ARP table.
package com.calvofen.inner.net;

import android.net.ConnectivityManager;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConnectivityManagerWrapper {
    public static class OnStartTetheringCallbackWrapper {
        public void onTetheringStarted() {
        }

        public void onTetheringFailed() {
        }
    }

    public static void startTethering(ConnectivityManager cm, int type, boolean showProvisioningUi,
            OnStartTetheringCallbackWrapper callback, Handler handler) {
        cm.startTethering(type, showProvisioningUi, new ConnectivityManager.OnStartTetheringCallback() {
            @Override
            public void onTetheringStarted() {
                callback.onTetheringStarted();
            }

            @Override
            public void onTetheringFailed() {
                callback.onTetheringFailed();
            }
        }, handler);
    }

    public static void stopTethering(ConnectivityManager cm, int type) {
        cm.stopTethering(type);
    }

    /** The lines of /proc/net/arp after its header; empty where the table can't be read. */
    public static List<String> readArpFile(ConnectivityManager cm) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }
}
