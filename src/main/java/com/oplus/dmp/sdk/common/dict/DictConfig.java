/*
 * Describes one dictionary file: its name, file name and folder, content and element types,
 * digest, location and cache flag. Instances come from the Builder or the constructors, and the
 * SerializedName keys define the JSON form that toString writes. The static init methods let the
 * Builder set private fields directly. getFullFilePath joins the folder and the file name.
 * Equality covers the identity fields but not the location type or the cache flag.
 */
package com.oplus.dmp.sdk.common.dict;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.io.File;
import java.util.Objects;

@Keep
public class DictConfig {
    @SerializedName("DictName")
    private String mDictName;

    @SerializedName("DictFileName")
    private String mDictFileName;

    @SerializedName("DictFileFolderPath")
    private String mDictFileFolderPath;

    @SerializedName("DictType")
    private DictType mDictType;

    @SerializedName("ElemType")
    private ElemType mElemType = ElemType.STRING;

    /**
     * Gson only honours Expose when built with excludeFieldsWithoutExposeAnnotation; the default
     * Gson in toString still writes this field and mIsCache.
     */
    @Expose(deserialize = false, serialize = false)
    private FileLocationType mFileLocationType = FileLocationType.SYSTEM_FILE;

    @Expose(deserialize = false, serialize = false)
    private boolean mIsCache = true;

    /**
     * Digest of the file contents, serialized under the key Md5; the dictionary manager fills it
     * with an MD5 hex string for the files it writes.
     */
    @SerializedName("Md5")
    private String mDigest;

    public enum ElemType {
        @SerializedName("string")
        STRING
    }

    public enum DictType {
        @SerializedName("PlaintextKv")
        PLAINTEXT_KV,
        @SerializedName("PlaintextHashSet")
        PLAINTEXT_HASH_SET
    }

    public enum FileLocationType {
        ASSETS,
        SYSTEM_FILE
    }

    /**
     * Field initializers still apply here, so a no-argument instance starts as a STRING,
     * SYSTEM_FILE, cached config whose strings and dict type are null.
     */
    public DictConfig() {}

    @NonNull
    @Override
    public String toString() {
        // A new default Gson is made on each call; keys follow the SerializedName annotations, and
        // fields without one are written under their Java names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getDictFileFolderPath() {
        return mDictFileFolderPath;
    }

    public String getDictFileName() {
        return mDictFileName;
    }

    public String getDictName() {
        return mDictName;
    }

    public DictType getDictType() {
        return mDictType;
    }

    public String getDigest() {
        return mDigest;
    }

    public ElemType getElemType() {
        return mElemType;
    }

    public FileLocationType getFileLocationType() {
        return mFileLocationType;
    }

    public void setDictFileFolderPath(String dictFileFolderPath) {
        this.mDictFileFolderPath = dictFileFolderPath;
    }

    public void setDictFileName(String dictFileName) {
        this.mDictFileName = dictFileName;
    }

    public void setDictName(String dictName) {
        this.mDictName = dictName;
    }

    public void setDictType(DictType dictType) {
        this.mDictType = dictType;
    }

    public void setDigest(String digest) {
        this.mDigest = digest;
    }

    public void setElemType(ElemType elemType) {
        this.mElemType = elemType;
    }


    /**
     * These static setters write the private fields directly, with no validation, and
     * Builder.build uses them to fill a new instance.
     */
    public static void initFileLocationType(DictConfig config, FileLocationType value){
        config.mFileLocationType = value;
    }

    public static void initCache(DictConfig config, boolean value){
        config.mIsCache = value;
    }

    public static void initElemType(DictConfig config, ElemType value){
        config.mElemType = value;
    }

    public static void initDictType(DictConfig config, DictType value){
        config.mDictType = value;
    }

    public static void initDictFileName(DictConfig config, String value){
        config.mDictFileName = value;
    }

    public static void initDictFileFolderPath(DictConfig config, String value){
        config.mDictFileFolderPath = value;
    }

    public static void initDigest(DictConfig config, String value){
        config.mDigest = value;
    }

    public static void initDictName(DictConfig config, String value){
        config.mDictName = value;
    }

    /**
     * Blank parts are first replaced by "" in the object itself, so this getter changes state. If
     * both parts are blank it throws with code 8. A folder that ends in a separator is joined
     * directly: "/d/" and "a.txt" give "/d/a.txt", and "/d" gives the same through File.separator.
     * A blank folder with "a.txt" gives a leading separator, "/a.txt" on Android.
     */
    public String getFullFilePath() {
        if (StringUtils.isBlank(mDictFileFolderPath)) {
            mDictFileFolderPath = "";
        }
        if (StringUtils.isBlank(mDictFileName)) {
            mDictFileName = "";
        }
        if (StringUtils.isBlank(mDictFileFolderPath) && StringUtils.isBlank(mDictFileName)) {
            throw new IllegalArgumentException("file path is empty",8);
        }
        if (mDictFileFolderPath.endsWith("/") || mDictFileFolderPath.endsWith(File.separator)) {
            return mDictFileFolderPath + mDictFileName;
        }
        return mDictFileFolderPath + File.separator + mDictFileName;
    }

    public boolean isCache() {
        return mIsCache;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain DictConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DictConfig that = (DictConfig) o;
        // Location type and cache flag are left out, so two configs that differ only there are
        // equal and share a hash code.
        return Objects.equals(mDictName, that.mDictName)
                && Objects.equals(mDictFileName, that.mDictFileName)
                && Objects.equals(mDictFileFolderPath, that.mDictFileFolderPath)
                && mDictType == that.mDictType && mElemType == that.mElemType
                && Objects.equals(mDigest, that.mDigest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDictName, mDictFileName, mDictFileFolderPath, mDictType, mElemType,
                mDigest);
    }

    /**
     * Defaults differ from the no-argument constructor: here the dict type starts as
     * PLAINTEXT_HASH_SET rather than null.
     */
    public static class Builder {
        private String mDictName;
        private String mDictFileName;
        private String mDictFileFolderPath;
        private DictType mDictType = DictType.PLAINTEXT_HASH_SET;
        private ElemType mElemType = ElemType.STRING;
        private FileLocationType mFileLocationType = FileLocationType.SYSTEM_FILE;
        private String mMd5;
        private boolean mIsCache = true;

        /**
         * Only the dictionary name is checked, throwing with code 7 when it is blank; the file
         * name, folder and digest may be left unset.
         */
        public DictConfig build() {
            if (StringUtils.isBlank(mDictName)) {
                throw new IllegalArgumentException("mDictName is null",7);
            }

            DictConfig info = new DictConfig();
            initDictName(info, mDictName);
            initDictFileName(info, mDictFileName);
            initDictFileFolderPath(info, mDictFileFolderPath);
            initDictType(info, mDictType);
            initElemType(info, mElemType);
            initDigest(info, mMd5);
            initFileLocationType(info, mFileLocationType);
            initCache(info, mIsCache);
            return info;
        }

        public Builder setDictFileFolderPath(String dictFileFolderPath) {
            this.mDictFileFolderPath = dictFileFolderPath;
            return this;
        }

        public Builder setDictFileName(String dictFileName) {
            this.mDictFileName = dictFileName;
            return this;
        }

        public Builder setDictName(String dictName) {
            this.mDictName = dictName;
            return this;
        }

        public Builder setDictType(DictType dictType) {
            this.mDictType = dictType;
            return this;
        }

        public Builder setElemType(ElemType elemType) {
            this.mElemType = elemType;
            return this;
        }

        public Builder setFileLocationType(FileLocationType fileLocationType) {
            this.mFileLocationType = fileLocationType;
            return this;
        }

        public Builder setCache(boolean isCache) {
            this.mIsCache = isCache;
            return this;
        }

        public Builder setMd5(String md5) {
            this.mMd5 = md5;
            return this;
        }
    }

    /**
     * Neither convenience constructor sets the folder path, so it stays null until it is set; the
     * location and cache flag keep their field defaults.
     */
    public DictConfig(String dictName, String dictFileName,
            DictType dictType , ElemType elemType, String digest) {
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mElemType = elemType;
        this.mDigest = digest;
        this.mDictName = dictName;
    }

    /**
     * The element type keeps its STRING default here.
     */
    public DictConfig(String dictName, String dictFileName,
            DictType dictType , String digest) {
        this.mDictName = dictName;
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mDigest = digest;
    }
}
