package com.oplus.gallery.framework.abilities.extraction.labelgraph;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Download state of one label graph model (default or English): the downloaded version, whether
 * the graph database was copied from the component directory into the databases directory, and
 * the key of the encrypted database. The subclasses only name the keys and files. The values are
 * kept in the multi-process preferences, as the scan and the search run in different processes.
 */
public abstract class BaseLabelGraphModelDownloadConfig {
    private static final String TYPE_STRING = "string";
    private static final String LABEL_GRAPH_SO = "libcv_label_graph.so";
    private static final String SQLCIPHER_SO = "libsqlcipher.so";
    private static final int BUFFER_SIZE = 8 * 1024;

    @NonNull
    public abstract String getTag();

    /** Component directory of the downloaded model, relative to the files directory. */
    @NonNull
    public abstract String getComponentLabelGraphSource();

    @NonNull
    public abstract String getLabelGraphComponentVersionKey();

    @NonNull
    public abstract String getLabelGraphDownloadVersionKey();

    @NonNull
    public abstract String getLabelGraphSourceCopiedState();

    @NonNull
    public abstract String getHasLabelGraphDataUpdateSuccessKey();

    @NonNull
    public abstract String getLabelGraphDbName();

    @NonNull
    public abstract String getLabelGraphDbBackupName();

    @NonNull
    public abstract String getLabelGraphDbKey();

    public int getModelVersion(Context context) {
        return MultiProcessSpUtil.getInt(getLabelGraphDownloadVersionKey(), 0);
    }

    public void setModelVersion(Context context, int version) {
        MultiProcessSpUtil.save(getLabelGraphDownloadVersionKey(), version);
    }

    /** The graph database has been copied to the databases directory. */
    public boolean getLabelGraphSourceCopiedState(Context context) {
        return MultiProcessSpUtil.getBoolean(getLabelGraphSourceCopiedState(), false);
    }

    public void setLabelGraphSourceCopiedState(Context context, boolean copied) {
        MultiProcessSpUtil.save(getLabelGraphSourceCopiedState(), copied);
    }

    /** Key of the encrypted graph database (models above version 5); empty when unknown. */
    @NonNull
    public String getLabelGraphKey(Context context) {
        String key = MultiProcessSpUtil.queryValue(getLabelGraphDbKey(), TYPE_STRING);
        return (key == null) ? "" : key;
    }

    public void setLabelGraphKey(Context context, String key) {
        MultiProcessSpUtil.save(getLabelGraphDbKey(), key);
    }

    @NonNull
    public File getComponentDir(Context context) {
        return new File(context.getFilesDir(), getComponentLabelGraphSource());
    }

    /** The engine libraries shipped with the model, in load order (existing files only). */
    @NonNull
    public LinkedHashSet<String> getSoFilePathList(Context context) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        File dir = getComponentDir(context);
        for (String name : new String[]{SQLCIPHER_SO, LABEL_GRAPH_SO}) {
            File so = new File(dir, name);
            if (so.exists()) {
                result.add(so.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Copies the graph database of the component directory into the databases directory and marks
     * it copied; the previous database is kept as the backup until the copy succeeded.
     */
    public synchronized boolean copyCVDatabase(Context context) {
        File source = new File(getComponentDir(context), getLabelGraphDbName());
        if (!source.exists()) {
            GLog.w(getTag(), "copyCVDatabase, no source: " + source.getName());
            return false;
        }
        File target = context.getDatabasePath(getLabelGraphDbName());
        File backup = context.getDatabasePath(getLabelGraphDbBackupName());
        File parent = target.getParentFile();
        if ((parent != null) && !parent.exists() && !parent.mkdirs()) {
            GLog.w(getTag(), "copyCVDatabase, can not create databases dir");
            return false;
        }
        if (target.exists() && !target.renameTo(backup)) {
            GLog.w(getTag(), "copyCVDatabase, backup failed");
        }
        boolean success = copyFile(source, target);
        if (success) {
            if (backup.exists() && !backup.delete()) {
                GLog.w(getTag(), "copyCVDatabase, delete backup failed");
            }
        } else if (backup.exists() && !backup.renameTo(target)) {
            GLog.w(getTag(), "copyCVDatabase, restore backup failed");
        }
        setLabelGraphSourceCopiedState(context, success);
        GLog.d(getTag(), "copyCVDatabase, success: " + success);
        return success;
    }

    private boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            GLog.e(getTag(), "copyFile failed: " + e);
            return false;
        }
    }

    /**
     * A new model version was downloaded: it is recorded, the database is marked not copied, and
     * the key of that version is requested; the database is copied once the key arrived.
     */
    public void onDownloadSuccess(Context context, int version,
                                  Function3<Context, Integer, Function1<String, Unit>, Unit> keyGetter) {
        setModelVersion(context, version);
        setLabelGraphSourceCopiedState(context, false);
        keyGetter.invoke(context, version, key -> {
            setLabelGraphKey(context, key);
            copyCVDatabase(context);
            return Unit.INSTANCE;
        });
    }

    /** Forgets the model (e.g. its key could not be fetched), so it is downloaded again. */
    public void resetLabelGraphModel(Context context) {
        GLog.w(getTag(), "resetLabelGraphModel");
        setModelVersion(context, 0);
        setLabelGraphSourceCopiedState(context, false);
        setLabelGraphKey(context, "");
    }
}
