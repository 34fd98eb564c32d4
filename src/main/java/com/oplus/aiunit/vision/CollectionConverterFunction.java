/*
 * A Guava Function whose behaviour is chosen by type. Type 0 copies a Collection into an
 * ImmutableMultiset, type 1 passes a String to MediaType.a, and any other type passes a Track to
 * Mp4Extractor.a. The three constants are shared instances, one for each of these cases.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.net.MediaType;
import com.oplus.tbl.exoplayer2.extractor.mp4.Mp4Extractor;
import com.oplus.tbl.exoplayer2.extractor.mp4.Track;

import java.util.Collection;

public final class CollectionConverterFunction implements Function {
    public static final CollectionConverterFunction MULTISET_COPY = new CollectionConverterFunction(0);
    public static final CollectionConverterFunction MEDIA_TYPE_PARSE = new CollectionConverterFunction(1);
    public static final CollectionConverterFunction MP4_TRACK_EXTRACT = new CollectionConverterFunction(2);
    public final int type;

    public CollectionConverterFunction(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                // Guava's copyOf throws NullPointerException if the collection holds a null
                // element.
                return ImmutableMultiset.copyOf((Collection) obj);
            case 1:
                return MediaType.a((String) obj);
            // Catches every type other than 0 and 1, so new CollectionConverterFunction(5) behaves
            // like MP4_TRACK_EXTRACT.
            default:
                return Mp4Extractor.a((Track) obj);
        }
    }
}
