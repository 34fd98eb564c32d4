package com.oplus.dmp.sdk.index.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.tokenizer.IRemoteTokenizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.RemoteTokenizerFactory;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CollectionUtils;
import com.oplus.dmp.sdk.common.utils.StringUtils;
import com.oplus.dmp.sdk.index.IndexProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * index field config
 * tokenizers is requirement to search
 */
@SuppressWarnings("PMD.TooManyFields")
public class FieldConfig {
    private final String mName;
    private final DataType mType;
    private final boolean mNullable;
    private final Object mDefaultValue;
    private final boolean mStored;
    private final boolean mStoreDocValue;
    private final int mMaxPositionCount;
    private List<IRemoteTokenizer> mTokenizers;
    private List<Parser> mParsers;

    /**
     * constructor
     *
     * @param name          field name
     * @param type          data type
     * @param nullable      whether the field can be null
     * @param stored        whether store the origin field value
     * @param storeDocValue whether store the doc value
     * @param defaultValue  default value
     * @param maxPosition   max position count
     * @param tokenizerList tokenizer list
     * @param parserList    parser list
     */
    public FieldConfig(String name, DataType type,
        boolean nullable, boolean stored, boolean storeDocValue, Object defaultValue,
        int maxPosition, List<IRemoteTokenizer> tokenizerList, List<Parser> parserList) {
        mName = name;
        mType = type;
        mNullable = nullable;
        mDefaultValue = defaultValue;
        mStored = stored;
        mStoreDocValue = storeDocValue;
        mMaxPositionCount = maxPosition;
        mTokenizers = tokenizerList;
        mParsers = parserList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FieldConfig that = (FieldConfig) obj;
        // Tokenizer and parser lists are compared with CollectionUtils.isEqualOrBothEmpty, while
        // every other member needs an exact match. For the default value that means the boxed
        // class must match too, so 0 and 0L differ.
        return mStored == that.mStored && mStoreDocValue == that.mStoreDocValue && mNullable == that.mNullable
            && Objects.equals(mDefaultValue, that.mDefaultValue) && Objects.equals(mName, that.mName)
            && mType == that.mType && mMaxPositionCount == that.mMaxPositionCount
            && CollectionUtils.isEqualOrBothEmpty(mTokenizers, that.mTokenizers)
            && CollectionUtils.isEqualOrBothEmpty(mParsers, that.mParsers);
    }

    /**
     * get default value
     *
     * @return default value
     */
    public Object getDefaultValue() {
        return mDefaultValue;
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
     * get field name
     *
     * @return field name
     */
    public String getName() {
        return mName;
    }

    /**
     * get parser list
     *
     * @return parser list
     */
    public List<Parser> getParsers() {
        return mParsers;
    }

    /**
     * get tokenizer list
     *
     * @return tokenizer list
     */
    public List<IRemoteTokenizer> getTokenizers() {
        return mTokenizers;
    }

    /**
     * get data type
     *
     * @return data type
     */
    public DataType getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mType, mNullable, mDefaultValue, mStored, mStoreDocValue,
            mMaxPositionCount, CollectionUtils.isEmpty(mTokenizers) ? null : mTokenizers,
            CollectionUtils.isEmpty(mParsers) ? null : mParsers);
    }

    /**
     * check nullable
     *
     * @return true means nullable
     */
    public boolean isNullable() {
        return mNullable;
    }

    /**
     * check searched
     *
     * @return true means searched(tokenizer list is not empty)
     */
    public boolean isSearched() {
        // A field is searchable exactly when it has at least one tokenizer. Parsers alone never
        // make it searchable, and check() rejects parsers without tokenizers anyway.
        return !CollectionUtils.isEmpty(mTokenizers);
    }

    /**
     * check store doc value
     *
     * @return true means persisting doc value
     */
    public boolean isStoreDocValue() {
        return mStoreDocValue;
    }

    /**
     * check stored
     *
     * @return true means persisting origin field value
     */
    public boolean isStored() {
        return mStored;
    }

    /**
     * get config json String
     *
     * @return config json String
     * @throws JSONException JSONException
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", mName);
        // build() rejects a null type, so a builder-made config always has a type here. A config
        // made straight through the constructor with a null type fails on this line.
        jsonObject.put("type", mType.getName());
        jsonObject.put("nullable", mNullable);
        // The default is written as text for its data type. Builder.parseJsonConfig reads it back
        // with StringUtils.parseValue using the same "type" entry, so the two must stay paired.
        jsonObject.put("defaultValue", StringUtils.valueToString(mType, mDefaultValue));
        jsonObject.put("stored", mStored);
        jsonObject.put("storeDocValue", mStoreDocValue);
        jsonObject.put("maxPositionCount", mMaxPositionCount);
        // Tokenizers are written only when present, and parsers only inside that branch. This
        // mirrors parseJsonConfig, which reads "parsers" and "maxPositionCount" only when
        // "tokenizers" exists.
        if (!CollectionUtils.isEmpty(mTokenizers)) {
            JSONArray jsonArray = new JSONArray();
            for (IRemoteTokenizer tokenizer : mTokenizers) {
                // Only the tokenizer name is kept. Reading it back builds a fresh tokenizer
                // through RemoteTokenizerFactory.create.
                jsonArray.put(tokenizer.getName());
            }
            jsonObject.put("tokenizers", jsonArray);
            if (!CollectionUtils.isEmpty(mParsers)) {
                JSONArray jsonArray1 = new JSONArray();
                for (Parser parser : mParsers) {
                    jsonArray1.put(parser.getName());
                }
                jsonObject.put("parsers", jsonArray1);
            }
        }
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // The default value's class is printed because check() matches it by exact boxed type; an
        // Integer where a Long is needed shows up here.
        return "FieldConfig{" + "mName=" + mName + ", mType=" + mType + ", mNullable=" + mNullable + ", mDefaultValue["
            + (mDefaultValue == null ? null : mDefaultValue.getClass()) + "]=" + mDefaultValue
            + ", mStored=" + mStored + ", mStoreDocValue=" + mStoreDocValue
            + ", mMaxPositionCount=" + mMaxPositionCount
            + ", mTokenizers=" + mTokenizers + ", mParsers=" + mParsers + "}";
    }

    /**
     * builder for FieldConfig
     */
    @SuppressWarnings("PMD.ExcessivePublicCount")
    public static class Builder {
        private String mName;
        private DataType mType;
        private boolean mNullable;
        private Object mDefaultValue;
        private boolean mStored;
        private boolean mStoreDocValue;
        private int mMaxPositionCount;
        private List<IRemoteTokenizer> mTokenizers;
        private List<Parser> mParsers;
        private String mJsonConfig;

        /**
         * method for builder to build FieldConfig, may throw exception after format check
         *
         * @return FieldConfig
         * @throws ConfigException ConfigException
         */
        public FieldConfig build() throws ConfigException {
            // JSON is applied first so its entries overwrite values from setters, and check() then
            // validates the merged state. With a non-empty JSON config, setDefaultValue is always
            // called, so any earlier default is replaced even when the JSON has no "defaultValue".
            parseJsonConfig();
            check();
            return new FieldConfig(mName, mType, mNullable, mStored, mStoreDocValue,
                mDefaultValue, mMaxPositionCount, mTokenizers, mParsers);
        }

        /**
         * set default value, the value type should be compatible with data type
         *
         * @param defaultValue default value
         * @return Builder instance
         */
        public Builder setDefaultValue(Object defaultValue) {
            mDefaultValue = defaultValue;
            return this;
        }

        /**
         * set Json description, for field parameters check and transform
         *
         * @param config Json string
         * @return Builder instance
         */
        public Builder setJsonConfig(String config) {
            this.mJsonConfig = config;
            return this;
        }

        /**
         * set max position count, valid only if tokenizers is not empty
         *
         * @param maxPosition max position count
         * @return Builder instance
         */
        public Builder setMaxPositionCount(int maxPosition) {
            mMaxPositionCount = maxPosition;
            return this;
        }

        /**
         * set field name, cannot be empty, not support build-in name, ignorable for IdentificationBuilder
         *
         * @param name field name
         * @return Builder instance
         */
        public Builder setName(String name) {
            mName = name;
            return this;
        }

        /**
         * set whether doc value of this field can be empty
         *
         * @return Builder instance
         */
        public Builder setNullable() {
            mNullable = true;
            return this;
        }

        /**
         * set searched with the tokenizer list(only support String/Enum_String)
         *
         * @param tokenizerList tokenizer list
         * @return Builder instance
         */
        public Builder setSearched(List<IRemoteTokenizer> tokenizerList) {
            // This resets the parser list to null, dropping parsers passed in an earlier
            // two-argument call.
            return setSearched(tokenizerList, null);
        }

        /**
         * set whether store doc value, true means persisting doc value
         *
         * @return Builder instance
         */
        public Builder setStoreDocValue() {
            mStoreDocValue = true;
            return this;
        }

        /**
         * set whether store the origin field value, true means persisting the field value
         *
         * @return Builder instance
         */
        public Builder setStored() {
            mStored = true;
            return this;
        }

        /**
         * set data type, please see DataType
         *
         * @param type data type
         * @return Builder instance
         */
        public Builder setType(DataType type) {
            mType = type;
            return this;
        }

        /**
         * set searched with the tokenizer list and parser list(only support String/Enum_String)
         *
         * @param tokenizerList tokenizer list
         * @param parserList    parser list
         * @return Builder instance
         */
        public Builder setSearched(List<IRemoteTokenizer> tokenizerList, List<Parser> parserList) {
            mTokenizers = tokenizerList;
            mParsers = parserList;
            return this;
        }

        private void check() throws ConfigException {
            // This must run first: the checks below call methods on mName and mType.
            if (TextUtils.isEmpty(mName) || mType == null) {
                throw new ConfigException("field name or data type is empty");
            }
            // The prefix test ignores case, so "DMP_x" and "Dmp" are rejected. The reserved-name
            // test below is case-sensitive.
            String fieldName = mName.toLowerCase();
            if (fieldName.startsWith("dmp")) {
                throw new ConfigException("field name [" + mName + "] should not be start with:"
                    + "dmp");
            }
            List<String> reserved = IndexProtocol.CONFIG_RESERVED_FIELDS;
            if (reserved.contains(mName)) {
                throw new ConfigException("field name [" + mName + "] should not be reserved names:" + reserved);
            }

            // A null default always passes. Otherwise the boxed class must match the type exactly,
            // e.g. a DATA_TYPE_LONG field needs 5L, not 5.
            if (!checkDataType(mDefaultValue, true)) {
                throw new ConfigException("default doc value type:" + mDefaultValue.getClass()
                    + ", required:" + mType.getName());
            }
            // Every field must have at least one effect: stored, doc value, or searchable.
            if (!mStored && !mStoreDocValue && CollectionUtils.isEmpty(mTokenizers)) {
                throw new ConfigException("stored, storeDocValue and tokenizers are false/empty");
            }
            // Without tokenizers the count must be 0 or less; with tokenizers it must be 0 or
            // more. Zero is accepted either way.
            if (CollectionUtils.isEmpty(mTokenizers)) {
                if (mMaxPositionCount > 0) {
                    throw new ConfigException("MaxPositionCount is valid only if tokenizers is not empty");
                }
            } else {
                if (mMaxPositionCount < 0) {
                    throw new ConfigException("MaxPositionCount should be >= 0, current:" + mMaxPositionCount);
                }
            }

            if (CollectionUtils.isEmpty(mTokenizers) && !CollectionUtils.isEmpty(mParsers)) {
                throw new ConfigException("parsers is valid only if tokenizers is not empty");
            }
            if (!CollectionUtils.isEmpty(mTokenizers)) {
                // Only text can be tokenized, so searchable fields are limited to the two string
                // types.
                if (!DataType.DATA_TYPE_STRING.equals(mType) && !DataType.DATA_TYPE_ENUM_STRING.equals(mType)) {
                    throw new ConfigException("data type should be string or enum_string if tokenizers is not empty");
                }
            }
        }

        /**
         * This is an exact instanceof match with no widening or conversion, and any unlisted type
         * gives false. mType must be non-null, which check() ensures before calling it.
         */
        private boolean checkDataType(Object obj, boolean ignoreNull) {
            boolean ret;
            if (obj == null) {
                return ignoreNull;
            }
            switch (mType) {
                case DATA_TYPE_BOOL :
                    ret = obj instanceof Boolean;
                    break;
                case DATA_TYPE_BYTE :
                    ret = obj instanceof Byte;
                    break;
                case DATA_TYPE_SHORT :
                    ret = obj instanceof Short;
                    break;
                case DATA_TYPE_INT :
                    ret = obj instanceof Integer;
                    break;
                case DATA_TYPE_LONG :
                    ret = obj instanceof Long;
                    break;
                case DATA_TYPE_FLOAT :
                    ret = obj instanceof Float;
                    break;
                case DATA_TYPE_DOUBLE :
                    ret = obj instanceof Double;
                    break;
                case DATA_TYPE_BYTES :
                    ret = obj instanceof byte[];
                    break;
                case DATA_TYPE_STRING :
                case DATA_TYPE_ENUM_STRING:
                    ret = obj instanceof String;
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }

        private void parseJsonConfig() throws ConfigException {
            // A null or empty config leaves all setter values untouched.
            if (mJsonConfig == null || mJsonConfig.length() == 0) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(mJsonConfig);
                if (jsonObject.has("name")) {
                    setName(jsonObject.getString("name"));
                }
                // The default is parsed with the type from this JSON. If "type" is absent,
                // parseValue gets the type set earlier through setType.
                DataType type = mType;
                if (jsonObject.has("type")) {
                    type = DataType.fromValue(jsonObject.getString("type"));
                    setType(type);
                }

                // The boolean entries can only switch a flag on. A JSON false never clears a flag
                // already set by a setter.
                if (jsonObject.optBoolean("nullable", false)) {
                    setNullable();
                }

                setDefaultValue(StringUtils.parseValue(type, jsonObject.optString("defaultValue", null)));

                if (jsonObject.optBoolean("stored", false)) {
                    setStored();
                }

                if (jsonObject.optBoolean("storeDocValue", false)) {
                    setStoreDocValue();
                }

                // Tokenizers, parsers and the max position count are set together here. This
                // replaces any lists from setSearched and resets the count to 0 when
                // "maxPositionCount" is missing.
                if (jsonObject.has("tokenizers")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("tokenizers");
                    List<IRemoteTokenizer> tokenizerList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tokenizerList.add(RemoteTokenizerFactory.create(jsonArray.getString(i)));
                    }
                    List<Parser> parserList = new ArrayList<>();
                    if (jsonObject.has("parsers")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("parsers");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            parserList.add(Parser.fromValue(jsonArray1.getString(i)));
                        }
                    }
                    setSearched(tokenizerList, parserList);
                    setMaxPositionCount(jsonObject.optInt("maxPositionCount", 0));
                }
            } catch (JSONException | ParseException e) {
                throw new ConfigException(e);
            }
        }
    }

    /**
     * builder for identification field
     * name is fixed to identification, stored is set
     */
    public static class IdentificationBuilder extends Builder {
        private static final String TAG = "IdentificationBuilder";

        /**
         * The name is set through super because this class's setName ignores its argument. Stored
         * is forced on so the field always persists its value.
         */
        public IdentificationBuilder() {
            super.setName("identification");
            super.setStored();
        }

        /**
         * This also catches the setName call inside parseJsonConfig, so a JSON "name" cannot
         * rename this field. Any name other than "identification" is logged and dropped, and the
         * builder is still returned for chaining.
         */
        @Override
        public Builder setName(String name) {
            if (!"identification".equals(name)) {
                Logger.e(TAG, "invalid identification name:" + name);
            }
            return this;
        }
    }
}
