/*
 * Builds SQL for the gallery's media, label, face, festival, memories and OCR tables, runs it
 * through DataAccess, and turns cursor rows into search entries such as MediaIdEntry,
 * CoverMediaEntry, LabelEntry, AlbumEntry and FestivalEntry. Every method is static, and the only
 * shared fields are fixed strings and a projection array. Most queries log and swallow exceptions
 * and return whatever they gathered before the failure, so callers get empty or partial results
 * rather than errors. queryLabelEntryForLabels runs its main grouping query first, then calls
 * fillSlideCover and fillScreenShotCover to refill the slide and screenshot entries.
 */
package com.oplus.gallery.framework.abilities.search.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.ArraySet;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper;
import com.oplus.gallery.business_lib.model.data.base.buckets.LocaleNoteNameHelper;
import com.oplus.gallery.business_lib.model.data.base.entry.AlbumEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.CoverMediaEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.DateTimeEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.FestivalEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.LabelEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.MemoriesAlbumEntry;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaIdEntryListConvert;
import com.oplus.gallery.business_lib.model.data.cshot.CShotUtils;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedPortraitBlurAlbum;
import com.oplus.gallery.business_lib.model.data.local.set.EnhanceTextAlbum;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.foundation.database.util.ConstantUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DBSearchUtils {

    /**
     * Column list shared by the two queries in queryMediaIdByDateRanges. Each column named here is
     * read back through getColumnIndex in those loops, so renaming or dropping one needs the
     * matching change in both readers.
     */
    public static final String[] MEDIA_ID_ENTRY_PROJECTION = new String[]{"_id",
        "media_id", "datetaken", "media_type"};

    public static final String TAG = "DBSearchUtils";

    //sql
    public static final String DATE_SORT_ORDER_WITH_COMMA = new StringBuilder()
            .append("datetaken")
            .append(ConstantUtils.getSubQueryOrder())
            .append(",")
            .append(" ")
            .append("media_id")
            .append(ConstantUtils.getSubQueryOrder())
            .toString();

    /**
     * Same text as DATE_SORT_ORDER_WITH_COMMA: datetaken and then media_id, each followed by the
     * direction from ConstantUtils.getSubQueryOrder() and joined by ', '.
     * queryDateTimeEntryForMonths uses this name, while the year and festival queries use the
     * original.
     */
    public static final String DATE_SORT_ORDER_WITH_COMMA_ALIAS = DATE_SORT_ORDER_WITH_COMMA;

    /**
     * Builds the same string as DATE_SORT_ORDER_WITH_COMMA, because ',' plus ' ' there equals ', '
     * here. The slide and label grouping queries use it to sort rows inside their subqueries
     * before the outer GROUP BY.
     */
    public static final String SORT_ORDER_BY_DATE_ID = new StringBuilder()
            .append("datetaken")
            .append(ConstantUtils.getSubQueryOrder())
            .append(", ")
            .append("media_id")
            .append(ConstantUtils.getSubQueryOrder())
            .toString();

    /**
     * SearchDBHelper's default label filter with one more condition: it leaves out the scene id
     * returned by LabelDictionary.getOtherId(). That id is appended as a number, so the clause has
     * no placeholders and needs no bound arguments.
     */
    public static final String LABEL_DATA_WHERE_CLAUSE =
            SearchDBHelper.DEFAULT_LABEL_DATA_WHERE + " AND "
                    + "scene_id" + " != " + LabelDictionary.getOtherId();

    /**
     * Alias with identical text. queryAllLabelsMappingMediaId uses this name, while
     * queryAllLabelsMappingSceneId uses the original.
     */
    public static final String LABEL_DATA_WHERE_CLAUSE_ALIAS = LABEL_DATA_WHERE_CLAUSE;

    /**
     * Fill ScreenShot Label Cover
     *
     * @param labelEntries ScreenShot Label
     */
    public static void fillScreenShotCover(LabelEntry labelEntries) {
        // Filled from the cursor below and then merged with the media-DB screenshot list. It stays
        // empty when the query fails or finds nothing, and in that case labelEntries keeps its
        // previous count and cover.
        List<MediaIdEntry> entries = new ArrayList<>();
        // Joins scan_label to local_media on _data, so only labelled files that still have a
        // local_media row come back. The screenshot scene id, the valid-data filter on scan_label
        // and is_recycled = 0 are all inlined, which is why setSqlArgs gets null.
        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(new StringBuilder()
                        .append(" SELECT local_media._id, media_id, local_media.media_type, datetaken FROM ")
                        .append("scan_label")
                        .append(" INNER JOIN ")
                        .append("local_media")
                        .append(" ON ")
                        .append("local_media")
                        .append(".")
                        .append("_data").append(" = ")
                        .append("scan_label")
                        .append(".")
                        .append("_data")
                        .append(" WHERE")
                        .append(" (").append("scene_id").append(" = ").append(LabelDictionary.getScreenShotLabelId()).append(")")
                        .append(" AND ")
                        .append(DatabaseUtils.getDataValidWhere("scan_label"))
                        .append(" AND ")
                        .append("is_recycled")
                        .append(" = 0 ")
                        .append(" ORDER BY ")
                        .append("datetaken")
                        .append(" DESC ")
                        .toString())
                .setSqlArgs(null)
                .build();
        long timeStart = System.currentTimeMillis();
        // try-with-resources closes the cursor on every path. The cast to Cursor relies on the
        // CursorConvert set on the request.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryScreenShotsFromScanLabel]" + " queryTime:" + GLog.getTime(timeStart));
            }
            // A null or empty cursor is only logged. entries then stays empty, so the merge and
            // the cover update below are skipped.
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "[queryScreenShotsFromScanLabel], cursor is null!");
            } else {
                // Column indexes are looked up once by name before the loop, using the names from
                // the SELECT list. Reordering that list therefore does not break the reads.
                int idIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");

                // The timer is reset here, so the second log measures only the row loop and not
                // the query.
                timeStart = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    MediaIdEntry tempEntry = new MediaIdEntry();
                    tempEntry.galleryId = cursor.getInt(idIndex);
                    tempEntry.mediaId = cursor.getInt(mediaIdIndex);
                    tempEntry.dateTaken = cursor.getLong(dateTakenIndex);
                    tempEntry.mediaType = cursor.getInt(mediaTypeIndex);
                    entries.add(tempEntry);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryScreenShotsFromScanLabel]" + " whileTime:" + GLog.getTime(timeStart));
                }
            }
        } catch (Exception e) {
            // Any query or read error is logged and swallowed. Rows read before the failure stay
            // in entries and are still merged and used for the cover below.
            GLog.e(TAG, "[queryScreenShotsFromScanLabel] Exception:", e);
        }
        // The merge only runs when scan_label produced at least one row. Screenshots known only to
        // SearchDBHelper.queryScreenShotsFromMediaDB are never counted on their own.
        if (!entries.isEmpty()) {
            List<MediaIdEntry> mediaIdEntries = SearchDBHelper.queryScreenShotsFromMediaDB();
            // Adds the media-DB screenshots into entries through
            // SearchDBHelper.addAllMediaIdEntry. The final count therefore reflects that merge
            // rather than the scan_label rows alone.
            SearchDBHelper.addAllMediaIdEntry(entries, mediaIdEntries);
            // Re-sorts the merged list by MediaIdEntry's natural ordering, which replaces the SQL
            // datetaken DESC order. Whatever sits at index 0 after this sort becomes the cover.
            Collections.sort(entries);
            MediaIdEntry mediaIdEntry = entries.get(0);
            CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
            coverMediaEntry.galleryId = mediaIdEntry.galleryId;
            coverMediaEntry.mediaId = mediaIdEntry.mediaId;
            coverMediaEntry.dateTaken = mediaIdEntry.dateTaken;
            coverMediaEntry.mediaType = mediaIdEntry.mediaType;
            // Count is the merged list size. For example, 12 scan_label rows plus whatever
            // addAllMediaIdEntry adds gives the count. The cover is a fresh CoverMediaEntry with
            // fields copied one by one from the first entry.
            labelEntries.count = entries.size();
            labelEntries.coverMediaEntry = coverMediaEntry;
        }
    }

    /**
     * Fill Slide Label Cover
     *
     * @param labelEntries Slide Label
     */
    public static void fillSlideCover(LabelEntry labelEntries) {
        // The inner select fixes scene_id to the slide id and drops trashed rows. It also drops
        // any media_id that carries the screenshot label, so slides that are screenshots are not
        // counted. The outer select groups by scene_id and adds count(*). Since only one scene id
        // survives the inner filter, the result has at most one row.
        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(new StringBuilder()
                        .append(" SELECT ").append("scene_id").append(", ").append("_id").append(", ")
                        .append("media_id").append(", ").append("datetaken").append(", ")
                        .append("media_type").append(", count(*) AS count FROM ( SELECT ").append("scene_id").append(", ")
                        .append("local_media").append(".").append("_id")
                        .append(", ").append("media_id")
                        .append(", ").append("datetaken")
                        .append(", ").append("local_media").append(".").append("media_type")
                        .append(" FROM ").append("scan_label")
                        .append(" INNER JOIN ").append("local_media")
                        .append(" ON ").append("local_media").append(".")
                        .append("_data").append(" = ").append("scan_label").append(".")
                        .append("_data").append(" WHERE ").append("scene_id").append(" = ").append(LabelDictionary.getSlideLabelId())
                        .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media")).append(" AND ")
                        .append("media_id").append(" NOT IN ")
                        .append("(").append(" SELECT ").append("media_id").append(" FROM ").append("scan_label")
                        .append(" INNER JOIN ").append("local_media").append(" ON ")
                        .append("local_media").append(".").append("_data").append(" = ")
                        .append("scan_label").append(".").append("_data")
                        .append(" WHERE ").append("scene_id").append(" = ")
                        .append(LabelDictionary.getScreenShotLabelId())
                        .append(")")
                        .append(" ORDER BY ")
                        .append(SORT_ORDER_BY_DATE_ID)
                        .append(")")
                        .append(" GROUP BY ")
                        .append("scene_id")
                        .toString())
                .setSqlArgs(null)
                .setConvert(new CursorConvert())
                .build();
        long timeStart = System.currentTimeMillis();
        // Same cursor handling as fillScreenShotCover. The cursor is closed by try-with-resources,
        // and the timer only feeds the optional log.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[getSlideLabelFromScanLabel]" + " queryTime:" + GLog.getTime(timeStart));
            }
            // No slide rows leaves labelEntries unchanged, so it keeps the cover and count set by
            // the caller's grouping query.
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "[getSlideLabelFromScanLabel], cursor is null!");
            } else {
                int idIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                // count is the alias of the outer count(*). The other indexes use the names
                // carried up from the inner select.
                int countIndex = cursor.getColumnIndex("count");

                // Only the first row is read, since it is the single group. When it exists, both
                // count and cover are replaced. For example, 40 slide rows of which 5 are also
                // screenshots give count 35.
                if (cursor.moveToNext()) {
                    CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
                    coverMediaEntry.mediaId = cursor.getInt(mediaIdIndex);
                    coverMediaEntry.galleryId = cursor.getInt(idIndex);
                    coverMediaEntry.dateTaken = cursor.getLong(dateTakenIndex);
                    coverMediaEntry.mediaType = cursor.getInt(mediaTypeIndex);
                    labelEntries.count = cursor.getInt(countIndex);
                    labelEntries.coverMediaEntry = coverMediaEntry;
                }
            }
        } catch (Exception e) {
            // Errors are logged only. labelEntries keeps whatever values it had before the call.
            GLog.e(TAG, "[getSlideLabelFromScanLabel] Exception:", e);
        }
    }

    /**
     * Runs the combined search-info SQL and binds args to any ? placeholders in it. Unlike the
     * other queries here, it executes through request.exec() and has no catch, so exceptions reach
     * the caller. The caller also owns closing the returned cursor.
     */
    public static Cursor getSearchInfoRawQueryReq(String whereClause, String[] args, String sortOrder, String limit) {
        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(getSearchInfoViewSql(whereClause, sortOrder, limit))
                .setSqlArgs(args)
                .setConvert(new CursorConvert())
                .build();
        return (Cursor) request.exec();
    }

    /**
     * Builds a query that returns one row per local_media file path. Each row carries the file's
     * own columns plus text from labels, faces, addresses, festivals, OCR and memories, gathered
     * through LEFT OUTER JOINs. A file with no match in a joined table still appears, with NULL in
     * that table's columns.
     */
    @VisibleForTesting
    public static String getSearchInfoViewSql(String whereClause, String sortOrder, String limit) {
        // Inner select of non-trashed local_media rows, narrowed by whereClause joined with ' AND
        // ' when whereClause is not null. It is used as the FROM source under the alias
        // local_media, so the filter runs before any join. Its columns include gps_key and day,
        // which the joins below need.
        String localMediaSelect = new StringBuilder()
                .append("( SELECT ")
                .append("_id")
                .append(",")
                .append("media_id")
                .append(",")
                .append("_data")
                .append(",")
                .append("datetaken")
                .append(",")
                .append("date_modified")
                .append(",")
                .append("bucket_display_name")
                .append(",")
                .append("bucket_id")
                .append(",")
                .append("_display_name")
                .append(",")
                .append("title")
                .append(",")
                .append("_size")
                .append(",")
                .append("media_type")
                .append(",")
                .append("mime_type")
                .append(",")
                .append("duration")
                .append(",")
                .append("longitude")
                .append(",")
                .append("latitude")
                .append(",")
                .append("tagflags")
                .append(",")
                .append("gps_key")
                .append(",")
                .append("day")
                .append(" FROM ")
                .append("local_media")
                .append(" WHERE ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                .append(whereClause == null ? "" : " AND " + whereClause)
                .append(")").toString();

        // Outer SELECT list. Most columns are re-aliased to their own name, so cursor readers can
        // look them up by the plain column name even when the bare name exists in more than one
        // joined source. bucket_display_name is exposed as bucket_name.
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append(" SELECT ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_id");
        queryBuilder.append(" AS ");
        queryBuilder.append("_id");
        queryBuilder.append(",");
        queryBuilder.append("media_id");
        queryBuilder.append(" AS ");
        queryBuilder.append("media_id");
        queryBuilder.append(",");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");
        queryBuilder.append(" AS ");
        queryBuilder.append("_data");
        queryBuilder.append(",");
        queryBuilder.append("datetaken");
        queryBuilder.append(" AS ");
        queryBuilder.append("datetaken");
        queryBuilder.append(",");
        queryBuilder.append("date_modified");
        queryBuilder.append(" AS ");
        queryBuilder.append("date_modified");
        queryBuilder.append(",");
        queryBuilder.append("face_name");
        queryBuilder.append(",");
        // Commas in address are turned into '|', so the address uses the same separator as the
        // group_concat columns. For example, 'Street,City' becomes 'Street|City'.
        queryBuilder.append(" replace (");
        queryBuilder.append("address");
        queryBuilder.append(",',','|') AS ");
        queryBuilder.append("address");
        queryBuilder.append(",");
        queryBuilder.append("tags");
        queryBuilder.append(",");
        queryBuilder.append("english_tags");
        queryBuilder.append(",");
        queryBuilder.append("ocr");
        queryBuilder.append(",");
        queryBuilder.append("bucket_display_name");
        queryBuilder.append(" AS ");
        queryBuilder.append("bucket_name");
        queryBuilder.append(",");
        queryBuilder.append("bucket_id");
        queryBuilder.append(" AS ");
        queryBuilder.append("bucket_id");
        queryBuilder.append(",");
        queryBuilder.append("_display_name");
        queryBuilder.append(" AS ");
        queryBuilder.append("_display_name");
        queryBuilder.append(",");
        queryBuilder.append("title");
        queryBuilder.append(" AS ");
        queryBuilder.append("title");
        queryBuilder.append(",");
        queryBuilder.append("_size");
        queryBuilder.append(" AS ");
        queryBuilder.append("_size");
        queryBuilder.append(",");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("media_type");
        queryBuilder.append(" AS ");
        queryBuilder.append("media_type");
        queryBuilder.append(",");
        queryBuilder.append("mime_type");
        queryBuilder.append(" AS ");
        queryBuilder.append("mime_type");
        queryBuilder.append(",");
        queryBuilder.append("duration");
        queryBuilder.append(" AS ");
        queryBuilder.append("duration");
        queryBuilder.append(",");
        queryBuilder.append("longitude");
        queryBuilder.append(" AS ");
        queryBuilder.append("longitude");
        queryBuilder.append(",");
        queryBuilder.append("latitude");
        queryBuilder.append(" AS ");
        queryBuilder.append("latitude");
        queryBuilder.append(",");
        // festival_name is the only column aggregated in the outer query. The festival join can
        // return several rows for one day, and the outer GROUP BY folds them into one '|'-joined
        // value per file.
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("festival_name");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("festival_name");
        queryBuilder.append(",");
        queryBuilder.append("memory_name");
        queryBuilder.append(",");
        queryBuilder.append("sex");
        queryBuilder.append(",");
        queryBuilder.append("age");
        queryBuilder.append(",");
        queryBuilder.append("tagflags");
        queryBuilder.append(" FROM ");

        // The parenthesised subselect is followed directly by the alias local_media. The join
        // conditions and column prefixes below refer to that alias.
        queryBuilder.append(localMediaSelect);
        queryBuilder.append("local_media");

        queryBuilder.append(" LEFT OUTER JOIN ");

        // scan_label subquery that yields one row per _data with its positive scene ids joined by
        // '|'. For example, scenes 3 and 7 give '3|7'. The same list fills both tags and
        // english_tags, and rows with scene_id of 0 or below are left out.
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("scene_id");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("tags");
        queryBuilder.append(",");

        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("scene_id");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("english_tags");
        queryBuilder.append(",");
        queryBuilder.append("_data");
        queryBuilder.append(" FROM ");
        queryBuilder.append("scan_label");
        queryBuilder.append(" WHERE ");
        queryBuilder.append("scene_id");
        queryBuilder.append(" > 0 ");
        queryBuilder.append(" GROUP BY ");
        queryBuilder.append("_data");
        queryBuilder.append(")");

        queryBuilder.append("scan_label");
        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");
        queryBuilder.append(" = ");
        queryBuilder.append("scan_label");
        queryBuilder.append(".");
        queryBuilder.append("_data");

        queryBuilder.append(" LEFT OUTER JOIN ");

        // scan_face subquery that yields one row per _data with group_name, sex and age lists,
        // each joined by '|'. Two faces in one image therefore give two '|'-separated values in
        // each column.
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("group_name");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("face_name");

        queryBuilder.append(",");
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("sex");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("sex");

        queryBuilder.append(",");
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("age");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("age");
        queryBuilder.append(",");

        queryBuilder.append("_data");
        queryBuilder.append(" FROM ");
        queryBuilder.append("scan_face");
        queryBuilder.append(" GROUP BY ");
        queryBuilder.append("_data");
        queryBuilder.append(")");
        queryBuilder.append("scan_face");

        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");
        queryBuilder.append(" = ");
        queryBuilder.append("scan_face");
        queryBuilder.append(".");
        queryBuilder.append("_data");

        // geo_route is joined on gps_key rather than on the file path, so every file that shares a
        // gps_key gets the same address.
        queryBuilder.append(" LEFT OUTER JOIN ");
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append("address");
        queryBuilder.append(",");
        queryBuilder.append("gps_key");
        queryBuilder.append(" FROM ");
        queryBuilder.append("geo_route");
        queryBuilder.append(")");
        queryBuilder.append("geo_route");
        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("gps_key");
        queryBuilder.append(" = ");
        queryBuilder.append("geo_route");
        queryBuilder.append(".");
        queryBuilder.append("gps_key");

        // The festival subquery keeps rows whose region is 'cn,oc' and whose filterType has every
        // bit of the 'common' filter type set, using the test x & F = F. Its rows match media
        // where local_media.day equals festival.date.
        queryBuilder.append(" LEFT OUTER JOIN ");
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append("festival_name");
        queryBuilder.append(",");
        queryBuilder.append("date");
        queryBuilder.append(",");
        queryBuilder.append("region");
        queryBuilder.append(" FROM ");
        queryBuilder.append("festival");
        queryBuilder.append(" WHERE ");
        queryBuilder.append("region");
        queryBuilder.append(" = ");
        queryBuilder.append("'cn,oc'");
        queryBuilder.append(" AND ");
        queryBuilder.append("filterType");
        queryBuilder.append(" & ");
        queryBuilder.append(FestivalSelector.FestivalInfo.getFilterType("common"));
        queryBuilder.append(" = ");
        queryBuilder.append(FestivalSelector.FestivalInfo.getFilterType("common"));
        queryBuilder.append(")");
        queryBuilder.append("festival");
        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("day");
        queryBuilder.append(" = ");
        queryBuilder.append("festival");
        queryBuilder.append(".");
        queryBuilder.append("date");

        // The ocr_pages_v2 subquery groups by _data, so a file with several OCR rows yields a
        // single content value, exposed as ocr.
        queryBuilder.append(" LEFT OUTER JOIN ");
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append("content");
        queryBuilder.append(" AS ");
        queryBuilder.append("ocr");
        queryBuilder.append(",");
        queryBuilder.append("_data");
        queryBuilder.append(" FROM ");
        queryBuilder.append("ocr_pages_v2");
        queryBuilder.append(" GROUP BY ");
        queryBuilder.append("_data");
        queryBuilder.append(")");
        queryBuilder.append("ocr_pages_v2");
        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");
        queryBuilder.append(" = ");
        queryBuilder.append("ocr_pages_v2");
        queryBuilder.append(".");
        queryBuilder.append("_data");

        // Memory names come from memories_setmap joined to memories_set on set_id = _id. They are
        // then grouped per file, so a file that belongs to two memories gets both names joined by
        // '|'.
        queryBuilder.append(" LEFT OUTER JOIN ");
        queryBuilder.append("(");
        queryBuilder.append(" SELECT ");
        queryBuilder.append("_data");
        queryBuilder.append(",");
        queryBuilder.append(" group_concat ");
        queryBuilder.append("(");
        queryBuilder.append("name");
        queryBuilder.append(",'|')");
        queryBuilder.append(" AS ");
        queryBuilder.append("memory_name");
        queryBuilder.append(" FROM ");
        queryBuilder.append("memories_setmap");
        queryBuilder.append(" INNER JOIN ");
        queryBuilder.append("memories_set");
        queryBuilder.append(" ON ");
        queryBuilder.append("set_id");
        queryBuilder.append(" = ");
        queryBuilder.append("_id");
        queryBuilder.append(" GROUP BY ");
        queryBuilder.append("_data");
        queryBuilder.append(")");
        queryBuilder.append("memories_setmap");
        queryBuilder.append(" ON ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");
        queryBuilder.append(" = ");
        queryBuilder.append("memories_setmap");
        queryBuilder.append(".");
        queryBuilder.append("_data");

        // The final GROUP BY on the file path collapses the duplicate rows created by the festival
        // join. The result therefore has one row per local_media path.
        queryBuilder.append(" GROUP BY ");
        queryBuilder.append("local_media");
        queryBuilder.append(".");
        queryBuilder.append("_data");

        // ORDER BY is added only when sortOrder is non-empty, and LIMIT only when limit is
        // non-null. Both are inserted as raw text, so a limit of '20' gives ' LIMIT 20'.
        queryBuilder.append(TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        queryBuilder.append(limit == null ? "" : " LIMIT " + limit);
        return queryBuilder.toString();
    }

    public static List<MediaIdEntry> matchFileNameFromLocalMedia(String keyword) {
        // Returns null, not an empty list, for an empty keyword. It also returns null when the
        // query throws, because entries is only assigned on success.
        List<MediaIdEntry> entries = null;
        if (TextUtils.isEmpty(keyword)) {
            GLog.w(TAG, "[matchFileNameFromLocalMedia], keyword:" + keyword);
            return entries;
        }

        // Keeps rows with no CShot, or rows whose _id is a CShot best pic, so each burst is
        // represented once. It then matches _display_name against one bound LIKE argument.
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("(");
        whereBuilder.append(DatabaseUtils.getHasNoCShotWhere());
        whereBuilder.append(" OR ");
        whereBuilder.append("_id");
        whereBuilder.append(" IN ");
        whereBuilder.append("(");
        whereBuilder.append(DatabaseUtils.getCShotBestPicWhereClauseById());
        whereBuilder.append(")");
        whereBuilder.append(")");
        whereBuilder.append(" AND ");
        whereBuilder.append("_display_name");
        whereBuilder.append(" LIKE ");
        whereBuilder.append("?");

        // The pattern '%keyword%.%' needs a dot somewhere after the keyword. Keyword 'IMG' matches
        // 'IMG_01.jpg', but 'jpg' does not match 'IMG_01.jpg' because no dot follows it. The
        // projection and the row mapping both come from MediaIdEntryListConvert.
        QueryReq request = new QueryReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(MediaIdEntryListConvert.getPROJECTION())
                .setWhere(whereBuilder.toString())
                .setWhereArgs(new String[]{"%" + keyword + "%.%"})
                .setConvert(new MediaIdEntryListConvert())
                .build();

        long timeStart = System.currentTimeMillis();
        try {
            entries = (List<MediaIdEntry>) DataAccess.getAccess().query(request);
        } catch (Exception e) {
            GLog.e(TAG, "[matchFileNameFromLocalMedia], failed to match!", e);
        } finally {
            GLog.d(TAG, new StringBuilder()
                    .append("[matchFileNameFromLocalMedia], query cost time:")
                    .append(System.currentTimeMillis() - timeStart)
                    .toString());
        }
        return entries;
    }

    /**
     * query AlbumEntry list for search album
     *
     * @param context Context
     * @return AlbumEntry List
     */
    public static List<AlbumEntry> queryAllAlbumEntry(Context context) {
        // Turns bucket entries into searchable albums. Buckets are merged or split by display key,
        // and five fixed special albums are appended. There is no catch here, so a failure in the
        // bucket or config helpers reaches the caller.
        long loadBucketEntriesStartTime = System.currentTimeMillis();
        // loadBucketEntries, called with 3, returns two arrays. Index 0 holds the albums processed
        // below, and index 1 the hidden ones, which are only logged here.
        BucketHelper.BucketEntry[][] bucketEntries = BucketHelper.loadBucketEntries(context, 3);

        BucketHelper.BucketEntry[] normalAlbums = bucketEntries[0];
        BucketHelper.BucketEntry[] hideAlbums = bucketEntries[1];
        GLog.d(TAG, new StringBuilder()
                .append("[queryAllAlbumEntry] loadBucketEntries costTime :")
                .append(GLog.getTime(loadBucketEntriesStartTime))
                .toString());
        GLog.d(TAG, "[queryAllAlbumEntry] loadBucketEntries normalAlbums size :" + normalAlbums.length + ", hideAlbums size : " + hideAlbums.length);
        List<AlbumEntry> albumEntries = new ArrayList<>();
        List<AlbumEntry> cshotAlbumList = new ArrayList<>();

        // map groups buckets by display key. cshotAlbumList holds extra entries for buckets that
        // share a key but whose id lists do not contain one another.
        Map<String, AlbumEntry> map = new HashMap<>();
        List<Integer> cameraBucketIds = BucketIdsCacheHelper.getCameraBucketIds();
        List<Integer> cardCaseBucketIdList = BucketIdsCacheHelper.getCardCaseBucketIds();
        //Initialize AlbumEntry List
        Context applicationContext = context.getApplicationContext();
        // Key choice per bucket: a FolderNoteConfig note name for the first bucket id wins. If
        // there is none, a root bucket gets the locale root-path name. Otherwise the original
        // bucket name stays.
        for (BucketHelper.BucketEntry entry : normalAlbums) {
            String key;
            String originBucketName = entry.mBucketName;
            key = originBucketName;
            List<Integer> mBucketIdList = entry.mBucketIdList;
            if (!mBucketIdList.isEmpty()) {
                int bucketId = mBucketIdList.get(0);
                String folderNoteName = FolderNoteConfig.getInstance().getNoteName(bucketId);
                if (!TextUtils.isEmpty(folderNoteName)) {
                    key = folderNoteName;
                } else {
                    if (BucketIdsCacheHelper.isRootBucketIds(bucketId)) {
                        key = LocaleNoteNameHelper.getRootPathName(applicationContext.getResources());
                    }
                }
            }
            // Buckets with an empty key or an empty bucket id list are skipped entirely and
            // produce no entry.
            if (!TextUtils.isEmpty(key) && !mBucketIdList.isEmpty()) {
                AlbumEntry albumEntry = map.get(key);
                // contains is true for card-case buckets. It sets the type, the display name and
                // one of the CShot conditions below.
                boolean contains = cardCaseBucketIdList.contains(entry.mBucketId);
                if (albumEntry == null) {
                    // First bucket seen for this key. Camera ids give type 6, card-case ids give
                    // type 7, and all others give 0. Card-case buckets take the localized
                    // card-case title, and the rest take LocaleNoteNameHelper's name for the first
                    // id and the key.
                    albumEntry = new AlbumEntry();
                    albumEntry.bucketIdList = mBucketIdList;
                    if (cameraBucketIds.contains(entry.mBucketId)) {
                        albumEntry.type = 6;
                    } else if (contains) {
                        albumEntry.type = 7;
                    } else {
                        albumEntry.type = 0;
                    }
                    if (contains) {
                        albumEntry.bucketName = context.getResources().getString(R.string.model_title_card_case);
                    } else {
                        albumEntry.bucketName = LocaleNoteNameHelper.getLocaleNoteName(mBucketIdList.get(0), key);
                    }
                    albumEntry.originalBucketName = entry.mBucketName;
                    albumEntry.bucketId = entry.mBucketId;
                    // supportCShot is set for mType 128, for mType 8 only when the bucket is a
                    // camera bucket, and for mType 512 only when it is a card-case bucket.
                    // queryMediaIdEntryByLocalAlbum uses the flag to add CShot rows by parent
                    // path.
                    if (
                            entry.mType == 128
                                    || (entry.mType == 8 && cameraBucketIds.contains(entry.mBucketId))
                                    || (entry.mType == 512 && contains)

                    ) {
                        albumEntry.supportCShot = true;
                    }
                    map.put(key, albumEntry);
                } else {
                    // Same key seen again, and one id list contains the other: the lists are
                    // merged as a set union, so [1,2] and [2] become {1,2}. The union is rebuilt
                    // through an ArraySet, so its order need not match either input.
                    Set<Integer> setAlbum = new ArraySet<>();
                    List<Integer> entryBucketIdList = albumEntry.bucketIdList;
                    List<Integer> bucketIdList = entry.mBucketIdList;
                    if (entryBucketIdList.containsAll(bucketIdList) || bucketIdList.containsAll(entryBucketIdList)) {
                        setAlbum.addAll(entryBucketIdList);
                        setAlbum.addAll(bucketIdList);
                        albumEntry.bucketIdList = new ArrayList<>(setAlbum);
                    } else {
                        // Neither list contains the other: a separate entry is kept. It is named
                        // with the raw key instead of the localized note name, but gets the same
                        // type and supportCShot rules as a first entry.
                        AlbumEntry subAlbum = new AlbumEntry();
                        subAlbum.bucketName = key;
                        subAlbum.bucketId = entry.mBucketId;
                        subAlbum.bucketIdList = entry.mBucketIdList;
                        if (cameraBucketIds.contains(entry.mBucketId)) {
                            subAlbum.type = 6;
                        } else if (contains) {
                            subAlbum.type = 7;
                        } else {
                            subAlbum.type = 0;
                        }
                        subAlbum.originalBucketName = entry.mBucketName;
                        if (
                                entry.mType == 128
                                        || (entry.mType == 8 && cameraBucketIds.contains(entry.mBucketId))
                                        || (entry.mType == 512 && contains)
                        ) {
                            subAlbum.supportCShot = true;
                        }
                        cshotAlbumList.add(subAlbum);
                    }
                }
            }
        }
        // Output order is the separate same-key entries first, then the map values in HashMap
        // iteration order, then the five special albums.
        albumEntries.addAll(cshotAlbumList);
        albumEntries.addAll(map.values());
        Resources res = context.getResources();
        List<AlbumEntry> specialEntries = new ArrayList<>();
        // Special albums carry only a type and a localized name and have no bucket ids.
        // queryMediaIdEntryByVirtualAlbum fills media for types 2, 5, 4 and 8.
        AlbumEntry videoAlbumEntry = new AlbumEntry();
        videoAlbumEntry.type = 2;
        videoAlbumEntry.bucketName = res.getString(R.string.model_camera_video_name);
        specialEntries.add(videoAlbumEntry);
        AlbumEntry enhanceTextAlbumEntry = new AlbumEntry();
        enhanceTextAlbumEntry.type = 5;
        enhanceTextAlbumEntry.bucketName = res.getString(R.string.model_enhance_text);
        specialEntries.add(enhanceTextAlbumEntry);
        AlbumEntry trashAlbumEntry = new AlbumEntry();
        trashAlbumEntry.type = 4;
        trashAlbumEntry.bucketName = res.getString(R.string.model_recycle_bin);
        specialEntries.add(trashAlbumEntry);
        AlbumEntry blurPortraitAlbumEntry = new AlbumEntry();
        blurPortraitAlbumEntry.type = 8;
        blurPortraitAlbumEntry.bucketName = res.getString(R.string.model_title_portrait_blur);
        specialEntries.add(blurPortraitAlbumEntry);
        AlbumEntry oliveAlbumEntry = new AlbumEntry();
        oliveAlbumEntry.type = 9;
        oliveAlbumEntry.bucketName = res.getString(R.string.model_title_olive);
        specialEntries.add(oliveAlbumEntry);

        albumEntries.addAll(specialEntries);
        GLog.d(TAG, new StringBuilder()
                .append("[queryAllAlbumEntry] albumEntries size :")
                .append(albumEntries.size()).toString());

        return albumEntries;
    }

    /**
     * query All labels mapping mediaId
     *
     * @return HashMap<mediaId, HashSet < sceneId>>
     */
    public static HashMap<Integer, HashSet<Integer>> queryAllLabelsMappingMediaId() {
        // Maps each media_id to its distinct scene ids. The HashSet collapses repeated label rows
        // for the same file.
        HashMap<Integer, HashSet<Integer>> mediaIdLabelMaps = new HashMap<>();
        // Joins by file path so scene ids are reported under local_media's media_id. The alias
        // filter leaves out the scene id from LabelDictionary.getOtherId().
        StringBuilder sql = new StringBuilder()
                .append(" SELECT ")
                .append("media_id")
                .append(",")
                .append("scene_id")
                .append(" FROM ")
                .append("scan_label")
                .append(" INNER JOIN ")
                .append("local_media")
                .append(" ON ")
                .append("local_media")
                .append(".")
                .append("_data")
                .append("=")
                .append("scan_label")
                .append(".")
                .append("_data")
                .append(" WHERE ")
                .append(LABEL_DATA_WHERE_CLAUSE_ALIAS);

        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(sql.toString())
                .setSqlArgs(null)
                .build();
        // On any failure the map built so far is returned. Callers can get a partial or empty map,
        // but never null.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (cursor != null && cursor.getCount() > 0) {
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int sceneIdIndex = cursor.getColumnIndex("scene_id");
                while (cursor.moveToNext()) {
                    int mediaId = cursor.getInt(mediaIdIndex);
                    int sceneId = cursor.getInt(sceneIdIndex);

                    // Example: rows (5,3), (5,7) and (5,3) end as 5 -> {3, 7}.
                    HashSet<Integer> sceneIds = mediaIdLabelMaps.get(mediaId);
                    if (sceneIds == null) {
                        sceneIds = new HashSet<>();
                        sceneIds.add(sceneId);
                        mediaIdLabelMaps.put(mediaId, sceneIds);
                    } else {
                        sceneIds.add(sceneId);
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "[queryAllLabelsMappingMediaId] Exception:", e);
        }

        return mediaIdLabelMaps;
    }

    /**
     * query All labels mapping SceneId
     *
     * @return HashMap<sceneId, List < labelName>>
     */
    public static HashMap<Integer, List<String>> queryAllLabelsMappingSceneId() {
        // Maps each distinct scene id to the names LabelDictionary.getLabelNames returns for it.
        // Each scene id appears once, and an error leaves the map partial or empty.
        HashMap<Integer, List<String>> sceneIdLabelMap = new HashMap<>();
        // DISTINCT is placed inside the projection string itself, so the SELECT reads DISTINCT
        // scene_id. The cursor therefore has a single column, which is read at index 0.
        String[] projection = new String[]{"DISTINCT  scene_id"};
        QueryReq request = new QueryReq.Builder()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(projection)
                .setWhere(LABEL_DATA_WHERE_CLAUSE)
                .setConvert(new CursorConvert())
                .build();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int sceneId = cursor.getInt(0); // only scene_id column
                    List<String> labelNames = LabelDictionary.getLabelNames(sceneId);
                    sceneIdLabelMap.put(sceneId, labelNames);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "[queryAllLabelsMappingSceneId] Exception:", e);
        }
        return sceneIdLabelMap;
    }

    /**
     * joined media_id for search entrance
     *
     * @param context Context
     * @return MemoriesAlbumEntry List
     */
    public static List<MemoriesAlbumEntry> queryAllMemoriesAlbumEntry(Context context) {
        long startTime = System.currentTimeMillis();
        // Returns null, not an empty list, when MemoriesHelper yields nothing. Otherwise it builds
        // one MemoriesAlbumEntry per memory, in the same order.
        List<MemoriesHelper.MemoriesEntry> memoriesEntries = MemoriesHelper.loadAllMemoriesEntry(context);
        if (memoriesEntries == null || memoriesEntries.isEmpty()) {
            GLog.d(TAG, "[queryAllMemoriesAlbumEntry] failed to collect memoriesEntries!");
            return null;
        }
        List<MemoriesAlbumEntry> albumEntries = new ArrayList<>();
        for (MemoriesHelper.MemoriesEntry memoriesEntry : memoriesEntries) {
            MemoriesAlbumEntry albumEntry = new MemoriesAlbumEntry();
            albumEntry.count = memoriesEntry.mCount;
            albumEntry.memoriesId = memoriesEntry.mMemoriesId;
            albumEntry.memoriesName = memoriesEntry.mMemoriesName;
            // The id lists are assigned by reference, so the returned entries share those lists
            // with the MemoriesEntry objects.
            albumEntry.idList = memoriesEntry.mIdList;
            albumEntry.galleryIdList = memoriesEntry.mGalleryIdList;
            albumEntries.add(albumEntry);
        }
        GLog.d(TAG, new StringBuilder()
                .append("[queryAllMemoriesAlbumEntry] costTime :")
                .append(System.currentTimeMillis() - startTime)
                .toString());
        return albumEntries;
    }

    public static List<DateTimeEntry> queryDateTimeEntryForFestivals() {
        // Groups items by day string. ArrayMap iteration does not follow insertion order, so the
        // returned list is not in date order even though the query is.
        final Map<String, DateTimeEntry> map = new ArrayMap<>();
        String[] projection = new String[]{"_id", "media_id", "datetaken", "media_type"};
        // Only the getCShotCoverAndFilterHeifWhere filter is applied. Rows are ordered newest
        // first, with _id as the tie-breaker.
        String where = SearchDBHelper.getCShotCoverAndFilterHeifWhere();
        GLog.d(TAG, "[queryDateTimeEntryForFestivals] whereClause:" + where);
        QueryReq request = new QueryReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(projection)
                .setWhere(where)
                .setWhereArgs(null)
                .setOrderBy("datetaken DESC, _id DESC")
                .setConvert(new CursorConvert())
                .build();
        long timeStart = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryDateTimeEntryForFestivals]" + " queryTime :" + GLog.getTime(timeStart));
            }
            if (cursor != null && cursor.getCount() > 0) {
                int id_index = cursor.getColumnIndex("_id");
                int mediaId_index = cursor.getColumnIndex("media_id");
                int dateTaken_index = cursor.getColumnIndex("datetaken");
                int mediaType_index = cursor.getColumnIndex("media_type");
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(id_index);
                    int mediaId = cursor.getInt(mediaId_index);
                    long dateTaken = cursor.getLong(dateTaken_index);
                    int mediaType = cursor.getInt(mediaType_index);

                    MediaIdEntry mediaIdEntry = new MediaIdEntry();
                    mediaIdEntry.galleryId = id;
                    mediaIdEntry.mediaId = mediaId;
                    mediaIdEntry.dateTaken = dateTaken;
                    mediaIdEntry.mediaType = mediaType;

                    // The day key is the yyyyMMdd text of datetaken, formatted with
                    // Locale.ENGLISH. Rows arrive newest first, so the first row of a day sets
                    // dateTimeEntry.dateTaken, and each day's media list stays newest first.
                    final String covertedDate = TimeUtils.getYearMonthDayDate(dateTaken,
                            "yyyyMMdd", Locale.ENGLISH);
                    DateTimeEntry dateTimeEntry = map.get(covertedDate);
                    if (dateTimeEntry == null) {
                        dateTimeEntry = new DateTimeEntry();
                        dateTimeEntry.dateTaken = dateTaken;
                        dateTimeEntry.date = covertedDate;
                        List<MediaIdEntry> mediaIdEntries = new ArrayList<>();
                        mediaIdEntries.add(mediaIdEntry);
                        dateTimeEntry.mediaIdList = mediaIdEntries;
                        map.put(covertedDate, dateTimeEntry);
                    } else {
                        dateTimeEntry.mediaIdList.add(mediaIdEntry);
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, not just Exception. The failure is tracked and logged, and the
            // days gathered so far are still returned.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "queryMediaIdEntryForFestivals query Exception");
            GLog.e(TAG, "[queryMediaIdEntryForFestivals] query Exception:", e);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * query DateTimeEntry for Months
     *
     * @return CoverMediaEntry
     */
    public static CoverMediaEntry queryDateTimeEntryForMonths() {
        // Counts rows per value of the month column among valid, non-trashed items that pass
        // getCShotCoverAndFilterHeifWhere. ORDER BY count DESC LIMIT 1 keeps only the busiest
        // group, so months with 30 and 12 items yield the one with 30. The cover columns come from
        // a row in that group.
        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(new StringBuilder()
                        .append(" SELECT ")
                        .append("media_id").append(", ")
                        .append("_id").append(", ")
                        .append("datetaken").append(", ")
                        .append("media_type").append(", ")
                        .append("year").append(", ")
                        .append("month").append(", count(*) ")
                        .append("AS ").append("count").append(" FROM (")
                        .append(" SELECT ")
                        .append("media_id").append(", ")
                        .append("local_media").append(".").append("_id").append(", ")
                        .append("datetaken").append(", ")
                        .append("media_type").append(", ")
                        .append("year").append(", ")
                        .append("month")
                        .append(" FROM ").append("local_media")
                        .append(" WHERE ").append(DatabaseUtils.getDataValidWhere())
                        .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                        .append(" AND ").append(SearchDBHelper.getCShotCoverAndFilterHeifWhere())
                        .append(" ORDER BY ")
                        .append(DATE_SORT_ORDER_WITH_COMMA_ALIAS)
                        .append(") GROUP BY ").append("month")
                        .append(" ORDER BY ").append("count").append(" DESC")
                        .append(" LIMIT ").append("1")
                        .toString())
                .setSqlArgs(null)
                .build();
        // Returned even when nothing matches, so callers get a CoverMediaEntry with default field
        // values rather than null.
        CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
        long timeStart = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryDateTimeEntryForMonths]" + " queryTime :" + GLog.getTime(timeStart));
            }
            if (cursor != null) {
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int idIndex = cursor.getColumnIndex("_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                int countIndex = cursor.getColumnIndex("count");
                int monthIndex = cursor.getColumnIndex("month");
                int yearIndex = cursor.getColumnIndex("year");

                timeStart = System.currentTimeMillis();
                // LIMIT 1 means at most one row. year and month are read as strings straight from
                // their columns.
                if (cursor.moveToNext()) {
                    int mediaId = cursor.getInt(mediaIdIndex);
                    int id = cursor.getInt(idIndex);
                    long dateTaken = cursor.getLong(dateTakenIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    int count = cursor.getInt(countIndex);
                    String year = cursor.getString(yearIndex);
                    String month = cursor.getString(monthIndex);
                    coverMediaEntry.mediaId = mediaId;
                    coverMediaEntry.galleryId = id;
                    coverMediaEntry.dateTaken = dateTaken;
                    coverMediaEntry.mediaType = mediaType;
                    coverMediaEntry.count = count;
                    coverMediaEntry.year = year;
                    coverMediaEntry.month = month;
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryDateTimeEntryForMonths]" + " moveToNextTime :" + GLog.getTime(timeStart));
                }
            }
        } catch (Exception e) {
            // Failures are tracked through SearchTrackHelper and logged at warn level. The cover
            // is still returned, either empty or with the fields set before the failure.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "[queryDateTimeEntryForMonths] query Exception");
            GLog.w(TAG, "[queryDateTimeEntryForMonths] query Exception: ", e);
        }
        return coverMediaEntry;
    }

    /**
     * query DateTimeEntry for Years
     *
     * @return CoverMediaEntry
     */
    public static CoverMediaEntry queryDateTimeEntryForYears(int year) {
        // The year is inlined as a number in the WHERE. count(*) without GROUP BY makes the outer
        // query an aggregate, so it returns exactly one row even for an empty year, with count 0
        // and NULL in the other columns.
        String query = new StringBuilder()
                .append(" SELECT ").append("media_id").append(", ")
                .append("_id").append(", ")
                .append("datetaken").append(", ")
                .append("media_type").append(", ")
                .append("count(*) AS ").append("count").append(" FROM (")
                .append(" SELECT ")
                .append("media_id").append(", ")
                .append("local_media").append(".").append("_id").append(", ")
                .append("datetaken").append(", ")
                .append("media_type")
                .append(" FROM ").append("local_media")
                .append(" WHERE ").append("year").append(" = ").append(year)
                .append(" AND ").append(DatabaseUtils.getDataValidWhere())
                .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                .append(" AND ").append(SearchDBHelper.getCShotCoverAndFilterHeifWhere())
                .append(" ORDER BY ")
                .append(DATE_SORT_ORDER_WITH_COMMA)
                .append(")").toString();

        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(query)
                .setSqlArgs(null)
                .build();

        // A default-valued result is returned when the cursor is null or the query fails.
        CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
        long timeStart = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryDateTimeEntryForYears]" + " queryTime :" + GLog.getTime(timeStart));
            }
            if (cursor != null) {
                timeStart = System.currentTimeMillis();
                int dateTaken_index = cursor.getColumnIndex("datetaken");
                int mediaId_index = cursor.getColumnIndex("media_id");
                int id_index = cursor.getColumnIndex("_id");
                int mediaType_index = cursor.getColumnIndex("media_type");
                int count_index = cursor.getColumnIndex("count");

                // Reads the single aggregate row into the cover, count included.
                if (cursor.moveToNext()) {
                    int mediaType = cursor.getInt(mediaType_index);
                    int mediaId = cursor.getInt(mediaId_index);
                    int id = cursor.getInt(id_index);
                    long dateTaken = cursor.getLong(dateTaken_index);
                    int count = cursor.getInt(count_index);
                    coverMediaEntry.mediaId = mediaId;
                    coverMediaEntry.galleryId = id;
                    coverMediaEntry.dateTaken = dateTaken;
                    coverMediaEntry.mediaType = mediaType;
                    coverMediaEntry.count = count;
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryDateTimeEntryForYears]" + " moveToNextTime :" + GLog.getTime(timeStart));
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "queryRecommendYears exception");
            GLog.w(TAG, "[queryDateTimeEntryForYears] Exception: ", e);
        }
        return coverMediaEntry;
    }

    /**
     * query Festivals from MediaDB
     *
     * @return FestivalEntry List
     */
    public static List<FestivalEntry> queryFestivalsFromLocalMedia() {
        final List<FestivalEntry> entries = new ArrayList<>();
        // Joins festival rows to local_media by day = date and keeps rows that meet all of these:
        // level >= 1, the 'common' filterType bits, a region starting with the lower-cased search
        // region, and valid, non-trashed, filter-passing items. The result has one row per
        // festival_name with its item count, highest level first. For example, search region 'CN'
        // becomes LIKE 'cn%', which matches 'cn,oc'.
        StringBuilder sql = new StringBuilder()
                .append(" SELECT ").append("media_id").append(", ")
                .append("_id").append(", ")
                .append("datetaken").append(", ")
                .append("media_type").append(", ")
                .append("festival_name").append(", ")
                .append("level").append(", count(*) ")
                .append("AS ").append("count").append(" FROM (")
                .append(" SELECT ")
                .append("media_id").append(", ")
                .append("local_media").append(".").append("_id").append(", ")
                .append("datetaken").append(", ")
                .append("festival_name").append(", ")
                .append("level").append(", ")
                .append("local_media").append(".")
                .append("media_type")
                .append(" FROM ").append("festival")
                .append(" INNER JOIN ").append("local_media")
                .append(" ON ").append("local_media").append(".")
                .append("day").append(" = ")
                .append("festival").append(".").append("date")
                .append(" WHERE ")
                .append("level").append(">=").append("1")
                .append(" AND ")
                .append("filterType")
                .append(" & ")
                .append(FestivalSelector.FestivalInfo.getFilterType("common"))
                .append(" = ")
                .append(FestivalSelector.FestivalInfo.getFilterType("common"))
                .append(" AND ")
                .append("region")
                .append(" LIKE ")
                .append("'").append(SearchCommonUtils.getSearchRegion().toLowerCase()).append("%").append("'")
                .append(" AND ")
                .append(DatabaseUtils.getDataValidWhere())
                .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                .append(" AND ").append(SearchDBHelper.getCShotCoverAndFilterHeifWhere())
                .append(" ORDER BY ")
                .append(DATE_SORT_ORDER_WITH_COMMA)
                .append(") GROUP BY ").append("festival_name")
                .append(" ORDER BY ").append("level").append(" DESC ");

        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(sql.toString())
                .setSqlArgs(null)
                .setConvert(new CursorConvert())
                .build();

        long timeStart = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryFestivalsFromLocalMedia] queryTime :" + GLog.getTime(timeStart));
            }
            // Each cursor row becomes one FestivalEntry, with its cover taken from the grouped
            // row. level is selected for the ORDER BY but not read back.
            if (cursor != null && cursor.getCount() > 0) {
                int mediaId_index = cursor.getColumnIndex("media_id");
                int id_index = cursor.getColumnIndex("_id");
                int datetaken_index = cursor.getColumnIndex("datetaken");
                int media_type_index = cursor.getColumnIndex("media_type");
                int count_index = cursor.getColumnIndex("count");
                int festival_name_index = cursor.getColumnIndex("festival_name");

                timeStart = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    int mediaId = cursor.getInt(mediaId_index);
                    int id = cursor.getInt(id_index);
                    long datetaken = cursor.getLong(datetaken_index);
                    int media_type = cursor.getInt(media_type_index);
                    int count = cursor.getInt(count_index);
                    String festivalName = cursor.getString(festival_name_index);

                    CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
                    coverMediaEntry.mediaId = mediaId;
                    coverMediaEntry.galleryId = id;
                    coverMediaEntry.dateTaken = datetaken;
                    coverMediaEntry.mediaType = media_type;

                    FestivalEntry festivalEntry = new FestivalEntry();
                    festivalEntry.count = count;
                    festivalEntry.festivalName = festivalName;
                    festivalEntry.coverMediaEntry = coverMediaEntry;
                    entries.add(festivalEntry);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryFestivalsFromLocalMedia] moveToNextTime :"
                            + GLog.getTime(timeStart));
                }
            }
        } catch (Throwable e) {
            // Throwable is caught. Festivals added before the failure are returned.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "[queryFestivalsFromLocalMedia] query Exception");
            GLog.e(TAG, "[queryFestivalsFromLocalMedia] query Exception:", e);
        }
        return entries;
    }

    /**
     * query Label Entry List joined media_id
     *
     * @param labels labels
     * @return LabelEntry List
     */
    public static List<LabelEntry> queryLabelEntryForLabels(List<String> labels) {

        // Maps each scene id to its LabelEntry. GROUP BY scene_id yields one row per scene, so
        // each key is written once.
        Map<Integer, LabelEntry> map = new ArrayMap<>();

        // Each label name is turned into its id text through LabelDictionary.getLabelId and bound
        // as a SQL argument. labels must be non-null, since forEach is called on it directly.
        List<String> whereArgsList = new ArrayList<>();
        labels.forEach(item -> {
            whereArgsList.add(String.valueOf(LabelDictionary.getLabelId(item)));
        });
        String[] whereArgs = DatabaseUtils.getWhereArgs(whereArgsList);
        // getWhereQueryIn builds the scene_id IN placeholder clause for that many arguments. When
        // it returns an empty string, no scene filter is added, and every scene except the
        // getOtherId one is grouped.
        String whereQueryIn = DatabaseUtils.getWhereQueryIn("scene_id", whereArgsList.size());

        // The inner select joins labels to local_media by path under the default label filter and
        // sorts by date, then media_id. The outer select groups by scene_id, counts rows, and
        // takes the cover columns from a row of each group.
        RawQueryReq request = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(new StringBuilder()
                        .append(" SELECT ")
                        .append("scene_id").append(", ")
                        .append("media_id").append(", ")
                        .append("_id").append(", ")
                        .append("datetaken").append(", ")
                        .append("media_type").append(", ")
                        .append("count(*) AS ").append("count").append(" FROM (")
                        .append(" SELECT ")
                        .append("scene_id").append(", ")
                        .append("media_id").append(", ")
                        .append("local_media").append(".")
                        .append("_id").append(", ")
                        .append("datetaken").append(", ")
                        .append("local_media").append(".")
                        .append("media_type")
                        .append(" FROM ")
                        .append("scan_label")
                        .append(" INNER JOIN ").append("local_media")
                        .append(" ON ").append("local_media").append(".")
                        .append("_data").append(" = ")
                        .append("scan_label").append(".")
                        .append("_data")
                        .append(" WHERE ").append(SearchDBHelper.DEFAULT_LABEL_DATA_WHERE)
                        .append(" AND ").append("scene_id").append(" != ").append(LabelDictionary.getOtherId())
                        .append(TextUtils.isEmpty(whereQueryIn) ? "" : " AND " + whereQueryIn)
                        .append(" ORDER BY ")
                        .append(SORT_ORDER_BY_DATE_ID)
                        .append(") GROUP BY ").append("scene_id")
                        .toString())
                .setSqlArgs(whereArgs)
                .setConvert(new CursorConvert())
                .build();

        long time = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(request)) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[queryLabelEntryForLabels], queryTime :" + GLog.getTime(time));
            }
            // A non-null cursor is read even when empty. The slide and screenshot refills below
            // also run only inside this branch.
            if (cursor != null) {
                int sceneId_index = cursor.getColumnIndex("scene_id");
                int id_index = cursor.getColumnIndex("_id");
                int mediaId_index = cursor.getColumnIndex("media_id");
                int datetaken_index = cursor.getColumnIndex("datetaken");
                int media_type_index = cursor.getColumnIndex("media_type");
                int count_index = cursor.getColumnIndex("count");
                time = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    int mediaId = cursor.getInt(mediaId_index);
                    int id = cursor.getInt(id_index);
                    long dateTaken = cursor.getLong(datetaken_index);
                    int count = cursor.getInt(count_index);
                    int mediaType = cursor.getInt(media_type_index);

                    CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
                    coverMediaEntry.mediaId = mediaId;
                    coverMediaEntry.galleryId = id;
                    coverMediaEntry.dateTaken = dateTaken;
                    coverMediaEntry.mediaType = mediaType;

                    // Scenes without a label name in LabelDictionary are skipped, so they are
                    // neither returned nor counted.
                    int sceneId = cursor.getInt(sceneId_index);
                    String labelName = LabelDictionary.getLabelName(sceneId);
                    if (TextUtils.isEmpty(labelName)) {
                        if (GProperty.LOG_GALLERY_OPEN) {
                            GLog.d(TAG, "[queryLabelEntryForLabels], one empty labelName, sceneId is " + sceneId);
                        }
                        continue;
                    }

                    // labelName and labelKey both come from LabelDictionary for the same scene id.
                    // Count and cover come from the grouped row.
                    LabelEntry labelEntryTmp = new LabelEntry();
                    labelEntryTmp.sceneId = sceneId;
                    labelEntryTmp.labelName = labelName;
                    labelEntryTmp.labelKey = LabelDictionary.getLabelKey(sceneId);
                    labelEntryTmp.coverMediaEntry = coverMediaEntry;
                    labelEntryTmp.count = count;
                    map.put(sceneId, labelEntryTmp);

                    if (GProperty.DEBUG_LABEL) {
                        GLog.d(TAG, "[queryLabelEntryForLabels] " + labelEntryTmp);
                    }
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryLabelEntryForLabels], moveToNextTime :" + GLog.getTime(time));
                }
                // slide label: a separate query fills cover and count without screenshots
                time = System.currentTimeMillis();
                // The entries are the same objects held in map, so the fill methods change them in
                // place and the returned list sees their new count and cover.
                LabelEntry slideLabelEntry = map.get(LabelDictionary.getSlideLabelId());
                if (slideLabelEntry != null) {
                    fillSlideCover(slideLabelEntry);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryLabelEntryForLabels], filter screenshot label Time :" + GLog.getTime(time));
                }
                // screenshot label: a separate query fills cover and count
                time = System.currentTimeMillis();
                // The screenshot entry exists only if its scene id was among the requested labels
                // and had rows. Otherwise fillScreenShotCover is not called.
                LabelEntry screenShotEntry = map.get(LabelDictionary.getScreenShotLabelId());
                if (screenShotEntry != null) {
                    fillScreenShotCover(screenShotEntry);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "[queryLabelEntryForLabels], add screenshot Time :" + GLog.getTime(time));
                }
            }
        } catch (Exception e) {
            // Errors are tracked and logged. Labels put in the map before the failure are still
            // returned.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "queryLabelEntryForLabels exception");
            GLog.w(TAG, "[queryLabelEntryForLabels], Exception = " + e);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * query MediaIdEntry List for DateRange and Format『ShootTime』
     *
     * @param shootDateTimes ShootDateTimes
     * @return ShootDateTime List
     */
    public static List<ShootDateTime> queryMediaIdByDateRanges(Context context, List<ShootDateTime> shootDateTimes) {
        // Returns null for null or empty input. Otherwise the same ShootDateTime objects come back
        // with their mediaIdEntries lists filled.
        if (shootDateTimes == null || shootDateTimes.size() == 0) {
            return null;
        }

        List<ShootDateTime> result = new ArrayList<>();

        List<ShootDateTime> dateRangeConditions = new ArrayList<>();
        List<ShootDateTime> formatConditions = new ArrayList<>();

        // A ShootDateTime goes to the range path only when it has a dateRange whose condition is
        // empty. Everything else goes to the strftime format path, including entries without a
        // dateRange.
        for (ShootDateTime shootDateTime : shootDateTimes) {
            if (shootDateTime.dateRange != null && TextUtils.isEmpty(shootDateTime.dateRange.condition)) {
                dateRangeConditions.add(shootDateTime);
            } else {
                formatConditions.add(shootDateTime);
            }
        }

        // [dateformat].[conditions]
        if (!formatConditions.isEmpty()) {
            // Groups the conditions by format. For example, formats '%Y', '%Y' and '%m' give two
            // keys, holding two conditions and one condition.
            Map<String, List<String>> formatConditionMaps = new ArrayMap<>();
            int formatConditionsSize = formatConditions.size();
            for (int i = 0; i < formatConditionsSize; i++) {
                ShootDateTime tmShootDateTime = formatConditions.get(i);
                String format = tmShootDateTime.format;

                List<String> conditionValues = formatConditionMaps.get(format);
                if (conditionValues == null) {
                    conditionValues = new ArrayList<>();
                    conditionValues.add(tmShootDateTime.conditions);
                    formatConditionMaps.put(format, conditionValues);
                } else {
                    conditionValues.add(tmShootDateTime.conditions);
                }
            }
            GLog.d(TAG, "[queryMediaIdByConditionList], formatConditionMaps is " + formatConditionMaps);
            // Only the keys of formatConditionMaps drive this loop, and the conditions are read
            // again from formatConditions below. Each distinct non-empty format runs its own
            // query, so three formats mean three queries.
            for (Map.Entry<String, List<String>> conditionEntry : formatConditionMaps.entrySet()) {
                String format = conditionEntry.getKey();
                if (TextUtils.isEmpty(format)) {
                    continue;
                }

                List<String> conditionValues = conditionEntry.getValue();
                if (conditionValues == null || conditionValues.isEmpty()) {
                    continue;
                }

                // Rows from this format's query, keyed by the item's datetaken rendered with the
                // same format.
                Map<String, List<MediaIdEntry>> dateMaps = new ArrayMap<>();
                // Uses the same CShot rule as matchFileNameFromLocalMedia, followed by an OR list
                // of strftime tests, one per ShootDateTime with this format.
                StringBuffer selectBuilder = new StringBuffer();
                selectBuilder.append("(");
                selectBuilder.append(DatabaseUtils.getHasNoCShotWhere());
                selectBuilder.append(" OR ");
                selectBuilder.append("_id");
                selectBuilder.append(" IN ");
                selectBuilder.append("(");
                selectBuilder.append(DatabaseUtils.getCShotBestPicWhereClauseById());
                selectBuilder.append(")");
                selectBuilder.append(")");
                selectBuilder.append(" AND (");

                for (ShootDateTime tmShootDateTime : formatConditions) {
                    if (tmShootDateTime == null || !format.equals(tmShootDateTime.format)) {
                        continue;
                    }
                    String dformat = tmShootDateTime.format;
                    String conditions = tmShootDateTime.conditions;
                    // %1$s is replaced by the format, and datetaken / 1000 turns milliseconds into
                    // the seconds that 'unixepoch' expects. Format '%Y' gives strftime('%Y',
                    // datetaken / 1000, 'unixepoch', 'localtime') followed by IN (conditions ).
                    // The conditions string is inserted as raw SQL text.
                    String originFormatStr = "strftime('%1$s', datetaken / 1000, 'unixepoch', 'localtime')";
                    String dateFormat = String.format(originFormatStr, dformat);
                    selectBuilder.append(dateFormat).append("IN ").append("(").append(conditions).append(" )").append(" OR ");
                }
                // Strips the trailing ' OR '. With two tests the text ends '...A IN (x ) OR B IN
                // (y ) OR ', and deleting from the last 'OR' leaves '...B IN (y ) ' before the
                // closing bracket. The last 'OR' is the appended separator, because it follows
                // every condition.
                int orStartIndex = selectBuilder.lastIndexOf("OR");
                if (orStartIndex != -1) {
                    selectBuilder.delete(orStartIndex, selectBuilder.length());
                }
                selectBuilder.append(")");

                String whereClause = selectBuilder.toString();
                QueryReq request = new QueryReq.Builder()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(MEDIA_ID_ENTRY_PROJECTION)
                        .setWhere(whereClause)
                        .setWhereArgs(null)
                        .setOrderBy("datetaken DESC, _id DESC")
                        .setConvert(new CursorConvert())
                        .build();

                GLog.d(TAG, "[queryMediaIdByDateFormat], whereClause:" + whereClause);

                try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
                    if (cursor != null) {
                        int id_index = cursor.getColumnIndex("_id");
                        int mediaId_index = cursor.getColumnIndex("media_id");
                        int datetaken_index = cursor.getColumnIndex("datetaken");
                        int media_type_index = cursor.getColumnIndex("media_type");

                        GLog.d(TAG, "[queryMediaIdByDateFormat], cursor.count:" + cursor.getCount());

                        while (cursor.moveToNext()) {
                            MediaIdEntry mediaIdEntry = new MediaIdEntry();
                            mediaIdEntry.galleryId = cursor.getInt(id_index);
                            mediaIdEntry.mediaId = cursor.getInt(mediaId_index);
                            mediaIdEntry.dateTaken = cursor.getLong(datetaken_index);
                            mediaIdEntry.mediaType = cursor.getInt(media_type_index);

                            // Each row is keyed by TimeUtils.getStrfTimeDate with the same format
                            // string. Rows whose key comes back empty are dropped.
                            String itemFormatKey = TimeUtils.getStrfTimeDate(mediaIdEntry.dateTaken, format);
                            if (TextUtils.isEmpty(itemFormatKey)) {
                                continue;
                            }

                            List<MediaIdEntry> mediaIdEntries = dateMaps.get(itemFormatKey);
                            if (mediaIdEntries == null) {
                                mediaIdEntries = new ArrayList<>();
                                mediaIdEntries.add(mediaIdEntry);
                                dateMaps.put(itemFormatKey, mediaIdEntries);
                            } else {
                                mediaIdEntries.add(mediaIdEntry);
                            }
                        }
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "[queryMediaIdByDateFormat] query Exception:", e);
                }

                // Each key's rows go to a ShootDateTime of this format that wraps the key through
                // isWrappedCondition. A key that no such entry wraps is discarded.
                for (Map.Entry<String, List<MediaIdEntry>> dateFormat : dateMaps.entrySet()) {
                    String dateFormatKey = dateFormat.getKey();
                    if (TextUtils.isEmpty(dateFormatKey)) {
                        continue;
                    }
                    for (ShootDateTime shootDateTime : formatConditions) {
                        // A date key goes to the first ShootDateTime of this format that wraps it.
                        // The break keeps one key from being credited to several entries.
                        if (format.equals(shootDateTime.format) && shootDateTime.isWrappedCondition(dateFormatKey)) {
                            List<MediaIdEntry> mediaIdEntries = dateMaps.get(dateFormatKey);
                            if (mediaIdEntries != null) {
                                shootDateTime.mediaIdEntries.addAll(mediaIdEntries);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // [dateRange] conditions
        if (!dateRangeConditions.isEmpty()) {
            // The range path runs a single query for all ranges, filtered by
            // getCShotCoverAndFilterHeifWhere plus an OR of inclusive start..end bounds on
            // datetaken.
            StringBuffer whereBuilder = new StringBuffer();
            whereBuilder.append(SearchDBHelper.getCShotCoverAndFilterHeifWhere());
            whereBuilder.append(" AND (");

            for (ShootDateTime shootDateTime : dateRangeConditions) {
                DateTimeSelector.DateRange dateRange = shootDateTime.dateRange;

                // AND binds tighter than OR in SQL, so 'd >= s1 AND d <= e1 OR d >= s2 AND d <=
                // e2' tests each range on its own without extra brackets. start and end are
                // inlined into the text.
                whereBuilder.append("datetaken");
                whereBuilder.append(" >= ");
                whereBuilder.append(dateRange.start);
                whereBuilder.append(" AND ");
                whereBuilder.append("datetaken");
                whereBuilder.append(" <= ");
                whereBuilder.append(dateRange.end);
                whereBuilder.append(" OR ");
            }
            // Removes the trailing ' OR ' the loop leaves, the same way as the format path.
            int orStartIndex = whereBuilder.lastIndexOf("OR");
            if (orStartIndex != -1) {
                whereBuilder.delete(orStartIndex, whereBuilder.length());
            }
            whereBuilder.append(")");
            String whereClause = whereBuilder.toString();

            QueryReq request = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(MEDIA_ID_ENTRY_PROJECTION)
                    .setWhere(whereClause)
                    .setWhereArgs(null)
                    .setConvert(new CursorConvert())
                    .setOrderBy("datetaken DESC, _id DESC")
                    .build();
            GLog.d(TAG, "[queryMediaIdByDateRangeList], whereClause:" + whereClause);
            try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
                if (cursor != null) {
                    int id_index = cursor.getColumnIndex("_id");
                    int mediaId_index = cursor.getColumnIndex("media_id");
                    int datetaken_index = cursor.getColumnIndex("datetaken");
                    int media_type_index = cursor.getColumnIndex("media_type");

                    GLog.d(TAG, "[queryMediaIdByDateRangeList], cursor.count:" + cursor.getCount());

                    while (cursor.moveToNext()) {
                        MediaIdEntry entry = new MediaIdEntry();
                        entry.galleryId = cursor.getInt(id_index);
                        entry.mediaId = cursor.getInt(mediaId_index);
                        entry.dateTaken = cursor.getLong(datetaken_index);
                        entry.mediaType = cursor.getInt(media_type_index);

                        // Unlike the format path there is no break. A row inside two overlapping
                        // ranges is added to both ShootDateTime entries, and they share the same
                        // MediaIdEntry object.
                        for (ShootDateTime shootDateTime : dateRangeConditions) {
                            if (shootDateTime.isWrappedDateRange(entry.dateTaken)) {
                                shootDateTime.mediaIdEntries.add(entry);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, "[queryMediaIdByDateRangeList] query Exception:", e);
            }
        }

        // Output order is all format-path entries first, then all range-path entries, whatever
        // their order in the input.
        if (!formatConditions.isEmpty()) {
            result.addAll(formatConditions);
        }
        if (!dateRangeConditions.isEmpty()) {
            result.addAll(dateRangeConditions);
        }

        return result;
    }

    /**
     * @param entries AlbumEntry List
     * @return AlbumEntry List with MediaIds
     */
    public static List<AlbumEntry> queryMediaIdEntryByLocalAlbum(List<AlbumEntry> entries) {
        // Returns null for null or empty input. Otherwise it fills mediaIdEntries on the given
        // entries and returns the same list.
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Album clauses are OR-ed together in batches of 100 entries per query, which keeps each
        // WHERE clause bounded.
        final int batchSize = 100;
        // The first pass fills parentList for each CShot-capable entry. Type 6 uses
        // CShotUtils.getCShotParentPath, type 7 uses getCardCaseCshotParentList, and the rest use
        // getSelfAlbumCshotParentList with the original bucket name.
        for (AlbumEntry entry : entries) {
            if (entry.supportCShot) {
                // Locking on parentList together with the isEmpty check keeps concurrent callers
                // from filling the same list twice. An empty source leaves the list empty, so the
                // fill is tried again on the next call.
                synchronized (entry.parentList) {
                    if (entry.parentList.isEmpty() && entry.bucketIdList.size() > 0 && !TextUtils.isEmpty(entry.originalBucketName)) {
                        ArrayList<String> cshotSource;
                        if (entry.type == 6) {
                            cshotSource = CShotUtils.getCShotParentPath();
                        } else if (entry.type == 7) {
                            cshotSource = CShotUtils.getCardCaseCshotParentList();
                        } else {
                            cshotSource = CShotUtils.getSelfAlbumCshotParentList(entry.originalBucketName);
                        }
                        if (!cshotSource.isEmpty()) {
                            entry.parentList.addAll(cshotSource);
                        }
                    }
                }
            }
        }
        // cshot_id and _data are read to route CShot rows by path, and bucket_id routes every
        // other row.
        String[] projection = new String[]{"_id", "media_id", "datetaken", "bucket_id", "_data", "cshot_id", "media_type"};
        int count = entries.size();
        int offset = 0;
        // Batch walk: 250 entries give subLists [0,100), [100,200) and [200,250), while count
        // drops 250 -> 150 -> 50 -> 0. The subLists are views, so their entries are the caller's
        // own objects.
        while (count > 0) {
            List<AlbumEntry> albumEntries;
            if (count > batchSize) {
                albumEntries = entries.subList(offset, offset + batchSize);
                offset += batchSize;
                count = count - batchSize;
            } else {
                albumEntries = entries.subList(offset, offset + count);
                offset += count;
                count = count - count;
            }
            StringBuffer whereBuilder = new StringBuffer();
            whereBuilder.append("(");
            int clauseSize = albumEntries.size();
            for (int i = 0; i < clauseSize; i++) {
                AlbumEntry entry = albumEntries.get(i);
                // Each album adds bucket_id IN (ids). CShot albums also add, with OR, the best-pic
                // _id clause plus BucketHelper.addParent text for their parent paths. The album
                // clauses are joined by OR inside one outer bracket.
                whereBuilder.append("(").append("bucket_id").append(" IN (");
                if (entry.bucketIdList.size() > 0) {
                    for (Integer id : entry.bucketIdList) {
                        whereBuilder.append(id.intValue()).append(",");
                    }
                    // Drops the comma left after the last id, so 'IN (1,2,' becomes 'IN (1,2'. The
                    // check confirms that the final character really is that comma.
                    int start = whereBuilder.length() - 1;
                    int lastStart = whereBuilder.lastIndexOf(",");
                    if (lastStart == start) {
                        whereBuilder.deleteCharAt(start);
                    }
                }

                whereBuilder.append(")");
                if (entry.supportCShot && entry.bucketIdList.size() > 0 && !TextUtils.isEmpty(entry.originalBucketName)) {
                    ArrayList<String> parentList = entry.parentList;
                    whereBuilder.append(" OR ");
                    whereBuilder.append("(").append("_id").append(" in (").append(DatabaseUtils.getCShotBestPicWhereClauseById()).append(")");
                    if (!parentList.isEmpty()) {
                        whereBuilder.append(BucketHelper.addParent(parentList));
                    }
                    whereBuilder.append(")");
                }
                whereBuilder.append(")");
                if (i < clauseSize - 1) {
                    whereBuilder.append(" OR ");
                }
            }
            whereBuilder.append(")");
            whereBuilder.append(" AND ");
            // The whole OR list is then limited to rows whose media_type is 1 or 3.
            whereBuilder.append("media_type").append(" IN (").append("1").append(", ").append("3").append(")");
            String whereClause = whereBuilder.toString();
            QueryReq request = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere(whereClause)
                    .setOrderBy("datetaken DESC")
                    .setConvert(new CursorConvert())
                    .build();
            try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
                if (cursor == null || cursor.getCount() == 0) {
                    GLog.d(TAG, "[queryMediaIdEntryByLocalAlbum], cursor is null!");
                } else {
                    int id_index = cursor.getColumnIndex("_id");
                    int mediaId_index = cursor.getColumnIndex("media_id");
                    int bucketId_index = cursor.getColumnIndex("bucket_id");
                    int datetaken_index = cursor.getColumnIndex("datetaken");
                    int localPath_index = cursor.getColumnIndex("_data");
                    int cshotId_index = cursor.getColumnIndex("cshot_id");
                    int media_type_index = cursor.getColumnIndex("media_type");

                    while (cursor.moveToNext()) {
                        MediaIdEntry entry = new MediaIdEntry();
                        entry.galleryId = cursor.getInt(id_index);
                        entry.mediaId = cursor.getInt(mediaId_index);
                        entry.dateTaken = cursor.getLong(datetaken_index);
                        entry.mediaType = cursor.getInt(media_type_index);
                        int bucketId = cursor.getInt(bucketId_index);

                        // Rows with a valid cshot_id go to every CShot album in this batch whose
                        // parent path is a case-insensitive prefix of the file path. Such rows are
                        // skipped when the path is null. Every other row goes to each album whose
                        // isWrappedBucketIdList accepts its bucket.
                        long cshotId = cursor.getLong(cshotId_index);
                        if (DatabaseUtils.isCShotIdValid(cshotId)) {
                            String path = cursor.getString(localPath_index);
                            if (path == null) {
                                continue;
                            }
                            path = path.toLowerCase();
                            for (AlbumEntry albumEntry : albumEntries) {
                                if (albumEntry.supportCShot && !albumEntry.parentList.isEmpty()) {
                                    ArrayList<String> parentList = albumEntry.parentList;
                                    for (String parent : parentList) {
                                        // The contains check stops an album from getting the same
                                        // entry twice when several of its parents match one path.
                                        // Because a new object is built per row, it relies on
                                        // MediaIdEntry equality.
                                        if (path.startsWith(parent.toLowerCase()) && !albumEntry.mediaIdEntries.contains(entry)) {
                                            albumEntry.mediaIdEntries.add(entry);
                                        }
                                    }
                                }
                            }
                        } else {
                            for (AlbumEntry item : albumEntries) {
                                if (item.isWrappedBucketIdList(bucketId) && !item.mediaIdEntries.contains(entry)) {
                                    item.mediaIdEntries.add(entry);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // A failed batch is logged and the loop moves on to the next one, so the other
                // batches keep their results.
                GLog.e(TAG, "[queryMediaIdEntryByLocalAlbum] Exception:", e);
            }
        }

        return entries;
    }

    /**
     * @param context Context
     * @return MediaIds for Special Keyword『recently added』
     */
    public static List<MediaIdEntry> queryMediaIdEntryByRecentlyAdded(Context context) {
        // Recently added items come from the where clause built by
        // SearchDBHelper.getRecentlyAddedWhereClause, newest date_modified first.
        final List<MediaIdEntry> list = new ArrayList<>();
        String[] projection = new String[]{"_id",
                "media_id",
                "date_modified",
                "media_type"};
        String whereClause = SearchDBHelper.getRecentlyAddedWhereClause(context);
        final QueryReq request = new QueryReq.Builder().setDaoType(0).setTableType(0).setProjection(projection).setWhere(whereClause).setWhereArgs(null).setOrderBy("date_modified DESC").setConvert(new CursorConvert()).build();

        GLog.d(TAG, "[queryMediaIdEntryByRecentlyAdded], whereClause:" + whereClause);

        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "[queryMediaIdEntryByRecentlyAdded], cursor is null!");
            } else {
                int id_index = cursor.getColumnIndex("_id");
                int mediaId_index = cursor.getColumnIndex("media_id");
                int dateModified_index = cursor.getColumnIndex("date_modified");
                int media_type_index = cursor.getColumnIndex("media_type");
                GLog.d(TAG, "[queryMediaIdEntryByRecentlyAdded], cursor.count:" + cursor.getCount());
                while (cursor.moveToNext()) {
                    MediaIdEntry entry = new MediaIdEntry();
                    entry.galleryId = cursor.getInt(id_index);
                    entry.mediaId = cursor.getInt(mediaId_index);
                    // dateTaken is filled from date_modified here, so these entries carry the
                    // modification time in that field.
                    entry.dateTaken = cursor.getLong(dateModified_index);
                    entry.mediaType = cursor.getInt(media_type_index);
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "[queryMediaIdEntryByRecentlyAdded] Exception");
            GLog.e(TAG, "[queryMediaIdEntryByRecentlyAdded] Exception:", e);
        }
        return list;
    }

    /**
     * query MediaIds for SpecialKeyword『gif』
     *
     * @return MediaIds
     */
    public static List<MediaIdEntry> queryMediaIdEntryBySpecialKeywordGif(Context context) {
        final List<MediaIdEntry> list = new ArrayList<>();
        // The projection has no media_type, so every returned entry keeps the default mediaType.
        String[] projection = new String[]{"_id",
                "media_id",
                "datetaken"};
        // The where clause applies the usual CShot rule, media_type 1 and a mime_type of exactly
        // 'image/gif', ordered newest datetaken first.
        final QueryReq request = new QueryReq.Builder().setDaoType(0).setTableType(0).setProjection(projection).setWhere(new StringBuilder()
                .append("(")
                .append(DatabaseUtils.getHasNoCShotWhere())
                .append(" OR ")
                .append("_id")
                .append(" IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))")
                .append(" AND ")
                .append("media_type").append(" IN (").append("1").append(")")
                .append(" AND ").append("mime_type").append(" = ")
                .append("'").append("image/gif").append("'")
                .toString()).setOrderBy("datetaken DESC").setConvert(new CursorConvert()).build();

        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(request)) {
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "[queryMediaIdEntryBySpecialKeywordGif], cursor is null!");
            } else {
                int mediaId_index = cursor.getColumnIndex("media_id");
                int id_index = cursor.getColumnIndex("_id");
                int datetaken_index = cursor.getColumnIndex("datetaken");
                while (cursor.moveToNext()) {
                    MediaIdEntry entry = new MediaIdEntry();
                    entry.mediaId = cursor.getInt(mediaId_index);
                    entry.galleryId = cursor.getInt(id_index);
                    entry.dateTaken = cursor.getLong(datetaken_index);
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, not tracked. The list gathered so far is returned.
            GLog.e(TAG, "[queryMediaIdEntryBySpecialKeywordGif] Exception:", e);
        }
        return list;
    }

    /**
     * query MediaIds for Virtual Album Entry
     *
     * @param albumEntry AlbumEntry
     * @return MediaIds
     */
    public static List<MediaIdEntry> queryMediaIdEntryByVirtualAlbum(AlbumEntry albumEntry, boolean isForceRefresh) {
        // Never null: every early exit returns this empty list.
        ArrayList<MediaIdEntry> mediaIdEntries = new ArrayList<>();

        List<MediaItem> mediaItems = new ArrayList<>();
        // One branch per special album type from queryAllAlbumEntry: 2 reads the any-video album,
        // 5 the enhance-text album, 4 the recycle set and 8 the portrait-blur album. Any other
        // type yields an empty list. Each branch reads all items from 0 to getCount().
        if (albumEntry.type == 2) {
            MediaObject mediaObject = DataManager.getMediaObject(SourceConstants.Local.PATH_ALBUM_ANY_VIDEO);
            if (mediaObject == null) {
                return mediaIdEntries;
            }
            // Unlike the other branches, this one casts without an instanceof check, so it
            // requires the object at PATH_ALBUM_ANY_VIDEO to be a LocalAlbum.
            LocalAlbum localAlbum = (LocalAlbum) mediaObject;
            mediaItems = localAlbum.getSubMediaItem(0, localAlbum.getCount());
        } else if (albumEntry.type == 5) {
            MediaObject imageObject = DataManager.getMediaObject(SourceConstants.Local.PATH_ALBUM_ANY_ENHANCE_TEXT);
            if (imageObject instanceof EnhanceTextAlbum) {
                EnhanceTextAlbum localImageAlbum = (EnhanceTextAlbum) imageObject;
                mediaItems = localImageAlbum.getSubMediaItem(0, localImageAlbum.getCount());
            }
        } else if (albumEntry.type == 4) {
            MediaSet mediaSet = DataManager.getMediaSet(SourceConstants.Recycle.PATH_ALBUM_ALL_ANY);
            if (mediaSet == null) {
                return mediaIdEntries;
            }
            // The recycle set is reloaded when forced, or when its data version is -1, before its
            // count is read. The count and items then come from the reloaded set.
            if (isForceRefresh || mediaSet.getDataVersion() == -1L) {
                mediaSet.reload();
            }
            mediaItems = mediaSet.getSubMediaItem(0, mediaSet.getCount());
        } else if (albumEntry.type == 8) {
            MediaObject portraitBlurObject = DataManager.getMediaObject(SourceConstants.Local.PATH_ALBUM_ANY_PORTRAIT_BLUR);
            if (portraitBlurObject instanceof ClassifiedPortraitBlurAlbum) {
                ClassifiedPortraitBlurAlbum portraitBlurAlbum = (ClassifiedPortraitBlurAlbum) portraitBlurObject;
                mediaItems = portraitBlurAlbum.getSubMediaItem(0, portraitBlurAlbum.getCount());
            }
        }

        if (mediaItems == null || mediaItems.isEmpty()) {
            return mediaIdEntries;
        }

        // Converts items to entries. Null items and FaceItems without a ref item are skipped.
        // FaceItem is tested first and takes galleryId from its ref item and mediaId from
        // getLocalId. LocalMediaItem maps directly, and other MediaItem kinds are ignored.
        for (MediaItem mediaItem : mediaItems) {
            if (mediaItem == null) {
                GLog.d(TAG, "[addEntries], mediaItem is null!");
            } else if (mediaItem instanceof FaceItem) {
                FaceItem faceItem = (FaceItem) mediaItem;
                MediaIdEntry mediaIdEntry = new MediaIdEntry();
                if (faceItem.getRefItem() == null) {
                    GLog.d(TAG, "[addEntries], faceItem.getRefItem() is null");
                    continue;
                }
                mediaIdEntry.galleryId = faceItem.getRefItem().getId();
                mediaIdEntry.mediaId = faceItem.getLocalId();
                mediaIdEntry.dateTaken = faceItem.getDateTakenInMs();
                mediaIdEntry.mediaType = faceItem.getMediaType();
                mediaIdEntries.add(mediaIdEntry);
            } else if (mediaItem instanceof LocalMediaItem) {
                LocalMediaItem localMediaItem = (LocalMediaItem) mediaItem;
                MediaIdEntry entry = new MediaIdEntry();
                entry.galleryId = localMediaItem.getId();
                entry.mediaId = localMediaItem.getMediaId();
                entry.dateTaken = localMediaItem.getDateTakenInMs();
                entry.mediaType = localMediaItem.getMediaType();
                mediaIdEntries.add(entry);
            }
        }
        return mediaIdEntries;
    }

}
