package com.oplus.tbluniformeditor.common.stdid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.DelayedTask;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.env.ContextHolder;
import com.oplus.tbluniformeditor.common.io.IOUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <p>
 * The class to manager different id.
 */
public class StdIdManager {
    public static final String TAG = LogTags.getFoundationCommonTag(StdIdManager.class.getSimpleName());

    private static final String UUID = "UUID";

    private static final String UUID_FILE_NAME = "UUID.INFO";

    @NonNull
    public volatile String ouid = "";
    @NonNull
    public volatile String auId = "";
    @NonNull
    public volatile String duId = "";
    @NonNull
    public volatile String guId = "";

    /**
     * <p>
     * constructor.
     */
    public StdIdManager() {
    }

    /**
     * <p>
     * the class InstanceHolder.
     */
    public static class InstanceHolder {
        public static StdIdManager instance = new StdIdManager();
    }

    /**
     * <p>
     * get class'instance.
     * 
     * @return StdIdManager's instance.
     */
    public static StdIdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * <p>
     * Check is initialized.
     * 
     * @param context context
     */
    public void checkInit(final Context context) {
        new Thread(new DelayedTask(this, context, 21)).start();
    }

    /**
     * <p>
     * OUID and EMID are two varieties of identify id.
     * 
     * @return OUID
     */
    @NonNull
    public String getOuid() {
        return ouid;
    }

    /**
     * <p>
     * AUID
     * 
     * @return auId
     */
    @NonNull
    public String getAuId() {
        return auId;
    }

    /**
     * <p>
     * DUID
     * 
     * @return duId
     */
    @NonNull
    public String getDuId() {
        return duId;
    }

    /**
     * <p>
     * GUID
     * 
     * @return guId
     */
    @NonNull
    public String getGuId() {
        return guId;
    }

    /**
     * Reads the UUID from the private UUID file, generating and storing a new one when none is saved.
     *
     * @return the UUID
     */
    @NonNull
    public String getUuId() {
        Context context = ContextHolder.INSTANCE.getContext();
        Properties properties = new Properties();
        String uuid = "";
        FileInputStream ips = null;
        try {
            ips = context.openFileInput(UUID_FILE_NAME);
            properties.load(ips);
            uuid = properties.getProperty(UUID, "");
        } catch (IOException e) {
            LogUtil.e(TAG, "[getUUID]: exception: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(ips);
        }

        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = java.util.UUID.randomUUID().toString();
        properties.setProperty(UUID, uuid);
        OutputStream ops = null;
        try {
            ops = context.openFileOutput(UUID_FILE_NAME, Context.MODE_PRIVATE);
            properties.store(ops, null);
        } catch (IOException e) {
            LogUtil.e(TAG, "[getUUID]: exception: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(ops);
        }

        return uuid;
    }
}
