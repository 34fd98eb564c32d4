/*
 * Mutable description of a media item to cast: file name and path, media type code, suffix, MIME
 * type, a local Uri and a start position. Every field is public and also reachable through plain
 * getter and setter pairs. No setter validates its input, so the defaults remain until something
 * assigns a value.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna;

import android.net.Uri;

public class Source {
	/**
	 * Codes for mediaType; MEDIA_TYPE_NONE (-1) is the default and means no type has been set yet.
	 */
	public static final int MEDIA_TYPE_NONE = -1;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;
	public static final int MEDIA_TYPE_VIDEO = 3;

	public String fileName = null;
	/**
	 * filePath has no initializer, so like the other reference fields it is null until set.
	 */
	public String filePath;
	public int mediaType = MEDIA_TYPE_NONE;
	public String fileSuffix = null;
	public String mimeType = null;
	public Uri localSourceUri = null;
	/**
	 * The start position is 0 unless setStartPosition or a direct assignment changes it.
	 */
	public int startPosition = 0;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public String getFileSuffix() {
		return fileSuffix;
	}
	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public Uri getLocalSourceUri() {
		return localSourceUri;
	}
	public void setLocalSourceUri(Uri localSourceUri) {
		this.localSourceUri = localSourceUri;
	}
    public int getStartPosition() {
         return this.startPosition;
    }
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
