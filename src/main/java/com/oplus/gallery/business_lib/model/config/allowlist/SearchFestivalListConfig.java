/*
 * Keeps a festival allowlist, grouped by country, in mCountryFestivals and syncs it with database
 * table type 21. parseStream reads XML from the bundled asset or a remote stream: each country
 * element opens a CountryFestival, each festival element opens a FestivalInfo, and each date
 * element adds a date value with optional filter bits. Each object is attached when its end tag
 * arrives. saveConfig deletes the rows flagged is_force = 1, then turns type 1 and type 2 festival
 * dates into ContentValues rows through helper objects that are given this instance, and bulk
 * inserts those rows. loadLocalConfig instead rebuilds the list from the table's rows.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garberex.appcompat.lunarutil.COUILunarUtil;
import com.oplus.aiunit.vision.ContentValuesConverter;
import com.oplus.aiunit.vision.FestivalCardValuesConverter;
import com.oplus.aiunit.vision.ImageCacheCropFunction;
import com.oplus.aiunit.vision.LunarDateConsumer;
import com.oplus.aiunit.vision.SolarDateCollector;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector.CountryFestival;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector.FestivalInfo;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 节假日白名单解析配置文件
 */
public final class SearchFestivalListConfig extends AbsAllowListParser {
    private static final String TAG = "SearchFestivalListConfig";

    /**
     * Maximum rows per bulk insert request in saveConfig. A longer row list is sent in full
     * batches of this size, followed by one request for the remainder.
     */
    private static final int INSERT_BATCH_SIZE = 500;

    private static final String ASSET_FILE_NAME = "default_white_festival_lists_config.xml";

    /**
     * Created lazily by getInstance. It is volatile so that the double-checked locking there
     * publishes a fully constructed instance to other threads.
     */
    public static volatile SearchFestivalListConfig sInstance;

    /**
     * Shared state for all paths: parseStream appends to it, loadLocalConfig replaces it, and
     * saveConfig reads it and rewrites each festival's date values.
     */
    public List<CountryFestival> mCountryFestivals = new ArrayList<>();

    /**
     * loadConfig runs only after super() returns, so the field initializer has already created
     * mCountryFestivals before any load method fills it.
     */
    public SearchFestivalListConfig() {
        super("apps_gallery_white_festival_lists_config", ASSET_FILE_NAME,
                "local_festival_version");
        loadConfig();
    }

    /**
     * Double-checked locking: the unlocked read serves every call after creation, and the second
     * check inside the lock stops two racing threads from each building an instance and each
     * loading the config.
     */
    public static SearchFestivalListConfig getInstance() {
        if (sInstance == null) {
            synchronized (SearchFestivalListConfig.class) {
                if (sInstance == null) {
                    sInstance = new SearchFestivalListConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds one table row for a festival on one date. Every row is flagged is_force = 1, which is
     * the condition saveConfig uses to delete rows before reinserting. A null festival yields an
     * empty ContentValues rather than null, so addLunarContentValues still adds an entry for it.
     */
    public final ContentValues createContentValues(FestivalInfo fataInfo, String date, int filterType) {
        final ContentValues values = new ContentValues();
        if (fataInfo == null) {
            GLog.e(TAG, "createContentValues FestivalInfo is null!");
            return values;
        }
        values.put("is_force", 1);
        values.put("date", date);
        values.put("festival_name", fataInfo.getKey());
        values.put("filterType", filterType);
        values.put("festival_nick_name", fataInfo.getNickName());
        values.put("level", fataInfo.getLevel());
        values.put("type", fataInfo.getType());
        values.put("country_name", fataInfo.getCountryName());
        values.put("country_nick_name",
                fataInfo.getCountryNickName());
        values.put("region", fataInfo.getRegion());
        return values;
    }

    /**
     * Returns false on any exception, including a NumberFormatException from parseFestivalInfo.
     * Countries attached before the exception stay in mCountryFestivals, because this method
     * appends to the list and never clears it.
     */
    @SuppressWarnings("IllegalCatch")
    public final boolean parseStream(InputStream inputStream) {
        try {
            final XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, null);
            // Positions the parser on the first start tag, skipping the declaration and any
            // leading whitespace.
            pullParser.nextTag();
            int eventType = pullParser.getEventType();

            FestivalInfo curFestivalInfo = null;
            CountryFestival curCountryFestival = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The country list receives the name first and the nick name second.
                        // saveConfig relies on this order, reading index 0 as the country name and
                        // index 1 as its nick name.
                        if (name.equals("country")) {
                            final String country = pullParser.getAttributeValue(null,
                                    "name");
                            final String region = pullParser.getAttributeValue(null,
                                    "region");
                            final String nickName = pullParser.getAttributeValue(null,
                                    "nickName");
                            curCountryFestival = new CountryFestival();
                            curCountryFestival.addCountry(country);
                            curCountryFestival.addRegion(region);
                            curCountryFestival.addCountry(nickName);
                        } else if (name.equals("festival")) {
                            // A festival start tag replaces the current festival. The festival is
                            // only attached to its country when its end tag is seen.
                            curFestivalInfo = parseFestivalInfo(pullParser);
                        } else if (name.equals("date")) {
                            final String filterType = pullParser.getAttributeValue(null,
                                    "filterType");
                            // nextText reads the element's text and leaves the parser on the date
                            // end tag, which the END_TAG branch ignores.
                            final String date = pullParser.nextText();
                            // Dates that appear outside a festival element are dropped.
                            if (curFestivalInfo != null) {
                                if (TextUtils.isEmpty(filterType)) {
                                    curFestivalInfo.addValues(date);
                                } else {
                                    // Several filters are written as tokens joined by '|'. The
                                    // flag for each token is ORed into the starting value, so
                                    // "a|b" combines the flags for a and b, while a value without
                                    // '|' is used as a single token.
                                    int type = FestivalInfo.getFilterType(null);
                                    String[] types = new String[]{filterType};
                                    if (filterType.contains("|")) {
                                        types = filterType.split("\\|");
                                    }

                                    for (String own : types) {
                                        type |= FestivalInfo.getFilterType(own);
                                    }
                                    curFestivalInfo.addValues(date, type);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A festival is attached only while a country element is open.
                        // curFestivalInfo is then cleared so that later dates cannot reach it.
                        if (name.equals("festival") && curCountryFestival
                                != null && curFestivalInfo != null) {
                            curCountryFestival.addFestivals(curFestivalInfo);
                            curFestivalInfo = null;
                        }

                        // The finished country is appended, so calling parseStream again adds to
                        // the earlier results instead of replacing them.
                        if (name.equals("country") && curCountryFestival
                                != null) {
                            mCountryFestivals.add(curCountryFestival);
                            curCountryFestival = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            GLog.i(TAG, "parseBlock, Exception is ", e);
            return false;
        }

        return true;
    }

    /**
     * Reads the attributes of the current festival start tag. The name goes in before the nick
     * name, the same order loadLocalConfig uses. A missing or non-numeric type or level makes
     * Integer.parseInt throw; parseStream catches this and reports the parse as failed.
     */
    public final FestivalInfo parseFestivalInfo(XmlPullParser pullParser) {
        final String name = pullParser.getAttributeValue(null, "name");
        final String level = pullParser.getAttributeValue(null, "level");
        final String nickName = pullParser.getAttributeValue(null, "nickName");
        final String type = pullParser.getAttributeValue(null, "type");
        final FestivalInfo festivalInfo = new FestivalInfo();
        festivalInfo.addNames(name);
        festivalInfo.addNames(nickName);
        festivalInfo.addType(Integer.parseInt(type));
        festivalInfo.addLevel(Integer.parseInt(level));
        return festivalInfo;
    }

    /**
     * Converts one lunar date to its solar date and records the result twice: as a table row in
     * arrayList and as a yyyyMMdd string in dates. The month is treated as the leap month when it
     * equals COUILunarUtil.leapMonth for that year. When lunarToSolar returns null, nothing is
     * added to either list.
     */
    public final void addLunarContentValues(ArrayList<ContentValues> arrayList, FestivalInfo
            festivalInfo, int lunarYear, int lunarMonth, int lunarDay, int filterType,
            List<String> dates) {
        final boolean isLeap = lunarMonth == COUILunarUtil.leapMonth(lunarYear);
        final Date tempDate = COUILunarUtil.lunarToSolar(
                lunarYear, lunarMonth, lunarDay, isLeap);
        if (tempDate == null) {
            return;
        }
        final String solarDate = TimeUtils.getYearMonthDayDate(tempDate, "yyyyMMdd",
                Locale.ENGLISH);
        arrayList.add(createContentValues(festivalInfo, solarDate, filterType));
        dates.add(solarDate);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void dump() {
        GLog.d(TAG, "dump, getCountryFestivals=" + getCountryFestivals());
    }

    /**
     * Replaces every forced row in table 21 with rows built from mCountryFestivals. It returns
     * true whether or not anything was inserted. An empty list only logs a warning, and because
     * the delete has already run, no forced rows remain in that case.
     */
    @Override
    public boolean saveConfig() {
        // delete forced data
        long totalStartTime = System.currentTimeMillis();
        // The delete runs first so that rows written by an earlier save do not remain beside the
        // new ones.
        final DeleteReq deleteReq = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(21)
                .setWhere("is_force = 1 ")
                .build();
        DataAccess.getAccess().delete(deleteReq);
        GLog.d(TAG, "saveFestivalWhiteListToDB deleteOldData cost time:"
                + GLog.getTime(totalStartTime));
        // insert data to db
        totalStartTime = System.currentTimeMillis();
        final ArrayList<ContentValues> cardInfoContentValues = new ArrayList<>();
        if (mCountryFestivals.isEmpty()) {
            GLog.w(TAG, "insertNewData mCountryFestivals isEmpty");
        } else {
            long startTime = System.currentTimeMillis();
            String lastRegion;
            String country;
            String countryNick;
            for (CountryFestival countryFestival : mCountryFestivals) {
                // Each festival is stamped with its country's lowercase region, name and nick name
                // before conversion, because createContentValues copies these values from the
                // FestivalInfo into every row.
                lastRegion = countryFestival.getRegion().toLowerCase();
                // A country with no names gets null for both values. A country with only one name
                // gets a null nick name.
                if (!countryFestival.getCountry().isEmpty()) {
                    country = countryFestival.getCountry().get(0);
                    countryNick = countryFestival.getCountry().size() > 1
                            ? countryFestival.getCountry().get(1) : null;
                } else {
                    country = null;
                    countryNick = null;
                }

                List<FestivalInfo> festivalInfos = countryFestival.getFestivals();
                for (FestivalInfo festivalInfo : festivalInfos) {
                    festivalInfo.setRegion(lastRegion);
                    festivalInfo.setCountryName(country);
                    festivalInfo.setCountryNickName(countryNick);
                    // Type 1 dates go through SolarDateCollector and type 2 dates through
                    // LunarDateConsumer. Both receive this instance, the shared row list and a
                    // fresh index list, and the festival's values are then replaced by the
                    // contents of index. Festivals of any other type add no rows and keep their
                    // values.
                    if (festivalInfo.getType() == 1) {
                        // Festivals without dates are logged and skipped.
                        if (festivalInfo.getValues().isEmpty()) {
                            GLog.w(TAG, "getAllSolarDate festivalInfo.getValues festivalInfo"
                                    + ".name:" + festivalInfo.getKey());
                            continue;
                        }
                        ArrayList<String> index = new ArrayList<>();
                        festivalInfo.getValues().forEach(
                                new SolarDateCollector(this, cardInfoContentValues,
                                        festivalInfo, index));
                        festivalInfo.clearValues();
                        festivalInfo.addValues(index);
                    } else if (festivalInfo.getType() == 2) {
                        if (festivalInfo.getValues().isEmpty()) {
                            GLog.w(TAG, "transformLunarToSolar festivalInfo.getValues festivalInfo"
                                    + ".name:" + festivalInfo.getKey());
                            continue;
                        }
                        ArrayList<String> index = new ArrayList<>();
                        final LunarDateConsumer dateConsumer = new LunarDateConsumer(this,
                                cardInfoContentValues, festivalInfo, index);
                        festivalInfo.getValues().forEach(dateConsumer);
                        festivalInfo.clearValues();
                        festivalInfo.addValues(index);
                    }
                }
            }
            GLog.d(TAG, "insertNewData getAllContentValues cost time:" + GLog.getTime(startTime));
            startTime = System.currentTimeMillis();
            if (cardInfoContentValues.isEmpty()) {
                GLog.w(TAG, "insertDataIntoFestivalTable, contentValuesList isEmpty");
            } else {
                // Worked example: 1234 rows give batchNumber 2. Each pass inserts the first 500
                // rows and then removes them, so the list shrinks to 734 and then to 234. The
                // remaining 234 rows go in one final request below.
                int batchNumber = cardInfoContentValues.size() / INSERT_BATCH_SIZE;
                for (int i = 0; i < batchNumber; i++) {
                    final List<ContentValues> contentValues = cardInfoContentValues.subList(0,
                            INSERT_BATCH_SIZE);
                    final BulkInsertReq bulkInsertReq = new BulkInsertReq.Builder().setDaoType(
                                    0).setTableType(21)
                            .setConvert(new ContentValuesConverter(contentValues, 2))
                            .build();
                    bulkInsertReq.exec();
                    // contentValues is a subList view of the same backing list, so this clear must
                    // come after exec. Clearing also shifts the next 500 rows to the front for the
                    // next pass.
                    cardInfoContentValues.subList(0, INSERT_BATCH_SIZE).clear();
                }
                // Holds the rows left after the full batches. When the count is an exact multiple
                // of 500, the list is empty here and no extra request is made.
                if (!cardInfoContentValues.isEmpty()) {
                    final BulkInsertReq bulkInsertReq = new BulkInsertReq.Builder()
                            .setDaoType(0)
                            .setTableType(21)
                            .setConvert(new FestivalCardValuesConverter(cardInfoContentValues, 1))
                            .build();
                    bulkInsertReq.exec();
                }
            }
            GLog.d(TAG, "insertNewData insert cost time:" + GLog.getTime(startTime));
        }
        GLog.d(TAG, "saveFestivalWhiteListToDB insertNewData cost time:"
                + GLog.getTime(totalStartTime));
        return true;
    }

    /**
     * The asset stream is closed in finally even when parsing fails. The result is whatever
     * parseStream reported.
     */
    @Override
    public boolean loadDefaultConfig() {
        final long startTime = System.currentTimeMillis();
        final InputStream inputStream = getInputStreamFromAsset();
        final boolean result;
        try {
            result = parseStream(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        GLog.d(TAG, "loadDefaultConfig end parseBlock cost:" + GLog.getTime(startTime));
        return result;
    }

    /**
     * The remote stream is passed straight to parseStream, which adds to whatever
     * mCountryFestivals already holds.
     */
    @Override
    public boolean loadRemoteConfig() {
        return parseStream(getInputStreamFromRemote());
    }

    /**
     * Rebuilds mCountryFestivals from every row of table 21. A null or empty cursor returns false
     * and leaves the current list untouched. The cursor is closed in finally on every path,
     * including that early return.
     */
    @Override
    public boolean loadLocalConfig() {
        Cursor cursor = null;
        try {
            final CursorConvert cursorConvert = new CursorConvert();
            final QueryReq queryReq = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(21)
                    .setConvert(cursorConvert)
                    .build();
            cursor = (Cursor) queryReq.exec();
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            // Column indexes are looked up once, outside the row loop.
            final int index = cursor.getColumnIndex("date");
            final int filterTypeIndex =
                    cursor.getColumnIndex("filterType");
            final int festivalNameIndex =
                    cursor.getColumnIndex("festival_name");
            final int festivalNickNameIndex =
                    cursor.getColumnIndex("festival_nick_name");
            final int levelIndex =
                    cursor.getColumnIndex("level");
            final int typeIndex =
                    cursor.getColumnIndex("type");
            final int countryNameIndex =
                    cursor.getColumnIndex("country_name");
            final int countryNickNameIndex =
                    cursor.getColumnIndex("country_nick_name");
            final int regionIndex =
                    cursor.getColumnIndex("region");
            // group the rows by region
            final HashMap<String, CountryFestival> festivals = new HashMap<>();
            while (cursor.moveToNext()) {
                final String countryName = cursor.getString(countryNameIndex);
                final String countryNickName = cursor.getString(countryNickNameIndex);
                final String region = cursor.getString(regionIndex);
                // computeIfAbsent runs the function only for a region not seen before, so the
                // first row of each region supplies the group's country name and nick name. Rows
                // with a null region all share one group, since HashMap accepts a null key.
                final CountryFestival countryFestival = festivals
                        .computeIfAbsent(region, new ImageCacheCropFunction(countryName, region,
                                countryNickName, 1));
                final String festivalName = cursor.getString(festivalNameIndex);
                // Rows with the same festival name in a region merge into one FestivalInfo. The
                // first such row sets the level, names, type and country data, and every row, that
                // one included, adds its date with its stored filter bits.
                FestivalInfo existFestivalInfo = countryFestival.getFestival(festivalName);
                if (existFestivalInfo == null) {
                    existFestivalInfo = new FestivalInfo();
                    existFestivalInfo.addLevel(cursor.getInt(levelIndex));
                    existFestivalInfo.addNames(festivalName);
                    existFestivalInfo.addNames(cursor.getString(festivalNickNameIndex));
                    existFestivalInfo.addType(cursor.getInt(typeIndex));
                    existFestivalInfo.setCountryName(countryName);
                    existFestivalInfo.setCountryNickName(countryNickName);
                    existFestivalInfo.setRegion(region);
                    countryFestival.addFestivals(existFestivalInfo);
                }
                existFestivalInfo.addValues(cursor.getString(index), cursor.getInt(filterTypeIndex));
            }
            // The list is replaced, not appended to. Its order follows the HashMap iteration, not
            // the order of the rows.
            mCountryFestivals = new ArrayList<>(festivals.values());
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return true;
    }

    /**
     * Returns the list itself, not a copy. After loadLocalConfig replaces the field, references
     * obtained earlier still point to the old list.
     */
    public List<CountryFestival> getCountryFestivals() {
        return mCountryFestivals;
    }
}
