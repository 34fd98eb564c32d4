/*
 * Holds one media item's description and carries it between processes as a Parcelable. The
 * description covers a local Uri, a numeric media type, track, artist and album names, MIME type,
 * file name and suffix, file length, source app and start position. Setters fill the fields,
 * writeToParcel flattens them, and CREATOR rebuilds them through the Parcel constructor; both
 * sides move the same eleven values in the same order. clear returns an instance to the values the
 * field initializers give, so one object can be reused for another item.
 */
package com.oplus.cast.service.sdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaSource implements Parcelable {
    /**
     * Parcel readers use this to rebuild instances; newArray only allocates an array of nulls of
     * the requested length.
     */
    public static final Parcelable.Creator<MediaSource> CREATOR = new Parcelable.Creator<MediaSource>() {

        @Override // android.os.Parcelable.Creator
        public MediaSource createFromParcel(Parcel parcel) {
            return new MediaSource(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public MediaSource[] newArray(int i) {
            return new MediaSource[i];
        }
    };
    /**
     * These are the values mMediaType takes. MEDIA_TYPE_NONE (-1) is both the initial value and
     * what clear restores.
     */
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_NONE = -1;
    public static final int MEDIA_TYPE_VIDEO = 3;
    /**
     * Nothing in this class checks mSourceApp against these strings; setSourceApp accepts any
     * value, null included.
     */
    public static final String SOURCE_APP_GALLERY = "gallery";
    public static final String SOURCE_APP_VIDEO = "video";
    private static final String TAG = "MediaSource";
    private String mAlbumName = null;
    private String mArtistName = null;
    private String mFileName = null;
    private String mFileSuffix = null;
    private Uri mLocalSourceUri = null;
    private long mMediaFileLength = 0;
    private int mMediaType = -1;
    private String mMimeType = null;
    private String mSourceApp = null;
    private int mStartPosition = 0;
    private String mTrackName = null;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public MediaSource() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: Uri, type int, six strings, length long,
     * source-app string, start int. If one side's order changes without the other, every later
     * value shifts. For example, the long would be read from where an int was written.
     */
    public MediaSource(Parcel parcel) {
        // Passing Uri's class loader lets the parcelable be resolved, and a null Uri written by
        // writeParcelable comes back as null.
        this.mLocalSourceUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.mMediaType = parcel.readInt();
        this.mTrackName = parcel.readString();
        this.mArtistName = parcel.readString();
        this.mAlbumName = parcel.readString();
        this.mMimeType = parcel.readString();
        this.mFileName = parcel.readString();
        this.mFileSuffix = parcel.readString();
        this.mMediaFileLength = parcel.readLong();
        this.mSourceApp = parcel.readString();
        this.mStartPosition = parcel.readInt();
    }

    public Uri getLocalSourceUri() {
        return this.mLocalSourceUri;
    }

    public void setLocalSourceUri(Uri uri) {
        this.mLocalSourceUri = uri;
    }

    public int getMediaType() {
        return this.mMediaType;
    }

    public void setMediaType(int i) {
        this.mMediaType = i;
    }

    public String getTrackName() {
        return this.mTrackName;
    }

    public void setTrackName(String str) {
        this.mTrackName = str;
    }

    public String getArtistName() {
        return this.mArtistName;
    }

    public void setArtistName(String str) {
        this.mArtistName = str;
    }

    public String getAlbumName() {
        return this.mAlbumName;
    }

    public void setAlbumName(String str) {
        this.mAlbumName = str;
    }

    public String getMimeType() {
        return this.mMimeType;
    }

    public void setMimeType(String str) {
        this.mMimeType = str;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String str) {
        this.mFileName = str;
    }

    public String getFileSuffix() {
        return this.mFileSuffix;
    }

    public void setFileSuffix(String str) {
        this.mFileSuffix = str;
    }

    public long getMediaFileLength() {
        return this.mMediaFileLength;
    }

    public void setMediaFileLength(long j) {
        this.mMediaFileLength = j;
    }

    public String getSourceApp() {
        return this.mSourceApp;
    }

    public void setSourceApp(String str) {
        this.mSourceApp = str;
    }

    public int getStartPosition() {
        return this.mStartPosition;
    }

    public void setStartPosition(int i) {
        this.mStartPosition = i;
    }

    @Override
    public String toString() {
        // Only the Uri and media type appear. A fresh object prints "localSourceUri = null,
        // mediaType = -1", and names and file details are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("localSourceUri = ");
        sb.append(this.mLocalSourceUri);
        sb.append(", mediaType = ");
        sb.append(this.mMediaType);
        return sb.toString();
    }

    /**
     * Must reset every field to its initializer value. A field added to the class but not here
     * would carry over into the next item when the object is reused.
     */
    public void clear() {
        this.mLocalSourceUri = null;
        this.mMediaType = -1;
        this.mTrackName = null;
        this.mArtistName = null;
        this.mAlbumName = null;
        this.mMimeType = null;
        this.mFileName = null;
        this.mFileSuffix = null;
        this.mMediaFileLength = 0;
        this.mSourceApp = null;
        this.mStartPosition = 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.mLocalSourceUri, i);
        parcel.writeInt(this.mMediaType);
        parcel.writeString(this.mTrackName);
        parcel.writeString(this.mArtistName);
        parcel.writeString(this.mAlbumName);
        parcel.writeString(this.mMimeType);
        parcel.writeString(this.mFileName);
        parcel.writeString(this.mFileSuffix);
        parcel.writeLong(this.mMediaFileLength);
        parcel.writeString(this.mSourceApp);
        parcel.writeInt(this.mStartPosition);
    }
}
