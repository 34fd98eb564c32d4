/*
 * Carries the metadata for one media item to be played, from its local Uri and media type to file
 * details, the source app and a start position, as a Parcelable value that can cross process
 * boundaries. Fields are filled through setters and written by writeToParcel. CREATOR rebuilds
 * them through the Parcel constructor, which reads the eleven values in exactly the order they
 * were written. clear returns every field to the same defaults that a newly constructed instance
 * has.
 */
package com.android.dlna.service.sdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 描述一个播放的媒体源
 * Describes a playing media source
 * @hide
 */
public class MediaSource implements Parcelable {

    private Uri mLocalSourceUri = null;
    /**
     * -1 equals MEDIA_TYPE_NONE, so an unset or cleared source reports no media type.
     */
    private int mMediaType = -1;
    private String mTrackName = null;
    private String mArtistName = null;
    private String mAlbumName = null;
    private String mMimeType = null;
    private String mFileName = null;
    private String mFileSuffix = null;
    private long mMediaFileLength = 0L;
    private String mSourceApp = null;
    private int mStartPosition = 0;

    public MediaSource() {
    }

    /**
     * Must read the same types in the same order as writeToParcel: Uri, int, six strings, long,
     * string, int. Dropping or reordering one read shifts every later field; for example, the long
     * length would then be read from string data.
     */
    public MediaSource(Parcel source) {
        // Uses the Uri class loader so the parcelled Uri can be recreated on this side.
        this.mLocalSourceUri = source.readParcelable(Uri.class.getClassLoader());
        this.mMediaType = source.readInt();
        this.mTrackName = source.readString();
        this.mArtistName = source.readString();
        this.mAlbumName = source.readString();
        this.mMimeType = source.readString();
        this.mFileName = source.readString();
        this.mFileSuffix = source.readString();
        this.mMediaFileLength = source.readLong();
        this.mSourceApp = source.readString();
        this.mStartPosition = source.readInt();
    }

    /**
     * Resets each field to its initializer value, so a reused instance serializes exactly like a
     * new one.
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
        this.mMediaFileLength = 0L;
        this.mSourceApp = null;
        this.mStartPosition = 0;
    }

    public String getAlbumName() {
        return this.mAlbumName;
    }

    public String getArtistName() {
        return this.mArtistName;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getFileSuffix() {
        return this.mFileSuffix;
    }

    public Uri getLocalSourceUri() {
        return this.mLocalSourceUri;
    }

    public long getMediaFileLength() {
        return this.mMediaFileLength;
    }

    public int getMediaType() {
        return this.mMediaType;
    }

    public String getMimeType() {
        return this.mMimeType;
    }

    public String getSourceApp() {
        return this.mSourceApp;
    }

    public int getStartPosition() {
        return this.mStartPosition;
    }

    public String getTrackName() {
        return this.mTrackName;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFileSuffix(String fileSuffix) {
        this.mFileSuffix = fileSuffix;
    }

    public void setLocalSourceUri(Uri localSourceUri) {
        this.mLocalSourceUri = localSourceUri;
    }

    public void setMediaFileLength(long mediaFileLength) {
        this.mMediaFileLength = mediaFileLength;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public void setSourceApp(String sourceApp) {
        this.mSourceApp = sourceApp;
    }

    public void setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
    }

    public void setTrackName(String trackName) {
        this.mTrackName = trackName;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public String toString() {
        // Includes only the Uri and media type, so the text metadata and file details are kept out
        // of the log output.
        return LogTextBuilderUtils.newLogBuilder("localSourceUri = ").append(this.mLocalSourceUri)
                .append(", mediaType = ").append(this.mMediaType).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back; a new field
        // must be added at the same position in both methods.
        dest.writeParcelable(this.mLocalSourceUri, flags);
        dest.writeInt(this.mMediaType);
        dest.writeString(this.mTrackName);
        dest.writeString(this.mArtistName);
        dest.writeString(this.mAlbumName);
        dest.writeString(this.mMimeType);
        dest.writeString(this.mFileName);
        dest.writeString(this.mFileSuffix);
        dest.writeLong(this.mMediaFileLength);
        dest.writeString(this.mSourceApp);
        dest.writeInt(this.mStartPosition);

    }

    /**
     * Used by the Parcel API to rebuild single instances and arrays of this class from parcelled
     * data.
     */
    public static final Creator<MediaSource> CREATOR = new Creator<MediaSource>() {
        @Override
        public MediaSource createFromParcel(Parcel source) {
            return new MediaSource(source);
        }

        @Override
        public MediaSource[] newArray(int size) {
            return new MediaSource[size];
        }
    };

    /**
     * Values meant for mMediaType; setMediaType stores whatever int it receives without checking
     * it against these.
     */
    public static final int MEDIA_TYPE_NONE = -1;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Values meant for mSourceApp; setSourceApp accepts any string, including null.
     */
    public static final String SOURCE_APP_GALLERY = "gallery";
    public static final String SOURCE_APP_VIDEO = "video";
}
