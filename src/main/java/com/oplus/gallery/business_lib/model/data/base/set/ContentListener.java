package com.oplus.gallery.business_lib.model.data.base.set;

/**
 * Told when the content of a MediaSet it is registered to changes.
 */
public interface ContentListener {
    void onContentDirty();
}
