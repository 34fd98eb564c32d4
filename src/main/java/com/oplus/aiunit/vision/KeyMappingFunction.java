/*
 * Provides small mappings used to build keys, values and log text. Some build key strings from
 * media and person data, some resolve media paths and content URIs, and some format log messages.
 * Cases 16 to 28 either take the String key of a Map.Entry or hand the entry to a helper in
 * MemoryMonitor, OUAFile or SimpleTrace. Each constant fixes one type, and apply switches on that
 * field alone, so instances hold no other state.
 */
package com.oplus.aiunit.vision;

import android.graphics.Color;
import android.net.Uri;
import android.util.Size;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum;
import com.oplus.gallery.framework.abilities.scan.memories.item.TravelMemories;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.soldalix.classifier.postprocess.LabelPostProcessor;
import com.soldalix.util.MemoryMonitor;
import com.soldalix.util.OUAFile;
import com.soldalix.util.SimpleTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * A single java.util.function.Function whose mapping is chosen by type, with one shared constant
 * per mapping. Types 0, 3, 4, 5, 6 and 7 ignore the input and return a new, empty collection on
 * every call.
 */
public final class KeyMappingFunction implements Function {
    public static final KeyMappingFunction TO_SET = new KeyMappingFunction(0);
    public static final KeyMappingFunction LOCAL_MEDIA_KEY = new KeyMappingFunction(1);
    public static final KeyMappingFunction PERSON_ID_STRING = new KeyMappingFunction(2);
    public static final KeyMappingFunction TO_LIST = new KeyMappingFunction(3);
    public static final KeyMappingFunction TO_MAP = new KeyMappingFunction(4);
    public static final KeyMappingFunction CLOUD_DELETE_LIST = new KeyMappingFunction(5);
    public static final KeyMappingFunction TRAVEL_MEMORY = new KeyMappingFunction(6);
    public static final KeyMappingFunction SIZE_CONFIG_TREE = new KeyMappingFunction(7);
    public static final KeyMappingFunction GALLERY_ID = new KeyMappingFunction(8);
    public static final KeyMappingFunction MEDIA_PATH = new KeyMappingFunction(9);
    public static final KeyMappingFunction CONTENT_URI = new KeyMappingFunction(10);
    public static final KeyMappingFunction PARSE_COLOR = new KeyMappingFunction(11);
    public static final KeyMappingFunction SHAPE_SIZE_LOG = new KeyMappingFunction(12);
    public static final KeyMappingFunction READ_IMAGE_LOG = new KeyMappingFunction(13);
    public static final KeyMappingFunction READ_IMAGE_ERROR_LOG = new KeyMappingFunction(14);
    public static final KeyMappingFunction CLASSIFY_POSTPROCESS = new KeyMappingFunction(15);
    public static final KeyMappingFunction ENTRY_KEY_FIRST = new KeyMappingFunction(16);
    public static final KeyMappingFunction MEMORY_MAP_ENTRY = new KeyMappingFunction(17);
    public static final KeyMappingFunction ENTRY_KEY_SECOND = new KeyMappingFunction(18);
    public static final KeyMappingFunction MEMORY_CONVERT_ENTRY = new KeyMappingFunction(19);
    public static final KeyMappingFunction MEMORY_MAP_NAME = new KeyMappingFunction(20);
    public static final KeyMappingFunction MEMORY_TRANSFORM_ENTRY = new KeyMappingFunction(21);
    public static final KeyMappingFunction ENTRY_KEY_THIRD = new KeyMappingFunction(22);
    public static final KeyMappingFunction FILE_HEADER_MAP_ENTRY = new KeyMappingFunction(23);
    public static final KeyMappingFunction ENTRY_KEY_FOURTH = new KeyMappingFunction(24);
    public static final KeyMappingFunction TRACE_MAP_ENTRY = new KeyMappingFunction(25);
    public static final KeyMappingFunction TRACE_CONVERT_ENTRY = new KeyMappingFunction(26);
    public static final KeyMappingFunction ENTRY_KEY_FIFTH = new KeyMappingFunction(27);
    public static final KeyMappingFunction TRACE_TRANSFORM_ENTRY = new KeyMappingFunction(28);
    /**
     * Values 0 to 27 each match a case; any other value falls to default and behaves like
     * TRACE_TRANSFORM_ENTRY.
     */
    public final int type;

    public KeyMappingFunction(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                return new HashSet();
            case 1:
                // "123" becomes "local_media.123"; a null input gives "local_media.null", because
                // string concatenation writes null as "null".
                return "local_media." + (String) obj;
            case 2:
                // A null entry throws NullPointerException on the field read; otherwise mediaId is
                // turned into a string by String.valueOf.
                return String.valueOf(((PersonAlbum.FaceEntry2) obj).mediaId);
            case 3:
                return new ArrayList();
            case 4:
                return new HashMap();
            // Cases 5 and 6 return a new ArrayList just like case 3, so those constants give the
            // same result as TO_LIST.
            case 5:
                return new ArrayList();
            case 6:
                return new ArrayList();
            case 7:
                // The TreeMap uses natural ordering, so any keys later put into it must be
                // mutually Comparable.
                return new TreeMap();
            case 8:
                // Unlike case 9, a null MediaInfo here throws NullPointerException instead of
                // returning null.
                return String.valueOf(((MediaInfo) obj).mGalleryId);
            case 9: {
                MediaInfo info = (MediaInfo) obj;
                Object path = null;
                // A null info, or one with mInVideo false, returns null. With mInVideo true and
                // mType 1, gallery id 42 gives PATH_ITEM_IMAGE's child for 42.
                if (info != null && info.mInVideo) {
                    path = SourceConstants.Local.PATH_ITEM_IMAGE.getChild(info.mGalleryId);
                    // Type 3 selects the video item path instead of the image one.
                    if (info.mType == 3) {
                        path = SourceConstants.Local.PATH_ITEM_VIDEO.getChild(info.mGalleryId);
                    }
                }
                return path;
            }
            case 10: {
                // The string is parsed into a Path first; if DataManager finds no Uri the result
                // is null, not an empty string.
                Uri contentUri = DataManager.getContentUri(Path.fromString((String) obj));
                return contentUri != null ? contentUri.toString() : null;
            }
            case 11:
                // "#FF0000" gives -65536 (0xFFFF0000); Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                return Integer.valueOf(Color.parseColor((String) obj));
            case 12:
                // A 640x480 Size gives "processShape, shapeWidth: 640, shapeHeight: 480".
                return "processShape, shapeWidth: " + ((Size) obj).getWidth() + ", shapeHeight: " + ((Size) obj).getHeight();
            case 13:
                return "readImageFromProvider, filePath: " + ((String) obj);
            case 14:
                // Cases 13 and 14 produce identical text.
                return "readImageFromProvider, filePath: " + ((String) obj);
            case 15:
                return LabelPostProcessor.normalizeLabel((String) obj);
            case 16:
                // Cases 16, 18, 22, 24 and 27 all return the entry's key; a key that is not a
                // String throws ClassCastException.
                return (String) ((Map.Entry) obj).getKey();
            case 17:
                return MemoryMonitor.mapEntry((Map.Entry) obj);
            case 18:
                return (String) ((Map.Entry) obj).getKey();
            case 19:
                return MemoryMonitor.convertEntry((Map.Entry) obj);
            case 20:
                return MemoryMonitor.mapName((String) obj);
            case 21:
                return MemoryMonitor.transformEntry((Map.Entry) obj);
            case 22:
                return (String) ((Map.Entry) obj).getKey();
            case 23:
                return OUAFile.Header.mapFileEntry((OUAFile.FileEntry) obj);
            case 24:
                return (String) ((Map.Entry) obj).getKey();
            case 25:
                return SimpleTrace.TraceData.mapEntry((Map.Entry) obj);
            case 26:
                return SimpleTrace.TraceData.convertEntry((Map.Entry) obj);
            case 27:
                return (String) ((Map.Entry) obj).getKey();
            default:
                return SimpleTrace.TraceData.transformEntry((Map.Entry) obj);
        }
    }
}
