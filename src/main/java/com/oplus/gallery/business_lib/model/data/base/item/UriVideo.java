/*
 * Video item backed by a uri handed in by another app; it fills MIME type and size through
 * UriImage's UriItems helpers, replacing only a missing, empty or wildcard type and writing 0 when
 * the size query fails.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.Path;

/**
 * A video that another app hands over as a uri.
 */
public class UriVideo extends BaseUriItem {

    public UriVideo(Context application, Path path, Uri uri, String mimeType) {
        super(application, path, uri, mimeType);
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }

    @Override
    public void updateMimeType() {
        if (mMimeType == null || mMimeType.isEmpty() || mMimeType.endsWith("/*")) {
            String type = UriImage.UriItems.queryMimeType(mApplication, mUri);
            if (type != null) {
                mMimeType = type;
            }
        }
    }

    @Override
    public void updateFileSize() {
        mFileSize = UriImage.UriItems.querySize(mApplication, mUri);
    }
}
