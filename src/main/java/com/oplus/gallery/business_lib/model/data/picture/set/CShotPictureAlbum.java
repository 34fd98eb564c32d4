/*
 * Presents the local media rows whose cshot_id equals the numeric suffix of the album path, as an
 * album named by a string resource. The constructor parses that suffix into a CShotInputEntry
 * sorted by _data ascending. That entry's where clause then narrows the inherited LocalAlbum
 * queries. Item pages pass through a MediaItemBuffer checked against mDataVersion, so a cached
 * range is served without querying again.
 */
package com.oplus.gallery.business_lib.model.data.picture.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItemBuffer;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.networkaccess.other.Nullable;
import com.oplus.gallery.framework.datatmp.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Album of the items that share one cshot_id.
 */
public class CShotPictureAlbum extends LocalAlbum {
    public static final String TAG = "CShotPictureAlbum";

    /**
     * Page cache shared by getSubMediaItem calls; every read checks it against mDataVersion, so a
     * data change forces a reload.
     */
    public final MediaItemBuffer itemBuffer = new MediaItemBuffer();

    public String mAlbumName;

    public CShotPictureAlbum(
            final Context context,
            final Path path) {
        super(path, context);
        mAlbumName = mApplication.getResources().getString(
                R.string.common_tab_camera);
        // Long.parseLong throws NumberFormatException unless the path suffix is a number; for
        // suffix 42 the where clause becomes cshot_id = 42.
        setInputEntry(new CShotInputEntry(Long
                .parseLong(path.getSuffix()), getDefaultOrder(true)));
    }

    @Override
    @NotNull
    public String getTag() {
        return "CShotPictureAlbum";
    }

    @Override
    public String getName() {
        return mAlbumName;
    }

    @Override
    @NotNull
    public List<MediaItem> getSubMediaItem(final int start, final int count) {
        // Served from the cache only when the buffered range covers start and count for the
        // current data version.
        if (itemBuffer.isBufferValid(mDataVersion, start, count)) {
            return itemBuffer.getMediaItem(start, count);
        }
        if (itemBuffer.isSupport(count)) {
            // items[0] and items[1] are the offset and count of the window to load, which may
            // differ from the request; the window is stored from items[0], then the requested
            // slice is read back out of the buffer.
            final int[] items = itemBuffer.getParameters(
                    start, count);
            itemBuffer.saveMediaItem(
                    mDataVersion, items[0],
                    super.getSubMediaItem(items[0], items[1]));
            return itemBuffer.getMediaItem(start, count);
        }
        // Counts the buffer does not support go straight to the parent query without caching.
        return super.getSubMediaItem(start, count);
    }

    @Override
    public String getDefaultOrder(final boolean isAscending) {
        return isAscending ? "_data ASC" : "_data DESC";
    }

    @Override
    public long getSupportedOperations() {
        return 1029L;
    }

    /**
     * Input entry that selects the items of one cshot_id.
     */
    public static class CShotInputEntry extends LocalAlbum.LocalAlbumEntry {

        public long cshotId;

        /**
         * Constructor.
         */
        public CShotInputEntry() {
            super(0, null, "");
        }

        /**
         * Constructor.
         *
         * @param id    id.
         * @param order order.
         */
        public CShotInputEntry(final long id, final String order) {
            super(0, null, order);
            cshotId = id;
        }

        @Override
        public IMediaInputEntry copy(
                @Nullable final IMediaInputEntry input) {
            CShotInputEntry cshotInput;
            // A CShotInputEntry target is filled in place, any other input is replaced by a new
            // entry, and the parent copy then fills its own fields.
            if (input instanceof CShotInputEntry) {
                cshotInput = (CShotInputEntry) input;
            } else {
                cshotInput = new CShotInputEntry();
            }
            cshotInput.cshotId = this.cshotId;
            return super.copy(cshotInput);
        }

        @Override
        public String getWhere() {
            return "cshot_id"
                    + " = " + cshotId;
        }
    }
}
