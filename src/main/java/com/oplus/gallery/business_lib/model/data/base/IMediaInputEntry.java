/*
 * Declares what an entry must expose: a projection array, a where string, a settable order string,
 * a media-type value, and a copy operation.
 */
package com.oplus.gallery.business_lib.model.data.base;

import com.oplus.gallery.foundation.networkaccess.other.Nullable;

public interface IMediaInputEntry {
    IMediaInputEntry copy(@Nullable IMediaInputEntry other);

    int getMediaTypeSupport();

    String[] getProjection();

    String getOrder();

    void setOrder(String str);

    String getWhere();
}
