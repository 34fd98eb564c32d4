package com.oplus.gallery.business_lib.model.data.base;

import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the content uris of one MediaSet. A change of any of them marks the set dirty and tells
 * its listeners; the set reloads when it next finds itself dirty. A new notifier starts dirty, so
 * the first reload always loads.
 */
public class ChangeNotifier {
    private final MediaSet mMediaSet;
    private final AtomicBoolean mContentDirty = new AtomicBoolean(true);
    private final boolean mIsQueryNeedFilterOrder;

    public ChangeNotifier(MediaSet set, Uri uri, Context application) {
        this(set, new Uri[]{uri}, application, false);
    }

    public ChangeNotifier(MediaSet set, Uri[] uris, Context application, boolean isQueryNeedFilterOrder) {
        mMediaSet = set;
        mIsQueryNeedFilterOrder = isQueryNeedFilterOrder;
        for (Uri uri : uris) {
            if (uri != null) {
                DataManager.registerChangeNotifier(uri, this);
            }
        }
    }

    /**
     * True once after each change; reading it clears the flag.
     */
    public boolean isDirty() {
        return mContentDirty.compareAndSet(true, false);
    }

    public void forceDirty() {
        onChange(false);
    }

    public boolean isQueryNeedFilterOrder() {
        return mIsQueryNeedFilterOrder;
    }

    public void onChange(boolean selfChange) {
        if (mContentDirty.compareAndSet(false, true)) {
            mMediaSet.notifyContentChanged();
        }
    }
}
