// Stand-in for the backup-and-restore SDK's plugin base: the host (the phone clone / backup app)
// creates the plugin and hands in its handler and config; files under the task folder are opened
// for real.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlugin {
    private final List<ParcelFileDescriptor> openFiles = new ArrayList<>();
    private Context context;
    private BRPluginHandler pluginHandler;
    private BREngineConfig engineConfig;

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        this.context = context;
        this.pluginHandler = handler;
        this.engineConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public BREngineConfig getEngineConfig() {
        return engineConfig;
    }

    /** Opens (creating it and its folders if needed) the file at path for reading and writing. */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            synchronized (openFiles) {
                openFiles.add(pfd);
            }
            return pfd.getFileDescriptor();
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public abstract Bundle onPreview(Bundle params);

    public abstract Bundle onPrepare(Bundle params);

    public abstract void onPause(Bundle params);

    public abstract void onContinue(Bundle params);

    public abstract void onCancel(Bundle params);

    public Bundle onDestroy(Bundle params) {
        synchronized (openFiles) {
            for (ParcelFileDescriptor pfd : openFiles) {
                try {
                    pfd.close();
                } catch (java.io.IOException ignored) {
                    // already closed
                }
            }
            openFiles.clear();
        }
        return params;
    }
}
