/*
 * Builds and holds the index-wide limits (version, storage size cap, document count cap, position
 * count) together with the list of field configs, and writes them out as JSON. The Builder gathers
 * fields from addField and, optionally, from a JSON string whose "fields" entries are each built
 * through FieldConfig.Builder. build() parses the JSON first and then runs check(), which clamps
 * the size and count limits, raises the position count to the largest per-field value, and rejects
 * duplicate names and configs without a tokenized field. check() also appends default
 * identification and checksum fields when they are absent. The built object receives the builder's
 * own field list reference.
 */
package com.oplus.dmp.sdk.index.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.StorageUtils;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IndexConfig is the total config for field collection
 */
@SuppressWarnings("PMD.ExcessivePublicCount")
public class IndexConfig implements IIndexConfig {
    private final int mVersion; // the version to identify each index
    private final long mMaxStorageSize; // the storage space threshold
    private final int mMaxDocumentCount; // the document count threshold
    private final int mMaxPositionCount; // the max position count in string field
    /**
     * Order follows the addField calls and the JSON "fields" array; the identification and
     * checksum fields sit at the end when check() added them.
     */
    private final List<FieldConfig> mFields; // the field config list

    /**
     * Private, so instances come only from Builder.build() after its checks have run.
     */
    private IndexConfig(int version, long maxStorageSize, int maxDocumentCount, int maxPositionCount,
        List<FieldConfig> fields) {
        this.mVersion = version;
        this.mMaxStorageSize = maxStorageSize;
        this.mMaxDocumentCount = maxDocumentCount;
        this.mMaxPositionCount = maxPositionCount;
        this.mFields = fields;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        IndexConfig that = (IndexConfig) obj;
        // List equality is ordered, so two configs with the same fields in a different order are
        // not equal.
        return mVersion == that.mVersion && mMaxStorageSize == that.mMaxStorageSize
            && mMaxDocumentCount == that.mMaxDocumentCount && mMaxPositionCount == that.mMaxPositionCount
            && Objects.equals(mFields, that.mFields);
    }

    /**
     * get FieldConfig by name
     *
     * @param name field name
     * @return FieldConfig
     */
    public FieldConfig getFieldConfig(String name) {
        // Linear scan that returns the first field whose name matches exactly (case-sensitive), or
        // null when none does.
        for (FieldConfig config : mFields) {
            if (config.getName().equals(name)) {
                return config;
            }
        }
        return null;
    }

    /**
     * get all field configs
     *
     * @return all field configs
     */
    public List<FieldConfig> getFieldConfigs() {
        return mFields;
    }

    /**
     * get data type by name, null means non-exist
     *
     * @param name field name
     * @return data type
     */
    public DataType getFieldDataType(String name) {
        FieldConfig config;
        // A null or empty name returns null without scanning the fields.
        if (!TextUtils.isEmpty(name) && ((config = getFieldConfig(name)) != null)) {
            return config.getType();
        }
        return null;
    }

    /**
     * get max doc count
     *
     * @return max doc count
     */
    public int getMaxDocumentCount() {
        return mMaxDocumentCount;
    }

    /**
     * get max position count
     *
     * @return max position count
     */
    public int getMaxPositionCount() {
        return mMaxPositionCount;
    }

    /**
     * get max index storage size
     *
     * @return max index storage size
     */
    public long getMaxStorageSize() {
        return mMaxStorageSize;
    }

    /**
     * get version this time
     *
     * @return version this time
     */
    public int getVersion() {
        return mVersion;
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal configs hash alike.
        return Objects.hash(mVersion, mMaxStorageSize, mMaxDocumentCount, mMaxPositionCount, mFields);
    }

    /**
     * get config json String
     *
     * @return config json String
     * @throws JSONException JSONException
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", mVersion);
        jsonObject.put("maxStorageSize", mMaxStorageSize);
        jsonObject.put("maxDocumentCount", mMaxDocumentCount);
        jsonObject.put("maxPositionCount", mMaxPositionCount);
        // Written as the constant 1; parseJsonConfig does not read this key back.
        jsonObject.put("structureVersion", 1);

        JSONArray fieldsArray = new JSONArray();
        for (FieldConfig config : mFields) {
            // Each field is added as its own JSON string rather than a nested object, which
            // matches parseJsonConfig reading each element with getString and passing it to
            // FieldConfig.Builder.
            fieldsArray.put(config.toJsonString());
        }
        jsonObject.put("fields", fieldsArray);
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "IndexConfig{" + "mVersion=" + mVersion + ", mMaxStorageSize=" + mMaxStorageSize
            + ", mMaxDocumentCount=" + mMaxDocumentCount + ", mMaxPositionCount=" + mMaxPositionCount
            + ", mFields=" + mFields + "}";
    }

    /**
     * builder class to build IndexConfig
     */
    public static class Builder {
        private static final String TAG = "IndexConfig.Builder";
        /**
         * Reference checksum field: long, not nullable, stored, no doc value, default 0L, no
         * tokenizers or parsers. checkChecksum requires any user field named "checksum" to equal
         * this exactly, and FieldConfig.equals treats null and empty tokenizer or parser lists as
         * the same.
         */
        private static final FieldConfig CHECKSUM_FIELD = new FieldConfig("checksum",
            DataType.DATA_TYPE_LONG, false, true, false,
            (long) 0, 0, null, null);

        /**
         * Passed as-is to the IndexConfig constructor, and check() appends to it, so it is the
         * same list the built config holds.
         */
        public final List<FieldConfig> mFieldConfigs = new ArrayList<>();
        private int mVersion;
        private long mMaxStorageSize = 0; // call setMaxStorageSize() or parse json config to set fixed size
        /**
         * Also the value checkDocumentCount falls back to when the count is zero or negative.
         */
        private int mMaxDocumentCount = 200000;
        private int mMaxPositionCount = 0;
        private String mJsonConfig;

        /**
         * method for builder to add field
         *
         * @param fieldConfig field config
         * @return self to add more field
         */
        public Builder addField(FieldConfig fieldConfig) {
            mFieldConfigs.add(fieldConfig);
            return this;
        }

        /**
         * method for builder to build IndexConfig, may throw exception after format check
         *
         * @return IndexConfig
         * @throws ConfigException ConfigException
         */
        public IndexConfig build() throws ConfigException {
            // Parsing runs before check so JSON values pass through the same clamping; JSON keys
            // override earlier setter values, and JSON fields are appended after fields already
            // added with addField.
            parseJsonConfig();
            check();
            return new IndexConfig(mVersion, mMaxStorageSize, mMaxDocumentCount, mMaxPositionCount,
                mFieldConfigs);
        }

        /**
         * set json Config
         *
         * @param config Json String
         * @return builder class
         */
        public Builder setJsonConfig(String config) {
            this.mJsonConfig = config;
            return this;
        }

        /**
         * set max doc count, default is 200000
         *
         * @param documentCount max doc count
         * @return builder class
         */
        public Builder setMaxDocumentCount(int documentCount) {
            this.mMaxDocumentCount = documentCount;
            return this;
        }

        /**
         * set max storage space, max is 1% of total storage, default is 0.1%
         *
         * @param size storage space size
         * @return builder class
         */
        public Builder setMaxStorageSize(long size) {
            this.mMaxStorageSize = size;
            return this;
        }

        private void setMaxPositionCount(int maxPositionCount) {
            mMaxPositionCount = maxPositionCount;
        }

        /**
         * set the version of config
         *
         * @param version the version of config
         * @return builder class
         */
        public Builder setVersion(int version) {
            this.mVersion = version;
            return this;
        }

        /**
         * Order matters: the search and duplicate checks see only caller fields, identification
         * and checksum are appended afterwards, and checkFieldCount runs last so those appended
         * fields count toward the limit.
         */
        private void check() throws ConfigException {
            checkStorage();
            checkDocumentCount();
            checkPositionCount();
            checkDuplicatedFields();
            checkSearchFields();
            checkIdentification();
            checkChecksum();
            checkFieldCount();
        }

        /**
         * Duplicate names were already rejected, so at most one field named "checksum" exists; if
         * it differs from CHECKSUM_FIELD in any value the build fails, and if none exists the
         * shared static instance is appended.
         */
        private void checkChecksum() throws ConfigException {
            boolean found = false;
            for (FieldConfig field : mFieldConfigs) {
                String name = field.getName();
                if (!"checksum".equals(name)) {
                    continue;
                }
                if (CHECKSUM_FIELD.equals(field)) {
                    found = true;
                } else {
                    throw new ConfigException("Error Checksum field:" + field);
                }
                break;
            }
            if (!found) {
                mFieldConfigs.add(CHECKSUM_FIELD);
            }
        }

        private void checkDocumentCount() {
            // Clamps into the range 1 to 1000000: for example 1500000 becomes 1000000, while 0 or
            // -5 becomes 200000 and 500000 is kept.
            if (mMaxDocumentCount > 1000000) {
                Logger.w(TAG, "MaxDocumentCount ["
                    + mMaxDocumentCount + "] is larger than " + 1000000 + ", reset to max:"
                    + 1000000);
                mMaxDocumentCount = 1000000;
            } else if (mMaxDocumentCount <= 0) {
                Logger.w(TAG, "MaxDocumentCount [" + mMaxDocumentCount + "] is invalid, reset to default:"
                    + 200000);
                mMaxDocumentCount = 200000;
            }
        }

        private void checkDuplicatedFields() throws ConfigException {
            // Names are compared exactly, so fields differing only by letter case both pass.
            Set<String> singleSet = new HashSet<>(mFieldConfigs.size());
            for (FieldConfig field : mFieldConfigs) {
                String name = field.getName();
                if (singleSet.contains(name)) {
                    throw new ConfigException("Duplicated field:" + name);
                }
                singleSet.add(name);
            }
        }

        /**
         * limit max field count
         *
         * @throws ConfigException ConfigException
         */
        private void checkFieldCount() throws ConfigException {
            // Counted after the automatic fields are appended: 99 caller fields with neither
            // identification nor checksum give 101 and fail.
            if (mFieldConfigs.size() > 100) {
                throw new ConfigException("field count [" + mFieldConfigs.size()
                    + "] is larger than max [" + 100 + "]");
            }
        }

        private void checkIdentification() throws ConfigException {
            DataType identificationType = null;
            // Takes the type of the first field named "identification"; the duplicate check has
            // already ensured there is at most one.
            for (FieldConfig field : mFieldConfigs) {
                String name = field.getName();
                if ("identification".equals(name)) {
                    identificationType = field.getType();
                    break;
                }
            }
            if (identificationType == null) {
                // Default identification field: a stored, non-nullable string with no default
                // value and no tokenizers.
                FieldConfig fieldConfig = new FieldConfig("identification",
                    DataType.DATA_TYPE_STRING, false, true, false,
                    null, 0, null, null);
                mFieldConfigs.add(fieldConfig);
                identificationType = DataType.DATA_TYPE_STRING;
            }

            // Only string, long and int pass; a caller identification field of any other type
            // fails the build.
            switch (identificationType) {
                case DATA_TYPE_STRING:
                case DATA_TYPE_LONG:
                case DATA_TYPE_INT:
                    break;
                default:
                    throw new ConfigException("Error Identification type:" + identificationType
                        + ", only support:int long String");
            }
        }

        private void checkPositionCount() {
            // The index-level value only grows: a JSON maxPositionCount of 50 with fields of 30
            // and 80 ends at 80, while 100 with a field of 30 stays 100.
            for (FieldConfig field : mFieldConfigs) {
                int currentFieldMax = field.getMaxPositionCount();
                if (currentFieldMax > mMaxPositionCount) {
                    mMaxPositionCount = currentFieldMax;
                }
            }
        }

        private void checkSearchFields() throws ConfigException {
            boolean searchStored = false;
            // Stops at the first field with a non-empty tokenizer list; without one the build
            // fails, and the automatic fields added later never have tokenizers.
            for (int i = 0; i < mFieldConfigs.size() && !searchStored; i++) {
                FieldConfig field = mFieldConfigs.get(i);
                searchStored = !CollectionUtils.isEmpty(field.getTokenizers());
            }
            if (!searchStored) {
                throw new ConfigException("No search field");
            }
        }

        private void checkStorage() {
            // The cap is 1% and the default 0.1% of the value from StorageUtils.getTotalBytes2,
            // taken as float: a value of 64,000,000,000 gives a cap of about 640,000,000 and a
            // default of about 64,000,000, rounded by float precision and then truncated to long.
            float storage = StorageUtils.getTotalBytes2();
            long maxBytes = (long) (storage * 0.01F);
            if (mMaxStorageSize > maxBytes) {
                Logger.w(TAG, "MaxStorageSize [" + mMaxStorageSize + "] is larger than "
                    + maxBytes + ", reset to max:" + maxBytes);
                mMaxStorageSize = maxBytes;
            } else if (mMaxStorageSize <= 0) {
                long defaultBytes = (long) (storage * 0.001F);
                Logger.w(TAG, "MaxStorageSize [" + mMaxStorageSize + "] is invalid, reset to default:"
                    + defaultBytes);
                mMaxStorageSize = defaultBytes;
            }
        }

        private void parseJsonConfig() throws ConfigException {
            // With no JSON, only the values given through setters and addField are used.
            if (TextUtils.isEmpty(mJsonConfig)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(mJsonConfig);
                // Absent keys leave the builder's current values unchanged; maxPositionCount can
                // be set only here, because its setter is private.
                if (jsonObject.has("version")) {
                    setVersion(jsonObject.getInt("version"));
                }

                if (jsonObject.has("maxStorageSize")) {
                    setMaxStorageSize(jsonObject.getLong("maxStorageSize"));
                }

                if (jsonObject.has("maxDocumentCount")) {
                    setMaxDocumentCount(jsonObject.getInt("maxDocumentCount"));
                }

                if (jsonObject.has("maxPositionCount")) {
                    setMaxPositionCount(jsonObject.getInt("maxPositionCount"));
                }

                if (jsonObject.has("fields")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("fields");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is read as a string and fully built and checked by
                        // FieldConfig.Builder; a ConfigException from that build propagates as is,
                        // while JSON errors are wrapped below.
                        FieldConfig config = new FieldConfig.Builder().setJsonConfig(jsonArray.getString(i)).build();
                        addField(config);
                    }
                }
            } catch (JSONException e) {
                throw new ConfigException(e);
            }
        }
    }
}
