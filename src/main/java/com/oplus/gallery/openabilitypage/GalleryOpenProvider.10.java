package com.oplus.gallery.openabilitypage;

import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.util.Locale;

public class GalleryOpenProvider extends ContentProvider {
    /**
     * Column order of the merged cursor. Every addRow below passes its values in exactly this
     * order, so adding or moving a column means changing each row array. The last three columns
     * stay null for year, month, festival and location rows.
     */
    private static final String[] RECOMMEND_COLUMN_GROUP = {"type", "name", "key", "cover_id", "cover_Uri", "count",
            "albumTag", "memory_sub_title", "memory_id", "scene_id"};
    /**
     * Same name as the count column in RECOMMEND_COLUMN_GROUP.
     */
    public static final String COLUMN_COUNT = "count";

    /**
     * providerClient 调用结果处理类
     */
    public class QueryResult {
        // Bit mask of the recommendation kinds to query; -1 means unset.
        public int mType = -1;

        /**
         * Builds one cursor from every recommendation kind whose bit is set in mType and whose tag
         * the package allows. Returns null only when mType is unset or the package has no tags.
         * Otherwise it always returns a cursor, which is empty when no kind matches. A kind that
         * fails is logged and tracked, and the remaining kinds still run.
         */
        public Cursor getCursorFromResult(String tag, String queryParam, GalleryOpenListConfig.PackageBean packageBean) {
            // Unset means no kind was chosen, so no cursor is built.
            if (mType == -1) {
                GLog.d("GalleryOpenProvider", "getCursorFromResult,mType is wrong");
                return null;
            }

            if (packageBean == null || packageBean.getTags() == null) {
                GLog.d("GalleryOpenProvider", "getCursorFromResult,packageBean or packageBean.getTags() is null");
                return null;
            }

            //Uri 路径
            Uri baseUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
            long timeStart = System.currentTimeMillis(); // 方法起始时间
            // Rows are appended in the fixed order year, month, festival, location, person, label,
            // memories, so moving a block changes the row order callers see.
            MatrixCursor cursor = new MatrixCursor(RECOMMEND_COLUMN_GROUP);

            boolean isForce = getForceQuery(queryParam);
            // sb collects elapsed milliseconds per kind and sb1 the source row count per kind,
            // each as "kind*value|". For example, year taking 12 ms and location 30 ms gives
            // "year*12|location*30" once the trailing bar is removed.
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();

            //最近拍摄·年
            if ((mType & 0x40) != 0 && packageBean.getTags().contains("RecommendYear")) {
                // Bits checked in this method: 0x40 year, 0x20 month, 0x80 festival, 2 location, 1
                // person, 4 label, 0x10 memories. A set bit alone is not enough; the package tags
                // must also list the kind.
                GTrace.traceBegin("GalleryOpenProvider.RecommendYear");
                long start = System.currentTimeMillis();

                // The path and force flag travel in the selection arguments, not in the URI.
                // try-with-resources closes the source cursor even when reading throws.
                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/year?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            // Year rows use type 16 and an empty extra_names, so name N gives
                            // "?type=16&name=N&extra_names=".
                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendYear: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }

                        // Recorded only when the source cursor was returned and read to the end. A
                        // null cursor or an exception leaves no count for this kind, while the
                        // timing below is still recorded.
                        sb1.append("year");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    // Rows added before the exception stay in the result.
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendYear exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendYear exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend year is %d ms",
                        GLog.getTime(start)));

                sb.append("year");
                // getTime is called again here, so the tracked time can be a little later than the
                // logged one.
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                // Outside the try, so the trace section is closed on every path. Each traceBegin
                // must keep its matching traceEnd.
                GTrace.traceEnd();
            }

            //最近拍摄·月
            if ((mType & 0x20) != 0 && packageBean.getTags().contains("RecommendMonth")) {
                // Month rows carry type 16 like year rows and differ from them only by name.
                GTrace.traceBegin("GalleryOpenProvider.RecommendMonth");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/month?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendMonth: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }

                        sb1.append("month");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendMonth exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendMonth exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend month is %d ms",
                        GLog.getTime(start)));

                sb.append("month");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //节日日期
            if ((mType & 0x80) != 0 && packageBean.getTags().contains("RecommendFestival")) {
                // Festival rows also carry type 16 and differ from year and month rows only by
                // name.
                GTrace.traceBegin("GalleryOpenProvider.RecommendFestival");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/festival?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendFestival: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }
                        sb1.append("festival");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendFestival exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendFestival exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend festival is %d ms",
                        GLog.getTime(start)));

                sb.append("festival");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //地理位置
            if ((mType & 2) != 0 && packageBean.getTags().contains("RecommendLocation")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendLocation");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/location?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int extraNamesIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_EXTRANAMES);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);

                            // Rows without a name are dropped and never reach the result.
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }

                            int count = cursor1.getInt(countIndex);
                            String extraNames = cursor1.getString(extraNamesIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);

                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);

                            StringBuilder keyBuilder = new StringBuilder();
                            // Location rows use type 32 and carry the source extra names in the
                            // key instead of an empty value.
                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(32).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").append(extraNames).toString();
                            cursor.addRow(new Object[] {32, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                        }
                        sb1.append("location");
                        // getCount counts every source row, including those dropped for an empty
                        // name, so this count can exceed the rows added.
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendLocation exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendLocation exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend location is %d ms",
                        GLog.getTime(start)));

                sb.append("location");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //人物
            if ((mType & 1) != 0 && packageBean.getTags().contains("RecommendPerson")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendPerson");
                long start = System.currentTimeMillis();
                // The helper adds person rows to the same cursor and appends its own count to sb1.
                queryRecommendPerson(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend person is %d ms",
                        GLog.getTime(start)));

                sb.append("person");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //标签
            if ((mType & 4) != 0 && packageBean.getTags().contains("RecommendLabel")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendLabel");
                long start = System.currentTimeMillis();
                queryRecommendLabel(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend label is %d ms",
                        GLog.getTime(start)));

                sb.append("label");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //回忆
            if ((mType & 0x10) != 0 && packageBean.getTags().contains("RecommendMemories")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendMemories");
                long start = System.currentTimeMillis();
                queryRecommendMemories(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend memories is %d ms",
                        GLog.getTime(start)));

                sb.append("memory");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for get recommend cursor is %d ms",
                    GLog.getTime(timeStart)));

            // Drops only the trailing bar; an empty builder stays empty.
            if (-1 != sb1.lastIndexOf("|")) {
                sb1.deleteCharAt(sb1.lastIndexOf("|"));
            }

            if (-1 != sb.lastIndexOf("|")) {
                sb.deleteCharAt(sb.lastIndexOf("|"));
            }

            //OPA用户使用情况 --- 专辑API耗时 --- 调用
            OpenAbilityTrackHelper helper = OpenAbilityTrackHelper.INSTANCE;
            // Reports the total time since timeStart, covering every kind that was queried.
            helper.trackOpenAbilityCall(
                    helper.buildCommonParamMap(
                            "QueryAlbums",
                            tag,
                            SearchTrackHelper.providerCallPackage,
                            "1",
                            "",
                            String.valueOf(GLog.getTime(timeStart))
                    ),
                    helper.buildGetRecommendAlbumParamMap(sb.toString(), "", sb1.toString()));

            // Leaves the cursor before the first row, so a caller's moveToNext loop starts at the
            // first row.
            cursor.moveToPosition(-1);
            return cursor;
        }
    }
}
