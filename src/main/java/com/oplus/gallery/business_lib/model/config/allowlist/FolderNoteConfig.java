/*
 * Keeps an in-memory table from bucket id to a folder note: fixed names in a default, a
 * simplified-Chinese and a traditional-Chinese form, plus a user custom name and rename time. The
 * table is filled either from a local database query or by parsing an XML stream from an asset or
 * remote source. Each parsed item goes through updateRecordValues, which also queues its row for
 * insert or update, and saveConfig writes those queues to the database. After a save that wrote
 * rows, saveConfig stores a hash of the storage root paths in shared preferences, and
 * needLoadLocalConfig compares it with the current hash so that a change of roots rejects the
 * local table. The getters resolve names from the table, and a custom name wins over a fixed one.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.oplus.aiunit.vision.ContentValuesConverter;
import com.oplus.aiunit.vision.DataReqFactory;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.UpdateValuesConverter;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;

public class FolderNoteConfig extends AbsAllowListParser {
    private static final String TAG = "FolderNoteConfig";

    /**
     * Singleton set by getInstance; volatile so the double-checked locking there sees a fully
     * built object.
     */
    public static volatile FolderNoteConfig sInstance;

    /**
     * Order matters: loadLocalConfig reads the cursor by index 0 to 6 in exactly this column
     * order.
     */
    public static final String[] QUERY_COLUMNS = {
            "bucket_id", "folder_path", "name_en", "name_ch",
            "name_tw", "custom_name", "rename_time"
    };

    /**
     * Preference key holding mRootPathHash as it was at the last saveConfig that wrote at least
     * one row.
     */
    private static final String KEY_ROOT_PATH_PREFIX = "folder_note_root_path_prefix";

    public final Context mContext = ContextGetter.context;

    /**
     * Hash of the lowercased concatenation of all available root paths, or 0 when there are none;
     * set in init.
     */
    public int mRootPathHash;
    /**
     * Hash read back from preferences in init; 0 if it was never saved.
     */
    public int mRootPathPrefix;

    /**
     * Keyed by bucket id; the getters return null or 0 for ids that are missing here.
     */
    public final Hashtable<Long, NoteEntry> mNotesTable = new Hashtable<>();
    /**
     * Rows for buckets not yet in the table when parsed, written by saveConfig as bulk inserts.
     */
    public final List<ContentValues> mAddValues = new ArrayList<>();
    /**
     * Rows for buckets already in the table when parsed, written by saveConfig as one update per
     * row.
     */
    public final List<ContentValues> mUpdateValues = new ArrayList<>();

    public static class NoteEntry {
        public String mFolder;
        public String mAppFixedNameDefault;
        public String mAppFixedNameZhCN;
        public String mAppFixedNameZhTW;

        public String mCustomName;
        public long mRenameTime;

        public NoteEntry(String folder) {
            mFolder = folder;
        }

        /**
         * Picks the zh-CN name under a simplified Chinese locale and the zh-TW name under a
         * traditional one. If that name is null, or the locale is neither, it falls back to the
         * default name, which may itself be null.
         */
        public String getLocalizedName() {
            String name = null;
            if (LocaleUtils.isSimplifiedChinese(ContextGetter.context)) {
                name = mAppFixedNameZhCN;
            } else if (LocaleUtils.isTraditionalChinese(ContextGetter.context)) {
                name = mAppFixedNameZhTW;
            }
            return name != null ? name : mAppFixedNameDefault;
        }

        @NotNull
        @Override
        public String toString() {
            // The custom name goes through DisplayNameMask before it appears in the string used by
            // dump logging.
            return "Note{" +
                    "mFolder='" + mFolder + '\'' +
                    ", mAppFixedNameDefault='" + mAppFixedNameDefault + '\'' +
                    ", mAppFixedNameZhrCN='" + mAppFixedNameZhCN + '\'' +
                    ", mAppFixedNameZhrTW='" + mAppFixedNameZhTW + '\'' +
                    ", mCustomName='" + DisplayNameMask.INSTANCE.mask(mCustomName) + '\'' +
                    ", mRenameTime'" + mRenameTime +'}';
        }
    }

    public FolderNoteConfig() {
        super("med_gallery_specifiedalbumname_list", "folder_note_config.xml",
                "specified_albumname_list_version");
        // Loading starts during construction, so the object getInstance returns has already been
        // through the inherited loadConfig.
        loadConfig();
    }

    public static FolderNoteConfig getInstance() {
        if (sInstance == null) {
            synchronized (FolderNoteConfig.class) {
                if (sInstance == null) {
                    sInstance = new FolderNoteConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the root paths once, then walks every parser event and hands each start tag named item
     * to parseItem. Any exception is logged and gives false, but items parsed before it stay in
     * the table and queues; the stream is closed on every path.
     */
    public final boolean parseStream(InputStream inputStream) {
        try {
            final String[] availableRoots = OplusEnvironment.getAvailableRootPaths();
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                if (XmlPullParser.START_TAG == eventType && "item".equals(parser.getName())) {
                    parseItem(parser, availableRoots);
                }
                eventType = parser.next();
            }
            return true;
        } catch (Exception e) {
            GLog.d(TAG, "parseBlock, error: " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Builds one row per available root, keyed by the bucket id of root plus folder, so roots that
     * give the same bucket id collapse to one row and the last one wins. With two roots giving two
     * ids, one folder item yields two rows and two table entries. Passing false keeps any custom
     * name already in the table.
     */
    public final void parseItem(XmlPullParser parser, String[] availableRootPaths) {
        final HashMap<Integer, ContentValues> childRecords = new HashMap<>();

        String folder = parser.getAttributeValue(null, "folder");
        String nameEn = parser.getAttributeValue(null, "note");
        String nameZhrCN = parser.getAttributeValue(null, "note-zh-rCN");
        String nameZhrTW = parser.getAttributeValue(null, "note-zh-rTW");

        for (final String root : availableRootPaths) {
            String currentPath = root + folder;
            int bucketId = FilePathUtils.getBucketIdWithParentPath(currentPath);
            ContentValues contentValues = new ContentValues();
            contentValues.put("bucket_id", bucketId);
            contentValues.put("folder_path", folder);
            contentValues.put("name_en", nameEn);
            contentValues.put("name_ch", nameZhrCN);
            contentValues.put("name_tw", nameZhrTW);
            childRecords.put(bucketId, contentValues);
        }
        childRecords.keySet().forEach(
                (bucketId) -> updateRecordValues(childRecords.get(bucketId), false));
    }

    @Override
    public void dump() {
        GLog.d(TAG, "dump, mAddValues: " + mAddValues);
        GLog.d(TAG, "dump, mUpdateValues: " + mUpdateValues);
        GLog.d(TAG, "dump, mNotesTable: " + mNotesTable);
    }

    public String getAppFixedNoteName(long bucketId) {
        final NoteEntry noteEntry = mNotesTable.get(bucketId);
        return noteEntry != null ? noteEntry.getLocalizedName() : null;
    }

    public String getCustomName(long bucketId) {
        final NoteEntry noteEntry = mNotesTable.get(bucketId);
        return (noteEntry != null) ? noteEntry.mCustomName : null;
    }

    /**
     * The custom name wins when set: custom "Trip" with a zh-CN fixed name gives "Trip". Without a
     * custom name, the localized fixed name is used.
     */
    public String getNoteName(long bucketId) {
        final NoteEntry noteEntry = mNotesTable.get(bucketId);
        return (noteEntry != null) ? (noteEntry.mCustomName != null? noteEntry.mCustomName
                : noteEntry.getLocalizedName()) : null;
    }

    public long getRenameTime(long bucketId) {
        NoteEntry noteEntry = mNotesTable.get(bucketId);
        return (noteEntry != null) ? noteEntry.mRenameTime : 0;
    }

    @Override
    public void init() {
        // The base init runs first, before the root-path hash and stored prefix are refreshed.
        super.init();

        String[] availableRoot = OplusEnvironment.getAvailableRootPaths();
        StringBuilder builder = new StringBuilder();
        // Concatenated in the order getAvailableRootPaths returns them, so a reordering of the
        // same roots also changes the hash.
        for (String root : availableRoot) {
            builder.append(root);
        }
        String rootStr = builder.toString();
        // No roots gives 0, the same value as the preference default, which needLoadLocalConfig
        // treats as "no stored hash".
        if (TextUtils.isEmpty(rootStr)) {
            mRootPathHash = 0;
        } else {
            mRootPathHash = rootStr.toLowerCase().hashCode();
        }

        mRootPathPrefix = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(KEY_ROOT_PATH_PREFIX, 0);
    }

    @Override
    public boolean loadDefaultConfig() {
        return parseStream(getInputStreamFromAsset());
    }

    @Override
    public boolean loadLocalConfig() {
        Cursor cursor = null;
        try {
            // Uses the same DAO type and table type as the writes in saveConfig.
            cursor = (Cursor) new QueryReq.Builder()
                    .setDaoType(2)
                    .setTableType(5)
                    .setProjection(QUERY_COLUMNS)
                    .setConvert(new CursorConvert())
                    .build().exec();
            if (cursor == null) {
                GLog.e(TAG, "loadSpecifiedAlbumNameList, query returns null!");
                return false;
            } else {
                int count = cursor.getCount();
                GLog.v(TAG, "loadSpecifiedAlbumNameList, query cursor counts:" + count);
                // An empty table returns false, just like a failed query.
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        long bucketId = cursor.getLong(0);
                        NoteEntry noteEntry = new NoteEntry(cursor.getString(1));
                        noteEntry.mAppFixedNameDefault = cursor.getString(2);
                        noteEntry.mAppFixedNameZhCN = cursor.getString(3);
                        noteEntry.mAppFixedNameZhTW = cursor.getString(4);
                        noteEntry.mCustomName = cursor.getString(5);
                        noteEntry.mRenameTime = cursor.getLong(6);
                        // A bucket id already present is overwritten by the database row.
                        mNotesTable.put(bucketId, noteEntry);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "loadSpecifiedAlbumNameList, query Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only when the query throws; the cursor has already been closed in finally.
        return false;
    }

    @Override
    public boolean loadRemoteConfig() {
        return parseStream(getInputStreamFromRemote());
    }

    @Override
    public boolean needLoadLocalConfig() {
        // The base class decides first; the root-path check can only turn a yes into a no.
        boolean need = super.needLoadLocalConfig();
        if (!need) {
            return false;
        }

        // A change needs a stored hash (non-zero) that differs from the current one. With a stored
        // 0, such as a first run, the local table is still accepted.
        boolean isRootPathChange = mRootPathHash != mRootPathPrefix && mRootPathPrefix != 0;
        if (isRootPathChange) {
            GLog.d(TAG, "isRootPathChange: result=" + true);
        }
        return !isRootPathChange;
    }

    /**
     * Reloads the shared singleton, not necessarily this object.
     */
    public void notifyChange() {
        if (sInstance != null) {
            sInstance.loadConfig();
        }
    }

    @Override
    public void resetLocalConfig() {
        GLog.d(TAG, "resetLocalConfig");
        // Sets the inherited current version to -1 and persists it through setCurrentVersion.
        mCurVersion = -1;
        setCurrentVersion(mCurVersion);
    }

    @Override
    public boolean saveConfig() {
        // Inserts in chunks of 500. For example, 1201 rows give the ranges 0–500, 500–1000 and
        // 1000–1201, so three bulk inserts run, and their returned counts are summed.
        int insertCount = 0;
        if (!mAddValues.isEmpty()) {
            int size = mAddValues.size();
            int index = 0;
            int step = 500;
            while (index < size) {
                int end = index + step;
                if (end >= size) {
                    end = size;
                }
                List<ContentValues> subValues = mAddValues.subList(index, end);
                index += step;
                insertCount += ArrayListSizeAppender.newBulkInsertBuilder(2, 5)
                        .setConvert(new ContentValuesConverter(subValues, 1))
                        .build().exec().intValue();
            }
        }
        GLog.d(TAG, "insertRecord, insert " + insertCount + " items");

        // update records one by one
        int updateCount = 0;
        if (!mUpdateValues.isEmpty()) {
            // One update request per non-null row that has a bucket_id, matched by that id and run
            // together as one batch. The update count is the length of the batch result, or 0 if
            // the batch throws.
            ArrayList dataReqList = new ArrayList<>();
            for (ContentValues cv : mUpdateValues) {
                if (cv == null) {
                    continue;
                }
                if (cv.get("bucket_id") != null) {
                    dataReqList.add(DataReqFactory.newUpdateBuilder(2, 5)
                            .setConvert(new UpdateValuesConverter(cv, 2))
                            .setWhere("bucket_id = ?")
                            .setWhareArgs(new String[]{cv.getAsString("bucket_id")})
                            .build());
                }
            }
            try {
                updateCount = new BatchReq.Builder().setDaoType(2)
                        .addDataReqs(dataReqList).build().exec().length;
            } catch (Exception e) {
                GLog.e(TAG, e.toString());
            }
        }
        GLog.d(TAG, "updateRecords, update " + updateCount + " items");

        int count = insertCount + updateCount;
        // The root-path hash is stored only when something was written, so the next
        // needLoadLocalConfig accepts the saved table; apply writes asynchronously.
        if (count > 0) {
            int rootPathPrefix = mRootPathHash;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    mContext).edit();
            editor.putInt(KEY_ROOT_PATH_PREFIX, rootPathPrefix);
            editor.apply();
            GLog.v(TAG, "saveRootPathPrefix, rootPathPrefix=" + rootPathPrefix);
            return true;
        }
        return false;
    }

    /**
     * Changes only the in-memory table and queues nothing. A new entry gets only the folder, so
     * its fixed names stay null until a parse fills them.
     */
    public void setCustomName(long bucketId, @Nullable String customName,
                              String folder, long renameTime) {
        NoteEntry noteEntry = mNotesTable.get(bucketId);
        if (noteEntry == null) {
            noteEntry = new NoteEntry(folder);
        }
        noteEntry.mCustomName = customName;
        noteEntry.mRenameTime = renameTime;
        mNotesTable.put(bucketId, noteEntry);
    }

    /**
     * Puts one parsed row into the in-memory table and queues it for saveConfig: a bucket already
     * in the table is updated, a new one inserted. With withCustomName the row's custom_name and
     * rename_time are taken too; otherwise a custom name the user gave stays.
     */
    public void updateRecordValues(ContentValues values, boolean withCustomName) {
        Long bucketId = values.getAsLong("bucket_id");
        // A row without a bucket_id is dropped: it is neither put into the table nor queued.
        if (bucketId == null) {
            return;
        }
        NoteEntry noteEntry = mNotesTable.get(bucketId);
        boolean exists = noteEntry != null;
        if (!exists) {
            noteEntry = new NoteEntry(values.getAsString("folder_path"));
        }
        noteEntry.mAppFixedNameDefault = values.getAsString("name_en");
        noteEntry.mAppFixedNameZhCN = values.getAsString("name_ch");
        noteEntry.mAppFixedNameZhTW = values.getAsString("name_tw");
        // When false, the existing custom name and rename time are left as they are, and a new
        // entry keeps 0.
        if (withCustomName) {
            noteEntry.mCustomName = values.getAsString("custom_name");
            Long renameTime = values.getAsLong("rename_time");
            noteEntry.mRenameTime = (renameTime != null) ? renameTime : 0;
        }
        mNotesTable.put(bucketId, noteEntry);
        (exists ? mUpdateValues : mAddValues).add(values);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
