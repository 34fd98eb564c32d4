/*
 * Single-method interface that produces a MediaObject for a given Path.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;

public interface MediaObjectFactory {
    MediaObject createMediaObject(Path path);
}
