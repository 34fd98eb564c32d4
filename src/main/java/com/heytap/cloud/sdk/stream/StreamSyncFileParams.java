/*
 * Carries the description and outcome of one file in a stream sync as a Parcelable so it can cross
 * process boundaries. Its fields cover module, local and cache paths, size, id, priority, MD5,
 * space id, URIs, the result, and HTTP and service codes. Callers fill it through one of the two
 * field constructors or through the setters. writeToParcel flattens fourteen fields, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. The sub-error
 * code, force, scene type, group id and ssoid live only on the local object and are not written to
 * the parcel.
 */
package com.heytap.cloud.sdk.stream;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StreamSyncFileParams implements Parcelable {

    private String mModuleName;
    private String mFilePath;
    private String mCachePath;
    private long mSize = 0;
    private String mFileId;
    private int mPriority = -1;
    private int mResult = 0;

    /**
     * The HTTP and service codes travel in the parcel, but the sub-error code does not, so a copy
     * rebuilt from a Parcel reports it as 0.
     */
    private int mhttpCode;
    private int mServiceCode;
    private int mSubErrorCode;

    private String mFileMD5;
    private String mExtraInfo;
    private String mSpaceId;
    /**
     * Not parceled, so an object created from a Parcel has force 0 whatever the sender set.
     */
    private int force;
    /**
     * The empty default also applies to objects read from a Parcel, because field initializers run
     * before the Parcel constructor body; setSceneType can still store null, which getSceneType
     * maps back to an empty string.
     */
    private String sceneType = "";

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * groupid and ssoid are set only through their setters and are never parceled, so they are
     * null on the receiving side.
     */
    private String groupid;
    private String ssoid;


    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }


    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
    private Uri mFileUri;
    private Uri mCacheUri;
    /**
     * Leaves mhttpCode, mServiceCode and mSubErrorCode at 0, so a result built here reports zero
     * codes unless the setters are called afterwards.
     */
    public StreamSyncFileParams(String moduleName, String filePath, String cachePath, long size,
                                String fileId, int priority, int result, String fileMd5, String extraInfo,
                                String spaceId,Uri fileUri,Uri cacheUri){
        this.mModuleName = moduleName;
        this.mFilePath = filePath;
        this.mCachePath = cachePath;
        this.mSize = size;
        this.mFileId = fileId;
        this.mPriority = priority;
        this.mResult = result;
        this.mFileMD5 = fileMd5;
        this.mExtraInfo = extraInfo;
        this.mSpaceId = spaceId;
        this.mFileUri  = fileUri;
        this.mCacheUri = cacheUri;
    }

    /**
     * Same as the shorter constructor plus the two codes; note the argument order puts fileMd5
     * before extraInfo, while the parcel stores extraInfo first.
     */
    public StreamSyncFileParams(String moduleName, String filePath, String cachePath, long size,
                                String fileId, int priority, int result, String fileMd5, String extraInfo,
                                String spaceId,Uri fileUri,Uri cacheUri,int mhttpCode,int mServiceCode){
        this.mModuleName = moduleName;
        this.mFilePath = filePath;
        this.mCachePath = cachePath;
        this.mSize = size;
        this.mFileId = fileId;
        this.mPriority = priority;
        this.mResult = result;
        this.mFileMD5 = fileMd5;
        this.mExtraInfo = extraInfo;
        this.mSpaceId = spaceId;
        this.mFileUri  = fileUri;
        this.mCacheUri = cacheUri;
        this.mhttpCode  = mhttpCode;
        this.mServiceCode = mServiceCode;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public Uri getCacheUri() {
        return mCacheUri;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Uri getFileUri() {
        return mFileUri;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getResult() {
        return mResult;
    }

    public long getSize() {
        return mSize;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public void setCachePath(String mCachePath) {
        this.mCachePath = mCachePath;
    }

    public void setCacheUri(Uri mCacheUri) {
        this.mCacheUri = mCacheUri;
    }

    public void setExtraInfo(String mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public void setFileMD5(String mFileMD5) {
        this.mFileMD5 = mFileMD5;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setFileUri(Uri mFileUri) {
        this.mFileUri = mFileUri;
    }

    public void setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public void setSpaceId(String spaceId) {
        this.mSpaceId = spaceId;
    }

    public int gethttpCode() {
        return mhttpCode;
    }

    public void sethttpCode(int mhttpCode) {
        this.mhttpCode = mhttpCode;
    }

    public int getServiceCode() {
        return mServiceCode;
    }

    public void setServiceCode(int mServiceCode) {
        this.mServiceCode = mServiceCode;
    }

    public int getSubErrorCode() {
        return mSubErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.mSubErrorCode = subErrorCode;
    }

    @Override
    public String toString() {
        // Fields whose value is null print as the text null; spaceId, both URIs, the sub-error
        // code and the unparceled fields are left out of this text.
        StringBuffer sb = new StringBuffer();
        sb.append("moduleName:")
                .append(mModuleName)
                .append(" mFilePath:")
                .append(mFilePath)
                .append(" mCachePath:")
                .append(mCachePath)
                .append(" mSize:")
                .append(mSize)
                .append(" mFileId:")
                .append(mFileId)
                .append(" mPriority:")
                .append(mPriority)
                .append(" mResult:")
                .append(mResult)
                .append(" mFileMD5:")
                .append(mFileMD5)
                .append(" mExtraInfo:")
                .append(mExtraInfo)
                .append(" mhttpCode:")
                .append(mhttpCode)
                .append(" mServiceCode:")
                .append(mServiceCode);

        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor reads the same fourteen
        // values in the same sequence, with extraInfo before fileMD5. Changing the order, or
        // adding or dropping a field on one side only, shifts every later read, so both methods
        // must change together.
        dest.writeString(mModuleName);
        dest.writeString(mFilePath);
        dest.writeString(mCachePath);
        dest.writeLong(mSize);
        dest.writeString(mFileId);
        dest.writeInt(mPriority);
        dest.writeInt(mResult);
        dest.writeString(mExtraInfo);
        dest.writeString(mFileMD5);
        dest.writeString(mSpaceId);
        // writeParcelable also handles a null Uri, which is read back as null.
        dest.writeParcelable(mFileUri, flags);
        dest.writeParcelable(mCacheUri, flags);
        dest.writeInt(mhttpCode);
        dest.writeInt(mServiceCode);
    }

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel hands the
     * Parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator<StreamSyncFileParams> CREATOR = new Creator() {


        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public StreamSyncFileParams createFromParcel(Parcel source) {
            return new StreamSyncFileParams(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public StreamSyncFileParams[] newArray(int size) {
            return new StreamSyncFileParams[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly; fields not read here keep their initializer values,
     * such as 0 for force and an empty sceneType.
     */
    public StreamSyncFileParams(Parcel source){
        mModuleName = source.readString();
        mFilePath = source.readString();
        mCachePath = source.readString();
        mSize = source.readLong();
        mFileId = source.readString();
        mPriority = source.readInt();
        mResult = source.readInt();
        mExtraInfo = source.readString();
        mFileMD5 = source.readString();
        mSpaceId = source.readString();
        // Uri's own class loader is enough to locate its creator; a null written by
        // writeParcelable comes back as null.
        mFileUri = source.readParcelable(Uri.class.getClassLoader());
        mCacheUri = source.readParcelable(Uri.class.getClassLoader());
        mhttpCode = source.readInt();
        mServiceCode = source.readInt();
    }

    public String getSceneType() {
        // Never returns null, even after setSceneType(null).
        return sceneType == null ? "" : sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
