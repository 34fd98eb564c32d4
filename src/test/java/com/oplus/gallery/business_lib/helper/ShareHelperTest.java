/*
 * Checks the two converters ShareHelper uses for the system share. PathsToUrisConvert turns a list
 * of paths into MediaStore content Uris plus one MIME type; PathToUriConvert does the same for a
 * single path. Expected Uris are built with the same MediaStore calls on the primary external
 * volume, with the path's last segment as the row id.
 */
package com.oplus.gallery.business_lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.gallery.business_lib.model.data.base.Path;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The system share intent's streams and MIME type: one type when all items agree, a wildcard when they mix. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * The last segment of each media path becomes the Uri's id; the album path is neither image
     * nor video and yields no Uri.
     */
    private static final Path IMAGE_5 = Path.fromString("/local/item/image/5");
    private static final Path IMAGE_6 = Path.fromString("/local/item/image/6");
    private static final Path VIDEO_7 = Path.fromString("/local/item/video/7");
    private static final Path ALBUM = Path.fromString("/local/set/album/9");

    private static Uri image(String id) {
        return Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
    }

    private static Uri video(String id) {
        return Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
    }

    /**
     * Wraps the varargs into a List, so each case reads as one call on the Kotlin object's
     * INSTANCE.
     */
    private static Pair<Collection<Uri>, String> many(Path... paths) {
        return ShareHelper.PathsToUrisConvert.INSTANCE.convert(Arrays.asList(paths));
    }

    @Test
    public void severalItemsMergeTheirMimeTypes() {
        Pair<Collection<Uri>, String> images = many(IMAGE_5, IMAGE_6);
        // Uris keep the input order; the copy into an ArrayList makes equals compare as lists,
        // whatever Collection convert returns.
        assertEquals(Arrays.asList(image("5"), image("6")), new ArrayList<>(images.getFirst()));
        assertEquals("image/*", images.getSecond());

        Pair<Collection<Uri>, String> mixed = many(IMAGE_5, VIDEO_7, IMAGE_6);
        assertEquals(Arrays.asList(image("5"), video("7"), image("6")), new ArrayList<>(mixed.getFirst()));
        assertEquals("*/*", mixed.getSecond());

        // an item that is neither image nor video has no Uri and does not change the type
        Pair<Collection<Uri>, String> withAlbum = many(ALBUM, VIDEO_7);
        assertEquals(List.of(video("7")), new ArrayList<>(withAlbum.getFirst()));
        assertEquals("video/*", withAlbum.getSecond());

        // With no Uri at all, the collection is empty and the type stays the wildcard.
        Pair<Collection<Uri>, String> none = many(ALBUM);
        assertEquals(0, none.getFirst().size());
        assertEquals("*/*", none.getSecond());
    }

    @Test
    public void oneItemGetsItsOwnUriAndType() {
        Pair<Uri, String> video = ShareHelper.PathToUriConvert.INSTANCE.convert(VIDEO_7);
        assertEquals(video("7"), video.getFirst());
        assertEquals("video/*", video.getSecond());

        Pair<Uri, String> album = ShareHelper.PathToUriConvert.INSTANCE.convert(ALBUM);
        assertNull(album.getFirst());
        assertEquals("*/*", album.getSecond());
    }
}
