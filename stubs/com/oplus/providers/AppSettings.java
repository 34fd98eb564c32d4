// Stand-in for the phone's settings store for apps: hands on to the framework's
// android.provider.Settings tables of the same names.
package com.oplus.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public final class AppSettings {
    private AppSettings() {
    }

    public static final class System {
        public static String getString(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return Settings.System.putString(resolver, name, value);
        }

        public static int getInt(ContentResolver resolver, String name, int def) {
            return Settings.System.getInt(resolver, name, def);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.System.putInt(resolver, name, value);
        }

        public static long getLong(ContentResolver resolver, String name, long def) {
            return Settings.System.getLong(resolver, name, def);
        }

        public static boolean putLong(ContentResolver resolver, String name, long value) {
            return Settings.System.putLong(resolver, name, value);
        }

        public static Uri getUriFor(String name) {
            return Settings.System.getUriFor(name);
        }
    }

    public static final class Secure {
        public static int getInt(ContentResolver resolver, String name, int def) {
            return Settings.Secure.getInt(resolver, name, def);
        }

        public static Uri getUriFor(String name) {
            return Settings.Secure.getUriFor(name);
        }
    }

    public static final class Global {
        public static int getInt(ContentResolver resolver, String name, int def) {
            return Settings.Global.getInt(resolver, name, def);
        }
    }
}
