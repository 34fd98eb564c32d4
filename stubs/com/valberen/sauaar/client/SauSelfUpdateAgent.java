// Stand-in for the self-update SDK's agent. Self update goes through the maker's app store
// service, which isn't here: the check finds no update, and nothing is downloaded or installed.
package com.valberen.sauaar.client;

import android.content.Context;
import android.util.Log;

public class SauSelfUpdateAgent {
    private static int dialogThemeStyle;
    private final Context context;
    private final UpdateClient updateClient = new UpdateClient();

    private SauSelfUpdateAgent(Context context, int themeStyle) {
        this.context = context;
        dialogThemeStyle = themeStyle;
    }

    /** The connection to the app store's update service. */
    public static class UpdateClient {
        private AppUpdateObserver observer;

        public void setObserver(AppUpdateObserver observer) {
            this.observer = observer;
        }

        public AppUpdateObserver getObserver() {
            return observer;
        }
    }

    public static class SauSelfUpdateBuilder {
        private final Context context;
        private final int themeStyle;

        public SauSelfUpdateBuilder(Context context, int themeStyle) {
            this.context = context;
            this.themeStyle = themeStyle;
        }

        public SauSelfUpdateAgent build() {
            return new SauSelfUpdateAgent(context, themeStyle);
        }
    }

    public static int getDialogThemeStyle() {
        return dialogThemeStyle;
    }

    public static UpdateClient getUpdateClient(SauSelfUpdateAgent agent) {
        return agent.updateClient;
    }

    public static Context getContext(SauSelfUpdateAgent agent) {
        return agent.context;
    }

    public static String getTargetPackageName(SauSelfUpdateAgent agent) {
        return agent.context.getPackageName();
    }

    /** No update is ever downloaded here, so there is nothing to install. */
    public static void startInstall(SauSelfUpdateAgent agent) {
        Log.i("SauSelfUpdateAgent", "startInstall: no downloaded update");
    }

    public static void handleSelfUpdate(SauSelfUpdateAgent agent) {
        Log.i("SauSelfUpdateAgent", "handleSelfUpdate: no update");
    }

    /** Updates can't be skipped or forced when none is found. */
    public boolean canSkipUpdate() {
        return true;
    }

    /** Asks the app store service for an update; it isn't here, so none is found. */
    public void sauCheckSelfUpdate() {
        Log.i("SauSelfUpdateAgent", "sauCheckSelfUpdate: no app store update service");
    }
}
