/*
 * Builds debug log strings lazily as a Kotlin Function0, so the text is assembled only when invoke
 * is called. The kind field picks one of five message formats. Each format reads the int value and
 * the payload object in its own way, and casts the payload to the type it expects. Two
 * constructors take the same three arguments in different orders and store them the same way.
 */
package com.oplus.aiunit.vision;

import com.oplus.cloudkitlib.metadata.AbsMetaData;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine;
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumFields;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData;
import com.oplus.gallery.searchpage.ui.GallerySearchLayout;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class DebugLogSupplier implements Function0 {
    // Selects which log message this instance builds.
    public final int kind;
    public final int value;
    public final Object payload;

    /**
     * Arguments come in the order value, payload, kind; the second constructor below takes the
     * payload first.
     */
    public DebugLogSupplier(int value, Object payload, int kind) {
        this.kind = kind;
        this.value = value;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MediaAlbum mediaAlbum = (MediaAlbum) this.payload;
                int oldCount = this.value;
                Objects.requireNonNull(mediaAlbum);
                // For example, a value of 3 with an album whose cached count is now 5 yields a
                // "3->5" segment, showing the old count and then the new one.
                return "loadCountAsyncIfNeed end " + mediaAlbum.mDataVersion + "," + oldCount + "->" + mediaAlbum.mCachedCount + ",isRegister=" + mediaAlbum.isContentListenerEmpty() + "," + mediaAlbum.mPath;
            case 1:
                int dicType = this.value;
                Exception exc = (Exception) this.payload;
                String prefix = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                return "loadDicFromDB,dicType=" + dicType + ", Exception " + exc;
            case 2:
                int backupState = this.value;
                GenericTrie genericTrie = (GenericTrie) this.payload;
                char splitChar = LabelSearchEngine.ITEM_SPLIT_CHAR;
                return "loadCloudDictionaryAndUpdateDb, backupState is " + backupState + ",cloudTrie=" + genericTrie;
            case 3:
                AbsMetaData absMetaData = (CustomAlbumMetaData) this.payload;
                int filterValue = this.value;
                // The album's directory paths pass through PathMask before they are logged, rather
                // than being printed raw.
                return "updateAlbumFilterDirs " + PathMask.INSTANCE.mask(((CustomAlbumFields) absMetaData.getCustomFields()).getDirPaths()) + "," + filterValue;
            // Every kind other than 0 to 3 is treated as a search-layout state change.
            default:
                GallerySearchLayout gallerySearchLayout = (GallerySearchLayout) this.payload;
                int targetState = this.value;
                int normalState = GallerySearchLayout.STATE_NORMAL;
                Objects.requireNonNull(gallerySearchLayout);
                return "changeStateImmediately--targetState: " + targetState + "  mState:" + gallerySearchLayout.state;
        }
    }

    public DebugLogSupplier(Object payload, int value, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }
}
