/*
 * Bundles 27 unrelated yes/no tests behind one java.util.function.Predicate, so that each shared
 * constant can be passed wherever a Predicate is accepted. Each constant fixes an integer type at
 * construction. test walks a chain of nested inequality checks until it reaches the branch for
 * that type, casts the argument to the class that branch expects, and either checks it directly or
 * delegates to a search, editor, media or text helper. The constants carry no mutable state, and
 * any type outside 0 to 25 ends in the innermost branch, the non-empty string test.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.oplus.andes.photos.kit.search.ability.IndexRetrieval;
import com.oplus.andes.photos.kit.search.common.QueryCharsetUtil;
import com.oplus.andes.photos.kit.search.data.PrivateData;
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.data.SegmentData2;
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper;
import com.oplus.andes.photos.kit.search.query.QueryAnalyzer;
import com.oplus.andes.photos.kit.search.query.QueryParser;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.andes.photos.kit.search.strategy.CompositeSearchStrategy;
import com.oplus.andes.photos.kit.search.strategy.SearchFilterStrategy;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.template.editor.data.BaseViewData;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;

import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public final class PredicateFilter implements Predicate {
    /**
     * Type 0 casts the argument to Map.Entry and passes entries whose value is not null, whatever
     * the key.
     */
    public static final PredicateFilter FILTER_STRING_DEFAULT = new PredicateFilter(0);
    /**
     * Type 1 passes an IndexResponse exactly when IndexRetrieval.isLabelResult returns true.
     */
    public static final PredicateFilter FILTER_RESPONSE_VALID = new PredicateFilter(1);
    /**
     * Type 2 passes any ResponseItemList reference that is not null, without inspecting its
     * contents.
     */
    public static final PredicateFilter FILTER_REQUEST_NON_NULL = new PredicateFilter(2);
    /**
     * Type 3 unboxes an Integer and defers to QueryParseData.isValidId. Unboxing means a null
     * element throws rather than failing the test; the same holds for types 4 to 5 and 7 to 11.
     */
    public static final PredicateFilter FILTER_INTEGER_A = new PredicateFilter(3);
    /**
     * Type 4 tests the unboxed Integer with SegmentData2.isDateTimeType.
     */
    public static final PredicateFilter FILTER_INTEGER_B = new PredicateFilter(4);
    /**
     * Type 5 tests the unboxed Integer with SegmentData2.isStopWordType.
     */
    public static final PredicateFilter FILTER_INTEGER_C = new PredicateFilter(5);
    /**
     * Type 6 casts to String and defers to QueryCharsetUtil.isAsciiQuery.
     */
    public static final PredicateFilter FILTER_STRING_A = new PredicateFilter(6);
    /**
     * Type 7 tests the unboxed Integer with SegmentData2.isLocationType.
     */
    public static final PredicateFilter FILTER_INTEGER_D = new PredicateFilter(7);
    /**
     * Type 8 uses SegmentData2.isDateTimeValue, a different check from the isDateTimeType used by
     * type 4.
     */
    public static final PredicateFilter FILTER_INTEGER_E = new PredicateFilter(8);
    /**
     * Type 9 tests the unboxed Integer with SegmentData2.isSensitiveType.
     */
    public static final PredicateFilter FILTER_INTEGER_F = new PredicateFilter(9);
    /**
     * Type 10 tests the unboxed Integer with SegmentData2.isAbnormalEntity.
     */
    public static final PredicateFilter FILTER_INTEGER_G = new PredicateFilter(10);
    /**
     * Type 11 tests the unboxed Integer with SegmentData2.isPersonType.
     */
    public static final PredicateFilter FILTER_INTEGER_H = new PredicateFilter(11);
    /**
     * Type 12 casts to PrivateData and defers to CompletionQueryHelper.isValidPrivateData.
     */
    public static final PredicateFilter FILTER_QUERY_A = new PredicateFilter(12);
    /**
     * Type 13 casts to PrivateData and defers to CompletionQueryHelper.isTypedPrivateData.
     */
    public static final PredicateFilter FILTER_QUERY_B = new PredicateFilter(13);
    /**
     * Type 14 casts to PrivateData and defers to CompletionQueryHelper.isEntityPrivateData.
     */
    public static final PredicateFilter FILTER_QUERY_C = new PredicateFilter(14);
    /**
     * Type 15 casts to QueryCompletionEntry and defers to QueryParser.isGenericEntity.
     */
    public static final PredicateFilter FILTER_COMPLETION_A = new PredicateFilter(15);
    /**
     * Type 16 casts to QueryCompletionEntry and defers to QueryAnalyzer.isEntityQuery.
     */
    public static final PredicateFilter FILTER_COMPLETION_B = new PredicateFilter(16);
    /**
     * Type 17 casts to BaseRetrievalResponse and defers to CompositeSearchStrategy.hasData.
     */
    public static final PredicateFilter FILTER_STRATEGY_A = new PredicateFilter(17);
    /**
     * Type 18 casts to ResponseItemList and defers to SearchFilterStrategy.hasItems, rather than
     * only checking for null as type 2 does.
     */
    public static final PredicateFilter FILTER_STRATEGY_B = new PredicateFilter(18);
    /**
     * Type 19 casts to DictConfig and returns its isCache flag.
     */
    public static final PredicateFilter FILTER_DICT_CACHED = new PredicateFilter(19);
    /**
     * Type 20 passes null or zero-length strings via TextUtils.isEmpty, the opposite of types 21
     * and 26.
     */
    public static final PredicateFilter FILTER_STRING_EMPTY = new PredicateFilter(20);
    /**
     * Type 21 tests a String, not a view id, and passes it only when it is non-null and non-empty.
     */
    public static final PredicateFilter FILTER_VIEW_ID_A = new PredicateFilter(21);
    /**
     * Type 22 has the same shape as type 23 and differs only in the controller id it compares
     * against.
     */
    public static final PredicateFilter FILTER_VIEW_ID_B = new PredicateFilter(22);
    /**
     * Type 23 compares the item's view id with EditorPreviewUIController.OLIVE_ID.
     */
    public static final PredicateFilter FILTER_MEDIA_IN_VIDEO = new PredicateFilter(23);
    /**
     * Type 24 tests a MediaInfo, not a Path, and passes only when the MediaInfo is non-null and
     * its mInVideo flag is set.
     */
    public static final PredicateFilter FILTER_PATH_NON_NULL = new PredicateFilter(24);
    /**
     * Type 25 passes any Path reference that is not null.
     */
    public static final PredicateFilter FILTER_STRING_NOT_EMPTY = new PredicateFilter(25);
    /**
     * Type 26 gives the same answer as type 21, passing a non-null, non-empty String, but through
     * TextUtils.isEmpty.
     */
    public static final PredicateFilter FILTER_STRING_DEFAULT_2 = new PredicateFilter(26);
    /**
     * Fixed at construction and read on every test call to pick the branch; the shared constants
     * use 0 to 26.
     */
    public final int type;

    public PredicateFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean test(Object obj) {
        // Types are excluded in order from 0 upward, and each type's code sits right after the
        // closing brace of the check that excludes it, so the nesting reads bottom-up. For
        // example, type 25 passes every check down to the one against 25, fails it, and returns
        // the Path test that follows that block.
        int i9 = this.type;
        boolean z10 = false;
        if (i9 != 0) {
            if (i9 != 1) {
                if (i9 != 2) {
                    if (i9 != 3) {
                        if (i9 != 4) {
                            if (i9 != 5) {
                                if (i9 != 6) {
                                    if (i9 != 7) {
                                        if (i9 != 8) {
                                            if (i9 != 9) {
                                                if (i9 != 10) {
                                                    if (i9 != 11) {
                                                        if (i9 != 12) {
                                                            if (i9 != 13) {
                                                                if (i9 != 14) {
                                                                    if (i9 != 15) {
                                                                        if (i9 != 16) {
                                                                            if (i9 != 17) {
                                                                                if (i9 != 18) {
                                                                                    if (i9 != 19) {
                                                                                        if (i9 != 20) {
                                                                                            if (i9 != 21) {
                                                                                                if (i9 != 22) {
                                                                                                    if (i9 != 23) {
                                                                                                        if (i9 != 24) {
                                                                                                            if (i9 != 25) {
                                                                                                                // Reached by type 26 and by any type not listed
                                                                                                                // above, for example 27 or -1, so an unknown type
                                                                                                                // acts as a non-empty string test.
                                                                                                                String str = (String) obj;
                                                                                                                boolean debugEnabled2 = MemoriesManager.DUMP_DEBUG;
                                                                                                                return !TextUtils.isEmpty(str);
                                                                                                            }
                                                                                                            return Objects.nonNull((Path) obj);
                                                                                                        }
                                                                                                        MediaInfo mediaInfo = (MediaInfo) obj;
                                                                                                        boolean debugEnabled = MemoriesManager.DUMP_DEBUG;
                                                                                                        // A null MediaInfo counts as not in a video instead
                                                                                                        // of throwing.
                                                                                                        if (mediaInfo == null || !mediaInfo.mInVideo) {
                                                                                                            return false;
                                                                                                        }
                                                                                                        return true;
                                                                                                    }
                                                                                                    BaseViewData editorMenuItemViewData = (EditorMenuItemViewData) obj;
                                                                                                    int i10 = EditorPreviewUIController.AI_REPAIR_ID;
                                                                                                    if (editorMenuItemViewData.getViewId() == EditorPreviewUIController.OLIVE_ID) {
                                                                                                        z10 = true;
                                                                                                    }
                                                                                                    return z10;
                                                                                                }
                                                                                                // The cast to EditorMenuItemViewData means only that
                                                                                                // subclass is accepted; another BaseViewData object
                                                                                                // throws ClassCastException.
                                                                                                BaseViewData editorMenuItemViewData2 = (EditorMenuItemViewData) obj;
                                                                                                int i11 = EditorPreviewUIController.AI_REPAIR_ID;
                                                                                                // Type 22 works the same way, but against
                                                                                                // EditorPreviewUIController.HASSEL_WATERMARK_ID.
                                                                                                if (editorMenuItemViewData2.getViewId() == EditorPreviewUIController.HASSEL_WATERMARK_ID) {
                                                                                                    z10 = true;
                                                                                                }
                                                                                                return z10;
                                                                                            }
                                                                                            String text = (String) obj;
                                                                                            String tag = TextUtil.TAG;
                                                                                            // A null string fails, an empty string fails, and
                                                                                            // "a" passes.
                                                                                            return text != null && !text.isEmpty();
                                                                                        }
                                                                                        return TextUtils.isEmpty((String) obj);
                                                                                    }
                                                                                    return ((DictConfig) obj).isCache();
                                                                                }
                                                                                return SearchFilterStrategy.hasItems((ResponseItemList) obj);
                                                                            }
                                                                            return CompositeSearchStrategy.hasData((BaseRetrievalResponse) obj);
                                                                        }
                                                                        return QueryAnalyzer.isEntityQuery((QueryCompletionEntry) obj);
                                                                    }
                                                                    return QueryParser.isGenericEntity((QueryCompletionEntry) obj);
                                                                }
                                                                return CompletionQueryHelper.isEntityPrivateData((PrivateData) obj);
                                                            }
                                                            return CompletionQueryHelper.isTypedPrivateData((PrivateData) obj);
                                                        }
                                                        return CompletionQueryHelper.isValidPrivateData((PrivateData) obj);
                                                    }
                                                    return SegmentData2.isPersonType(((Integer) obj).intValue());
                                                }
                                                return SegmentData2.isAbnormalEntity(((Integer) obj).intValue());
                                            }
                                            return SegmentData2.isSensitiveType(((Integer) obj).intValue());
                                        }
                                        return SegmentData2.isDateTimeValue(((Integer) obj).intValue());
                                    }
                                    return SegmentData2.isLocationType(((Integer) obj).intValue());
                                }
                                return QueryCharsetUtil.isAsciiQuery((String) obj);
                            }
                            return SegmentData2.isStopWordType(((Integer) obj).intValue());
                        }
                        return SegmentData2.isDateTimeType(((Integer) obj).intValue());
                    }
                    return QueryParseData.isValidId(((Integer) obj).intValue());
                }
                return Objects.nonNull((ResponseItemList) obj);
            }
            return IndexRetrieval.isLabelResult((IndexResponse) obj);
        }
        // Only the value is inspected, so an entry with a null key but a non-null value still
        // passes.
        Map.Entry entry = (Map.Entry) obj;
        if (entry.getValue() != null) {
            return true;
        }
        return false;
    }
}
