// Stand-in for the system's inner environment wrapper: hands on to android.os.Environment.
package com.calvofen.inner.os;

import android.os.Environment;

import java.io.File;

/**
 * Hands vendor and per-user storage lookups to android.os.Environment.
 */
public class EnvironmentWrapper {
    public static File getVendorDirectory() {
        return Environment.getVendorDirectory();
    }

    public static class UserEnvironmentWrapper {
        private final Environment.UserEnvironment environment;

        public UserEnvironmentWrapper(int userId) {
            environment = new Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return environment.getExternalStorageDirectory();
        }
    }
}
