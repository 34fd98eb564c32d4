/*
 * Shared java.util.function.Function instances, one per integer kind, each doing one small
 * conversion. They turn map entries into key=value text, lists into streams, search result entries
 * into gallery ids or scores, dictionary configs and normalizers into names, and index errors into
 * their items, or they create empty collections. The mapping is chosen only by the kind given at
 * construction. apply casts its argument to the type that kind expects, so a mismatched object
 * throws ClassCastException.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.oplus.andes.photos.kit.search.ability.IndexRetrieval;
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.andes.photos.kit.search.response.SqliteResponse;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.index.IndexError;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// Each instance applies the mapping selected by its kind
public final class MappingFunction implements Function {
    /**
     * Kinds 0 and 1 have no case of their own, so apply on these instances goes to the default
     * branch: it casts the argument to String and returns a new empty ArrayList.
     */
    public static final MappingFunction firstSchemeColor = new MappingFunction(0);
    public static final MappingFunction secondSchemeColor = new MappingFunction(1);
    public static final MappingFunction entryToAssignment = new MappingFunction(2);
    public static final MappingFunction metaDataRepositoryMapper = new MappingFunction(3);
    public static final MappingFunction indexResponseDisplayList = new MappingFunction(4);
    public static final MappingFunction firstListStream = new MappingFunction(5);
    public static final MappingFunction secondListStream = new MappingFunction(6);
    public static final MappingFunction thirdListStream = new MappingFunction(7);
    public static final MappingFunction fourthListStream = new MappingFunction(8);
    public static final MappingFunction fifthListStream = new MappingFunction(9);
    public static final MappingFunction sixthListStream = new MappingFunction(10);
    public static final MappingFunction seventhListStream = new MappingFunction(11);
    public static final MappingFunction eighthListStream = new MappingFunction(12);
    public static final MappingFunction entryToIdItem = new MappingFunction(13);
    public static final MappingFunction entryToIdValue = new MappingFunction(14);
    public static final MappingFunction entryToScore = new MappingFunction(15);
    public static final MappingFunction entryToId = new MappingFunction(16);
    public static final MappingFunction entryToEntryId = new MappingFunction(17);
    public static final MappingFunction sqliteEntryConverter = new MappingFunction(18);
    public static final MappingFunction indexEntryConverter = new MappingFunction(19);
    public static final MappingFunction firstDictName = new MappingFunction(20);
    public static final MappingFunction secondDictName = new MappingFunction(21);
    public static final MappingFunction normalizerName = new MappingFunction(22);
    public static final MappingFunction dictManagerName = new MappingFunction(23);
    public static final MappingFunction thirdDictName = new MappingFunction(24);
    public static final MappingFunction fourthDictName = new MappingFunction(25);
    public static final MappingFunction indexErrorData = new MappingFunction(26);
    public static final MappingFunction ninthListStream = new MappingFunction(27);
    public static final MappingFunction emptyHashSet = new MappingFunction(28);
    public static final MappingFunction emptyArrayList = new MappingFunction(29);
    /**
     * Kind is fixed at construction and picks the branch in apply, so each shared instance always
     * performs the same mapping.
     */
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 2:
                // Both key and value are cast to String, and concatenation turns a null into the
                // text null. For example, the entry mode to fast yields mode=fast, and a null
                // value yields mode=null.
                Map.Entry entry = (Map.Entry) obj;
                return ((String) entry.getKey()) + "=" + ((String) entry.getValue());
            case 3:
                // The argument is ignored and a new empty ArrayList is created on every call, so
                // no two callers share the list.
                return new ArrayList();
            case 4:
                // Delegates to IndexRetrieval.getDataList to pull the data list out of an
                // IndexResponse.
                return IndexRetrieval.getDataList((IndexResponse) obj);
            case 5:
                // Kinds 5 through 12 and kind 27 all return a sequential stream over a List and
                // behave identically, so any of them can flatten a List of Lists when passed to
                // flatMap.
                return ((List) obj).stream();
            case 6:
                return ((List) obj).stream();
            case 7:
                return ((List) obj).stream();
            case 8:
                return ((List) obj).stream();
            case 9:
                return ((List) obj).stream();
            case 10:
                return ((List) obj).stream();
            case 11:
                return ((List) obj).stream();
            case 12:
                return ((List) obj).stream();
            case 13:
                // Kinds 13 to 19 each read an AndesMediaIdEntry: its gallery id, or for kind 15 its
                // score (the multimodal response's logging and id lists).
                return ((AndesMediaIdEntry) obj).mGalleryId;
            case 14:
                return ((AndesMediaIdEntry) obj).mGalleryId;
            case 15:
                return ((AndesMediaIdEntry) obj).mScore;
            case 16:
                return ((AndesMediaIdEntry) obj).mGalleryId;
            case 17:
                return ((AndesMediaIdEntry) obj).mGalleryId;
            case 18:
                // Kinds 18 and 19 go through the static getGalleryId helpers of SqliteResponse and
                // IndexResponse rather than reading mGalleryId directly, so whatever those helpers
                // compute is what gets returned.
                return SqliteResponse.getGalleryId((AndesMediaIdEntry) obj);
            case 19:
                return IndexResponse.getGalleryId((AndesMediaIdEntry) obj);
            case 20:
                // Kinds 20, 21, 23, 24 and 25 read the dict name directly.
                return ((DictConfig) obj).getDictName();
            case 21:
                return ((DictConfig) obj).getDictName();
            case 22:
                // Kind 22 is the only kind that takes a Normalizer; it returns the normalizer's
                // name.
                return ((Normalizer) obj).getName();
            case 23:
                return ((DictConfig) obj).getDictName();
            case 24:
                return ((DictConfig) obj).getDictName();
            case 25:
                return ((DictConfig) obj).getDictName();
            case 26:
                // Returns the items of one IndexError.Error, so a list of errors can be expanded
                // into their items.
                return ((IndexError.Error) obj).getItems();
            case 27:
                return ((List) obj).stream();
            case 28:
                {
                    String key = (String) obj;
                    int flag = AlbumAllowListConfig.TO_SHOW_FLAG;
                    // The key is cast to String, so a non-String argument throws, but the result
                    // is always a new empty HashSet whatever the key is.
                    return new HashSet();
                }
            default:
                {
                    String key = (String) obj;
                    int flag = AlbumAllowListConfig.TO_SHOW_FLAG;
                    // Same shape as kind 28 but yields a new empty ArrayList. Every kind without
                    // its own case ends up here.
                    return new ArrayList();
                }
        }
    }
}
