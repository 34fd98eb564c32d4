/*
 * Times database operations, keeping statistics per operation type and table, and holds the
 * thresholds used to judge those times. initOperation runs on a worker thread and only when
 * DB_STATISTIC_OPEN is set. It restores a serialized TimeRecordStore from a cache file or starts
 * an empty one. It then passes the newest config XML to TimeConfigXmlParser, choosing between the
 * bundled asset, SharedPreferences and a ROM update content provider. getConfig reads thresholds,
 * and values given to putTimeConfig override the constructor defaults. TimeRecordStore.record
 * sends each measurement to a TimeRecord keyed by operation and table, and saveToDisk writes the
 * store to the same path parseFromDisk reads.
 */
package com.oplus.gallery.foundation.database.statistics;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.preference.PreferenceManager;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.TimeConfigXmlParser;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TimeConfig {
    /**
     * Each default drops to a smaller value when DB_MIGRATE_TEST is set; for example, 10 instead
     * of 50 here.
     */
    public static final int oneOperationTimeMin = DatabaseUtils.DB_MIGRATE_TEST ? 10 : 50;
    public static final int multiOperationTimeMin = DatabaseUtils.DB_MIGRATE_TEST ? 10 : 50;

    public static final int oneOperationTimeRatio = DatabaseUtils.DB_MIGRATE_TEST ? 1 : 5;
    public static final int multiOperationTimeRatio = DatabaseUtils.DB_MIGRATE_TEST ? 1 : 2;

    public static final int operationTimesRecord = DatabaseUtils.DB_MIGRATE_TEST ? 10 : 1000;

    /**
     * Shared instance returned by getInstance; this class does not prevent other instances from
     * being created with the public constructor.
     */
    public static TimeConfig instance = new TimeConfig();

    public Context mContext;

    /**
     * The key set is fixed by the constructor, and putTimeConfig accepts only these five keys.
     */
    public Map<String, Integer> mDefaultConfigs = new HashMap<>();

    /**
     * Checked before mDefaultConfigs in getConfig, so any entry here shadows the default for that
     * key.
     */
    public Map<String, Integer> mOverrideConfigs = new HashMap<>();

    private TimeRecordStore mTimeRecordStore;

    public TimeConfig() {
        mDefaultConfigs.put("one_operation_time_min", oneOperationTimeMin);
        mDefaultConfigs.put("multi_operation_time_min", multiOperationTimeMin);
        mDefaultConfigs.put("one_operation_time_ratio", oneOperationTimeRatio);
        mDefaultConfigs.put("multi_operation_time_ratio", multiOperationTimeRatio);
        mDefaultConfigs.put("operation_times_record", operationTimesRecord);
    }

    /**
     * Resolves to <cacheDir>/timeConfig through the application context. Both parseFromDisk and
     * saveToDisk use this single file.
     */
    public static String getConfigFilePath(Context context) {
        return CommonMathUtils.appendAndToString(
                new StringBuilder().append(context.getApplicationContext().getCacheDir().getAbsolutePath()),
                File.separator, "timeConfig");
    }

    public static TimeConfig getInstance() {
        return instance;
    }

    public void putTimeConfig(String key, int time) {
        try {
            GLog.d("g_db.TimeConfig", "putTimeConfig, key: " + key + ", value: " + time);
            // Empty or unknown keys are dropped silently. For example,
            // putTimeConfig("one_operation_time_min", 80) makes getConfig return 80 instead of 50.
            if (!TextUtils.isEmpty(key) && mDefaultConfigs.containsKey(key)) {
                mOverrideConfigs.put(key, time);
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("putTimeConfig, error: ", e, "g_db.TimeConfig");
        }
    }

    public int getConfig(String key) {
        // Fallback for a key found in neither map, so getConfig("unknown") returns 1000.
        int config = 1000;
        Integer value = mOverrideConfigs.get(key);
        if (value == null) {
            value = mDefaultConfigs.get(key);
        }
        if (value != null) {
            config = value;
        }
        return config;
    }

    @WorkerThread
    public void initOperation(Context context) {
        if (context == null) {
            GLog.e("g_db.TimeConfig", "initOperation context is null");
            return;
        }
        // When statistics are off, mContext and mTimeRecordStore stay null and no config is
        // loaded.
        if (!DatabaseUtils.DB_STATISTIC_OPEN) {
            return;
        }
        mContext = context.getApplicationContext();
        long start = System.currentTimeMillis();
        TimeRecordStore store = parseFromDisk(mContext);
        VisionLogHelper.logElapsedSince(start, LogTextBuilderUtils.newLogBuilder("parseFromDisk, cost time: "),
                "g_db.TimeConfig");
        // A missing, short-read or wrongly typed file yields null, so statistics start from an
        // empty store.
        if (store == null) {
            store = new TimeRecordStore();
        }
        mTimeRecordStore = store;
        loadConfigFromLocalOrServer(new TimeConfigXmlParser(mContext));
    }

    private TimeRecordStore parseFromDisk(Context context) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        TimeRecordStore store = null;
        try {
            File file = new File(getConfigFilePath(context));
            if (file.exists() && file.isFile()) {
                fileInputStream = new FileInputStream(file.getFile());
                // The file size is cast to int and read with a single read call. If fewer bytes
                // arrive, store stays null instead of deserializing a truncated stream.
                int length = (int) fileInputStream.getChannel().size();
                byte[] buffer = new byte[length];
                if (fileInputStream.read(buffer, 0, buffer.length) == length) {
                    objectInputStream = new ObjectInputStream(new ByteArrayInputStream(buffer));
                    Object object = objectInputStream.readObject();
                    GLog.d("g_db.TimeConfig", "parseFromDisk object: " + object);
                    // Rejects both null and objects of any other class stored in the file.
                    if (object instanceof TimeRecordStore) {
                        store = (TimeRecordStore) object;
                    }
                }
            }
        } catch (Exception e) {
            GLog.e("g_db.TimeConfig", "parseFromDisk error: " + e);
        } finally {
            IOUtils.closeQuietly(fileInputStream, objectInputStream);
        }
        return store;
    }

    private void loadConfigFromLocalOrServer(TimeConfigXmlParser parser) {
        Context context = parser.context;
        long start = System.currentTimeMillis();
        if (context == null) {
            GLog.e("g_db.TimeConfigUpdate", "loadConfigFromLocalOrServer, context is null ");
            return;
        }
        String defaultXml = getDefaultXmlFromAssets(context);
        if (defaultXml == null) {
            GLog.e("g_db.TimeConfigUpdate", "loadConfigFromLocalOrServer, defaultXml is null ");
            return;
        }
        // Returns -1 when no version tag is found or parsing fails. Since the stored version
        // defaults to 0, an asset without a version never wins the check below.
        int defaultVersion = getVersionFromXmlString(defaultXml);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String currentXml = preferences.getString("time_config_xml", "");
        int currentVersion = preferences.getInt("time_config_version", 0);
        LogAndStringHelper.logDebug("loadConfigFromLocalOrServer, defaultVersion = ", defaultVersion,
                ", currentVersion = ", currentVersion, "g_db.TimeConfigUpdate");
        // The bundled asset wins when it is newer than the stored config.
        if (defaultVersion > currentVersion) {
            // The provider is not queried on this path. For example, with asset version 3 and
            // stored version 2, the asset is parsed and saved as version 3.
            parser.parseConfigXml(defaultXml);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("time_config_xml", defaultXml);
            editor.putInt("time_config_version", defaultVersion);
            editor.apply();
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {"version", "xml"};
        String romXml = null;
        int romVersion = 0;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            // An unstable client lets this process survive if the provider process dies. A null
            // client means no provider is registered for the URI.
            client = contentResolver.acquireUnstableContentProviderClient(
                    Uri.parse(TimeConfigXmlParser.UPDATE_LIST_URI));
            if (client != null) {
                cursor = client.query(Uri.parse(TimeConfigXmlParser.UPDATE_LIST_URI), projection,
                        "filtername=\"gallery_db_time_config\"", null, null);
                // Only the first matching row is read. With no row, romVersion stays 0 and romXml
                // stays null, so the stored XML is used.
                if ((cursor != null) && cursor.moveToFirst()) {
                    romXml = cursor.getString(cursor.getColumnIndexOrThrow("xml"));
                    romVersion = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
                    GLog.v("g_db.TimeConfigUpdate", "loadConfigFromLocalOrServer RomUpdate xml = " + romXml
                            + ", version = " + romVersion);
                }
            }
        } catch (Exception e) {
            GLog.w("g_db.TimeConfigUpdate", "loadConfigFromLocalOrServer, error: " + e);
        } finally {
            if (client != null) {
                client.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // A newer config from the ROM update provider replaces the stored one.
        if ((currentVersion < romVersion) && !TextUtils.isEmpty(romXml)) {
            // For example, stored version 2 and ROM version 4 means the ROM XML is parsed and
            // saved as version 4.
            parser.parseConfigXml(romXml);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("time_config_xml", romXml);
            editor.putInt("time_config_version", romVersion);
            editor.apply();
        } else {
            // currentXml may be the empty default when nothing has been stored yet.
            parser.parseConfigXml(currentXml);
        }
        VisionLogHelper.logElapsedSince(start, LogTextBuilderUtils.newLogBuilder("loadConfigFromLocalOrServer, cost time: "),
                "g_db.TimeConfigUpdate");
    }

    private static String getDefaultXmlFromAssets(Context context) {
        // Lines are concatenated without separators, which only removes whitespace between XML
        // tokens.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("gallery_db_time_config.xml"),
                StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            LogAndStringHelper.logError("getDefaultXmlFromAssets, error: ", e, "g_db.TimeConfigUpdate");
        }
        return null;
    }

    private static int getVersionFromXmlString(String xml) {
        int version = -1;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            // Moves to the root start tag; the loop then finds the first <version> element at any
            // depth.
            parser.nextTag();
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                if ((eventType == XmlPullParser.START_TAG) && "version".equals(parser.getName())) {
                    // If the text is not an integer, the exception is caught before the assignment
                    // and -1 is returned.
                    version = Integer.parseInt(parser.nextText());
                    break;
                }
            }
        } catch (Exception e) {
            LogAndStringHelper.logError("getVersionFromXmlString, error: ", e, "g_db.TimeConfigUpdate");
        }
        return version;
    }

    /**
     * Serialized as part of TimeRecordStore, so these running figures survive restarts through the
     * cache file.
     */
    public static class TimeRecord implements Serializable {
        private float mMinTime = 0.0f;
        private float mMaxTime = 0.0f;
        private float mAvgTime = 0.0f;
        private int mOpTimes = 0;
        private int mTotalCount = 0;
        private String mOpType;
        private String mTableName;


        public void record(String opType, String tableName, long time, int count, RecordCallback callback) {
            // Zero or negative counts leave the statistics unchanged, which also prevents dividing
            // by zero below.
            if (count <= 0) {
                GLog.e("g_db.TimeConfig", CommonMathUtils.buildStringBuilder("TimeRecord.record, count is invalid. opType:", opType,
                        ", table: ", tableName, ", cost time: ").append(time).toString());
                return;
            }
            mOpType = opType;
            mTableName = tableName;
            // Time per item. For example, 120 over 4 items gives 30.
            float actualTime = ((float) time) / count;
            // Min and max both zero means no sample has been recorded yet. A real per-item time of
            // 0 keeps this true, so the next sample seeds all three values again.
            if ((Float.compare(mMinTime, mMaxTime) == 0) && (Float.compare(mMinTime, 0.0f) == 0)) {
                mMinTime = actualTime;
                mMaxTime = actualTime;
                mAvgTime = actualTime;
            } else {
                // The else-if is enough, because one value cannot be both below the minimum and
                // above the maximum.
                if (actualTime < mMinTime) {
                    mMinTime = actualTime;
                } else if (actualTime > mMaxTime) {
                    mMaxTime = actualTime;
                }
            }
            // Count-weighted per-item average. For example, an average of 30 over 4 items plus a
            // call of 60 over 2 items gives (30*4+60)/6 = 30. On the first sample mTotalCount is
            // 0, so this equals actualTime.
            mAvgTime = (mAvgTime * mTotalCount + time) / (mTotalCount + count);
            mTotalCount = (mTotalCount + count);
            // mOpTimes counts calls to record, while mTotalCount counts the items across those
            // calls.
            mOpTimes++;
            if (callback != null) {
                callback.onRecord(mMinTime, mMaxTime, mAvgTime, mTotalCount, mOpTimes);
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Formats the record as "time[min,avg,max]"; note the average sits between the bounds.
            return AiUnitUtils.appendFloatWithSuffix(LogTextBuilderUtils.newLogBuilder("opType: ")
                    .append(mOpType).append(", table: ").append(mTableName)
                    .append(", opTimes: ").append(mOpTimes).append(", totalCount: ").append(mTotalCount)
                    .append(", time[").append(mMinTime).append(",").append(mAvgTime).append(","),
                    mMaxTime, "]");
        }
    }

    public interface RecordCallback {
        /**
         * The callback receives the updated values after this call's sample has been merged in.
         */
        void onRecord(float min, float max, float avg, int count, int times);
    }

    public static final class TimeRecordStore implements Serializable {
        /**
         * The outer key is the operation type and the inner key is the table name. Both maps are
         * created on demand in record.
         */
        private HashMap<String, HashMap<String, TimeRecord>> mOpTableMap = new HashMap<>();

        /**
         * Private, so instances come only from the enclosing TimeConfig or from deserialization.
         */
        private TimeRecordStore() {

        }

        public void record(String opType, String table, long time, int count, RecordCallback callback) {
            HashMap<String, TimeRecord> tableMap = mOpTableMap.get(opType);
            TimeRecord timeRecord = null;
            // The first sighting of an operation type is logged at error level, even though a new
            // map is created and recording goes on.
            if (tableMap == null) {
                GLog.e("g_db.TimeConfig", "record tableMap is null, opType: " + opType + ", table1: " + table);
                tableMap = new HashMap<>();
                mOpTableMap.put(opType, tableMap);
            } else {
                timeRecord = tableMap.get(table);
            }
            if (timeRecord == null) {
                GLog.e("g_db.TimeConfig", "record timeRecord is null, opType: " + opType + ", table2: " + table);
                timeRecord = new TimeRecord();
                tableMap.put(table, timeRecord);
            }
            timeRecord.record(opType, table, time, count, callback);
        }

        /**
         * The object is serialized into memory first, so a writeObject failure happens before the
         * file is opened and leaves the existing file untouched. Opening FileOutputStream
         * truncates the file before writing.
         */
        private void saveToDisk(Context context) {
            long start = System.currentTimeMillis();
            FileOutputStream out = null;
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                String filePath = getConfigFilePath(context);
                oos.writeObject(this);
                File file = new File(filePath);
                if (!file.exists()) {
                    GLog.d("g_db.TimeConfig", "saveToDisk  file.createNewFile: " + file.createNewFile());
                }
                out = new FileOutputStream(file.getFile());
                out.write(bos.toByteArray());
            } catch (Exception e) {
                GLog.e("g_db.TimeConfig", "saveToDisk error: " + e);
            } finally {
                IOUtils.closeQuietly(out);
            }
            VisionLogHelper.logElapsedSince(start, LogTextBuilderUtils.newLogBuilder("saveToDisk, cost time = "),
                    "g_db.TimeConfig");
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, HashMap<String, TimeRecord>> mOpTableEntry : mOpTableMap.entrySet()) {
                sb.append("\n").append("op:").append(mOpTableEntry.getKey()).append("\n");
                HashMap<String, TimeRecord> tableMap = mOpTableEntry.getValue();
                // An operation with no tables prints only its header line.
                if (tableMap == null || tableMap.isEmpty()) {
                    continue;
                }
                for (Map.Entry<String, TimeRecord> tableEntry : tableMap.entrySet()) {
                    sb.append("\t").append("table:").append(tableEntry.getKey()).append("\n");
                    TimeRecord timeRecord = tableEntry.getValue();
                    if (timeRecord != null) {
                        // Appends the whole map entry, so the line shows the table key again
                        // followed by the TimeRecord's toString.
                        sb.append("\t").append("\t").append("time:").append(tableEntry).append("\n");
                    }
                }
            }
            return sb.toString();
        }
    }
}
