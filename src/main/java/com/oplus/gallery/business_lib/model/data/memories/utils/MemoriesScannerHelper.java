package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.text.TextUtils;

import com.oplus.aiunit.vision.BackgroundTaskJob;
import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.UpdateReqHelper;
import com.oplus.gallery.business_lib.BusinessLibHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GeoConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MemoriesScannerHelper {
    private static final String TAG = "MemoriesScannerHelper";

    /** we define in {@link Calendar#DAY_OF_WEEK},the first day of week is sunday,the second is monday,and the third is tuesday. */
    public static final int INDEX_OF_SUNDAY = 1;
    public static final int INDEX_OF_MONDAY = 2;
    /**
     * Serves both as the week length and as the minimal days of week 1 in getWeekInfo.
     */
    public static final int DAYS_OF_ONE_WEEK = 7;
    public static final String ONE_YEAR_MEMORIES_TRIGGER_NAME = "春节";
    public static final int WEDDING_MEMORIES_TRIGGER_DAY_OFFSET = -7;
    public static final int BIRTHDAY_MEMORIES_TRIGGER_DAY_OFFSET = -7;
    public static final int FESTIVAL_MEMORIES_TRIGGER_DAY_OFFSET = -7;

    public static final int LAST_YEAR_FESTIVAL_MEMORIES_TRIGGER_DAY_OFFSET = -3;

    public static final int LAST_MONTH_MEMORIES_INTERVAL = 1;

    public static final int LAST_WEEK_MEMORIES_INTERVAL = 1;

    public static final int LAST_TWO_WEEK_MEMORIES_INTERVAL = 2;

    public static final int LAST_THREE_WEEK_MEMORIES_INTERVAL = 3;

    public static final int LAST_THREE_MONTH_MEMORIES_INTERVAL = 3;

    public static final int TWO_PERSON_ID_LIST_SIZE = 2;

    public static final int THREE_PERSON_ID_LIST_SIZE = 3;

    /**
     * check whether the exist travel memories need refreshing: the network is validated, open network use and location
     * privacy are allowed, and the locale or the area list config version has changed since the last refresh.
     *
     * @param  context used to read the last refresh state
     *
     * @return true if the exist travel memories need refreshing
     */
    public static boolean needRefreshExistTravel(Context context) {
        // Refresh is skipped unless the network is validated, open network use is on and location
        // is authorized. It then runs only when the locale differs from the stored one or the area
        // config version has risen above the stored one, which defaults to 0.
        String lastLocale = BusinessLibHelper.getLastTravelLocale(context);
        String currentLocale = Locale.getDefault().toString();
        int currentVersion = GeoConfig.INSTANCE.getCurrentVersion();
        int lastVersion = BusinessLibHelper.getLastAreaListConfigVersion(context, 0);
        if (!NetworkMonitor.isNetworkValidated() || !BusinessLibHelper.isUseOpenNetwork() || !BusinessLibHelper.isPrivacyLocationAuthorized()
                || (Objects.equals(lastLocale, currentLocale) && (currentVersion <= lastVersion))) {
            GLog.i(TAG, "needRefreshExistTravel: not need refresh");
            return false;
        }
        GLog.d(TAG, "needRefreshExistTravel, last:" + lastLocale + ", current:" + currentLocale + ", lastVersion: " + lastVersion + ", currentVersion: " + currentVersion);
        return true;
    }

    /**
     * resolve the address of every exist travel memory again and update its city, country and name.
     *
     * @param context used to access resources.
     *
     * @return true if nothing needs updating or at least one update was executed
     */
    public static boolean refreshExistTravel(Context context) {
        GLog.d(TAG, "refreshExistTravel, start.");
        HashMap<Integer, ContentValues> updateValueMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = (Cursor) DataAccess.getAccess().query(new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(null)
                    .setWhere("type=2001")
                    .setConvert(new CursorConvert())
                    .build());
            // A missing cursor or no rows mean nothing to refresh, which counts as success.
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "refreshExistTravel, no memories, not need refresh.");
                return true;
            }
            int iId = cursor.getColumnIndex("_id");
            int iLatitude = cursor.getColumnIndex("latitude");
            int iLongitude = cursor.getColumnIndex("longitude");
            int iCity = cursor.getColumnIndex("city");
            int iNameType = cursor.getColumnIndex("name_type");
            int iIsForeign = cursor.getColumnIndex("is_foreign");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(iId);
                double latitude = cursor.getDouble(iLatitude);
                double longitude = cursor.getDouble(iLongitude);
                // Rows with invalid coordinates, or whose lookup does not return exactly three
                // parts, are left out of the update entirely.
                if (GPS.isLatLngInvalid(latitude, longitude)) {
                    continue;
                }
                String[] address = BusinessLibHelper.getAddress(latitude, longitude);
                if (address == null || address.length != 3) {
                    continue;
                }
                ContentValues value = new ContentValues();
                // The address holds the country at index 0 and the city at index 2; index 1 is not
                // read.
                String city = address[2];
                String country = address[0];
                String originCity = cursor.getString(iCity);
                // The city column is rewritten only when the row already has a city, so rows with
                // an empty city keep it empty.
                if (!TextUtils.isEmpty(originCity)) {
                    value.put("city", city);
                }
                value.put("country", country);

                int nameType = cursor.getInt(iNameType);
                boolean isForeign = (cursor.getInt(iIsForeign) == 1);
                String name = null;
                // The title uses the city when the row had one. Otherwise it uses the country, but
                // only for foreign rows with a non-empty country. nameType 201 and 202 pick the
                // two title formats; any other value leaves the stored name unchanged.
                if (!TextUtils.isEmpty(originCity)) {
                    if (nameType == 201) {
                        name = context.getResources().getString(R.string.model_memory_title_travel_1, city);
                    } else if (nameType == 202) {
                        name = context.getResources().getString(R.string.model_memory_title_travel_2, city);
                    }
                } else if (isForeign && (!TextUtils.isEmpty(country))) {
                    if (nameType == 201) {
                        name = context.getResources().getString(R.string.model_memory_title_travel_1, country);
                    } else if (nameType == 202) {
                        name = context.getResources().getString(R.string.model_memory_title_travel_2, country);
                    }
                }
                if (!TextUtils.isEmpty(name)) {
                    value.put("name", name);
                }
                // The map is keyed by _id, so each row gets at most one update.
                updateValueMap.put(id, value);
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        if (updateValueMap.isEmpty()) {
            return true;
        }
        ArrayList dataReqs = new ArrayList<>();
        Set<Map.Entry<Integer, ContentValues>> set = updateValueMap.entrySet();
        for (Map.Entry<Integer, ContentValues> entry : set) {
            // Each request's convert returns its own entry's values, so every row is updated with
            // its own city, country and name.
            dataReqs.add(UpdateReqHelper.newBuilder(0, 3).setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void src) {
                            return entry.getValue();
                        }
                    })
                    .setWhere("_id=?")
                    .setWhareArgs(new String[]{String.valueOf(entry.getKey())}).build());
        }
        int result = 0;
        try {
            BatchReq batchReq = new BatchReq.Builder().setDaoType(0).addDataReqs(dataReqs).build();
            // Any non-empty result counts as success. An exception is logged and leads to false.
            result = batchReq.exec().length;
            GLog.d(TAG, "refreshExistTravel, result=" + result + ", size=" + updateValueMap.size());
        } catch (Exception e) {
            ExceptionLogHelper.log("refreshExistTravel, e=", e, TAG);
        }
        GLog.d(TAG, "refreshExistTravel, end.");
        return result > 0;
    }

    public static void refreshExistTravelAsyn(Context context) {
        if (context == null) {
            GLog.d(TAG, "refreshExistTravelAsyn, context is null.");
            return;
        }
        // A null context logs and returns without scheduling. Otherwise the job gets the
        // application context and the original one, and runs in AppScope on the IO dispatcher.
        final Context applicationContext = context.getApplicationContext();
        BackgroundTaskJob job = new BackgroundTaskJob(applicationContext, context, 1);
        CoroutineScopeExtKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, job, null);
    }

    public static Date getLunarLastYearDate(Date time) {
        // Subtracting a year in the Chinese calendar keeps the lunar month and day. The Gregorian
        // date of the result therefore usually differs from the same day last year.
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.setTimeInMillis(time.getTime());
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTime();
    }

    public static Date getLastYearDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // Calendar.add pins the day to the end of the month, so a leap day maps to 28 February.
        calendar.add(Calendar.YEAR, -1);

        return calendar.getTime();
    }

    /**
     * get the sizes of the items with the given label, grouped by day.
     *
     * @param context    the context
     * @param limitCount the minimum item count of a day to be put into the result
     * @param labelId    labelId
     *
     * @return the item count of each day range
     */
    public static LinkedHashMap<DateRange, Integer> getItemDataRangeSizeByLabelId(Context context,
                                                                                  int limitCount, int labelId) {
        // A null context returns null. No rows give an empty map, and a failed query returns
        // whatever was collected before the failure.
        if (context == null) {
            return null;
        }
        final String TABLE_LABEL = "local_media";
        Cursor cursor = null;
        LinkedHashMap<DateRange, Integer> rangeSizeMap = new LinkedHashMap<>();
        try {
            // Both joined tables have a _data column, so the folder clause is qualified with
            // local_media to keep the column unambiguous.
            String where = MemoriesProviderHelper.getWhereClauseOfMemoriesScanFolders(context).replace("_data ", TABLE_LABEL + "._data ");
            where += " AND scene_id = " + labelId + " AND " + SearchDBHelper.DEFAULT_LABEL_DATA_WHERE;
            cursor = (Cursor) DataAccess.getAccess().rawQuery(new RawQueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql("SELECT " + TABLE_LABEL + ".datetaken"
                            + " FROM " + TABLE_LABEL + " INNER JOIN scan_label"
                            + " ON " + TABLE_LABEL + "._data=scan_label._data"
                            + " WHERE " + where)
                    .setSqlArgs(null)
                    .build());
            if (cursor == null || cursor.getCount() == 0) {
                return rangeSizeMap;
            }
            // A row joins the current day only if it falls inside that day, so the grouping
            // depends on the cursor's row order. DateRange keeps Object identity for equals and
            // hashCode, so two separate runs of the same day become two keys. Example with
            // limitCount 3: rows on days A, A, A, B, B give {A=3}, and B is dropped.
            DateRange oneDayRange = null;
            long dateTaken;
            int count = 0;
            int dateTakenIndex = cursor.getColumnIndex("datetaken");
            while (cursor.moveToNext()) {
                dateTaken = cursor.getLong(dateTakenIndex);
                if (oneDayRange == null) {
                    oneDayRange = getOneDayRangeByTime(dateTaken);
                    count++;
                } else {
                    if ((dateTaken >= oneDayRange.mStart) && (dateTaken <= oneDayRange.mEnd)) {
                        count++;
                    } else {
                        if (count >= limitCount) {
                            rangeSizeMap.put(oneDayRange, count);
                        }
                        count = 1;
                        oneDayRange = getOneDayRangeByTime(dateTaken);
                    }
                }
            }
            if (oneDayRange != null && (count >= limitCount)) {
                rangeSizeMap.put(oneDayRange, count);
            }
        } catch (Exception e) {
            GLog.w(TAG, "getItemDataRangeSizeByLabelId exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return rangeSizeMap;
    }

    public static DateRange getDateRangeOfPathList(List<Path> pathList) {
        DateRange dataRange = new DateRange();
        Cursor cursor = null;
        try {
            String[] projectionArgs = {"MIN(datetaken)", "MAX(datetaken)"};
            StringBuilder where = new StringBuilder();
            where.append("_id IN (");
            for (Path path : pathList) {
                where.append(path.getSuffix()).append(",");
            }
            int indexOf = where.lastIndexOf(",");
            if (indexOf != -1) {
                where.deleteCharAt(indexOf);
            }
            where.append(")");

            cursor = (Cursor) new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projectionArgs)
                    .setWhere(where.toString())
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // MIN and MAX aggregate to one row, so only the first row is read. A missing or empty
            // cursor, or an exception, leaves both bounds at 0.
            if (cursor == null || cursor.getCount() == 0) {
                return dataRange;
            }
            if (cursor.moveToNext()) {
                dataRange.mStart = cursor.getLong(cursor.getColumnIndexOrThrow("MIN(datetaken)"));
                dataRange.mEnd = cursor.getLong(cursor.getColumnIndexOrThrow("MAX(datetaken)"));
            }
        } catch (Exception e) {
            GLog.w(TAG, "getDateRangeOfPathList exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return dataRange;
    }

    public static DateRange getDateRangeOfItemList(List<MediaItem> itemList) {
        // Null or empty input returns null, not an empty range.
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        long dateTaken;
        DateRange dataRange = new DateRange();
        for (MediaItem item : itemList) {
            dateTaken = item.getDateTakenInMs();
            // 0 doubles as "not set", so an item taken at 0 is overwritten by the next item
            // instead of staying a bound.
            if (dataRange.mStart == 0 || dataRange.mStart > dateTaken) {
                dataRange.mStart = dateTaken;
            }
            if (dataRange.mEnd == 0 || dataRange.mEnd < dateTaken) {
                dataRange.mEnd = dateTaken;
            }
        }
        return dataRange;
    }

    public static String getMemoriesSubTitle(Context context, long startTime, long endTime, int memoryType) {
        StringBuilder titleBuilder = new StringBuilder();
        Calendar calStartTime = Calendar.getInstance();
        calStartTime.setTimeInMillis(startTime);
        Calendar calEndTime = Calendar.getInstance();
        calEndTime.setTimeInMillis(endTime);
        // Type 1004 shows only the start's year and month; types 1006 and 1007 show only its year.
        if (memoryType == 1004) {
            titleBuilder.append(TimeUtils.getFormatYMDate(context, startTime));
        } else if (memoryType == 1006 || memoryType == 1007) {
            titleBuilder.append(TimeUtils.getYearDate(new Date(startTime)));
        } else if (memoryType == 1001 || memoryType == 1002 || memoryType == 1003 || memoryType == 1005 || (calStartTime.get(Calendar.YEAR) == calEndTime.get(Calendar.YEAR))) {
            // The same day gives one full date and the same month one year-month. Different months
            // are shown as a span: full dates up to 30 days apart, year-months beyond that.
            if (calStartTime.get(Calendar.MONTH) == calEndTime.get(Calendar.MONTH)) {
                if (calStartTime.get(Calendar.DAY_OF_MONTH) == calEndTime.get(Calendar.DAY_OF_MONTH)) {
                    titleBuilder.append(TimeUtils.getYMDDate(new Date(startTime)));
                } else {
                    titleBuilder.append(TimeUtils.getFormatYMDate(context, startTime));
                }
            } else {
                long timeDuration = endTime - startTime;
                // 30 days in milliseconds
                if (timeDuration <= 2592000000L) {
                    titleBuilder.append(TimeUtils.getYMDDate(new Date(startTime)))
                            .append(context.getResources().getString(R.string.model_memory_title_time_middle))
                            .append(TimeUtils.getYMDDate(new Date(endTime)));
                } else {
                    titleBuilder.append(TimeUtils.getFormatYMDate(context, startTime))
                            .append(context.getResources().getString(R.string.model_memory_title_time_middle))
                            .append(TimeUtils.getFormatYMDate(context, endTime));
                }
            }
        } else {
            // Different years for any other type give a span of years.
            titleBuilder.append(TimeUtils.getYearDate(new Date(startTime)))
                    .append(context.getResources().getString(R.string.model_memory_title_time_middle))
                    .append(TimeUtils.getYearDate(new Date(endTime)));
        }
        return titleBuilder.toString();
    }

    public static boolean isDateInCurrentYear(Date date) {
        // Both years come from one calendar in the default time zone: the current year first, then
        // the date's.
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.YEAR);
        cal.setTime(date);
        int dateYear = cal.get(Calendar.YEAR);
        return today == dateYear;
    }

    /**
     * get the year of the given time.
     *
     * @param time use time to calculate which year
     *
     * @return return the num of year
     */
    public static int getYear(long time) {
        return getYear(new Date(time));
    }

    /**
     * get the year of the given date.
     *
     * @param date use date to calculate which year
     *
     * @return return the num of year
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * get today is day of week which day.
     *
     * @param time use time to calculate which day
     *
     * @return return the num of day
     */
    public static int getDayOfWeek(long time) {
        return getDayOfWeek(new Date(time));
    }

    /**
     * get the day of week of the given date.
     *
     * @param date use date to calculate which day
     *
     * @return return the num of day
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses Calendar numbering, Sunday 1 to Saturday 7.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * get today is month of year which month.
     *
     * @param time use time to calculate which month
     *
     * @return return the info of month
     */
    public static MemoriesScannerHelper.MonthInfo getMonthInfo(long time) {
        return getMonthInfo(new Date(time));
    }

    /**
     * get today is month of year which month.
     *
     * @param date use date to calculate which month
     *
     * @return return the info of month
     */
    public static MemoriesScannerHelper.MonthInfo getMonthInfo(Date date) {
        Calendar calendar = Calendar.getInstance();
        MemoriesScannerHelper.MonthInfo monthInfo = new MonthInfo();
        calendar.setTime(date);
        monthInfo.mYear = calendar.get(Calendar.YEAR);
        monthInfo.mMonthOfYear = calendar.get(Calendar.MONTH);
        return monthInfo;
    }

    /**
     * get today is week of year which week.
     *
     * @param time use time to calculate which week
     *
     * @return return the info of week
     */
    public static MemoriesScannerHelper.WeekInfo getWeekInfo(long time) {
        return getWeekInfo(new Date(time));
    }

    /**
     * get today is week of year which week.
     *
     * @param date use date to calculate which week
     *
     * @return return the info of week
     */
    public static MemoriesScannerHelper.WeekInfo getWeekInfo(Date date) {
        Calendar calendar = Calendar.getInstance();
        MemoriesScannerHelper.WeekInfo weekInfo = new WeekInfo();
        calendar.setTime(date);
        // Weeks start on Monday and week 1 must hold all seven days. Week 1 therefore begins on
        // the year's first Monday, and earlier January days are numbered in the previous year's
        // last week.
        calendar.setFirstDayOfWeek(INDEX_OF_MONDAY);
        calendar.setMinimalDaysInFirstWeek(DAYS_OF_ONE_WEEK);
        weekInfo.mYear = calendar.get(Calendar.YEAR_WOY);
        weekInfo.mWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekInfo;
    }

    /**
     * get the interval between given day and current day with the unit of month,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day with the unit of month
     */
    public static int getMonthsBetweenTwoDates(long lastDate, long currentDate) {
        return getMonthsBetweenTwoDates(new Date(lastDate), new Date(currentDate));
    }

    /**
     * get the interval between given day and current day with the unit of month,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day with the unit of month
     */
    public static int getMonthsBetweenTwoDates(Date lastDate, Date currentDate) {
        Calendar lastCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        lastCal.setTime(lastDate);
        currentCal.setTime(currentDate);
        // Only calendar months count and the day is ignored, so the last day of a month and the
        // first day of the next are 1 month apart. The result is never negative.
        return Math.abs(currentCal.get(Calendar.YEAR) * 12 + currentCal.get(Calendar.MONTH) - (lastCal.get(Calendar.YEAR) * 12 + lastCal.get(Calendar.MONTH)));
    }

    /**
     * get the interval between given day and current day with the unit of week,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day with the unit of week
     */
    public static int getWeeksBetweenTwoDates(long lastDate, long currentDate) {
        return getWeeksBetweenTwoDates(new Date(lastDate), new Date(currentDate));
    }

    /**
     * get the interval between given day and current day with the unit of week,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day with the unit of week
     */
    public static int getWeeksBetweenTwoDates(Date lastDate, Date currentDate) {
        // This is the signed week-number difference plus the weeks of every year crossed, counted
        // from the earlier date. Example: from week 50 to week 2 of the next year, in a 52-week
        // year, gives 2 - 50 + 52 = 4. Unlike getWeekInfo, the minimal days of week 1 stay at the
        // locale default.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTime(lastDate);
        startCal.setFirstDayOfWeek(INDEX_OF_MONDAY);
        endCal.setTime(currentDate);
        endCal.setFirstDayOfWeek(INDEX_OF_MONDAY);

        int diffYear = endCal.get(Calendar.YEAR_WOY) - startCal.get(Calendar.YEAR_WOY);
        int diffWeeks;
        if (startCal.before(endCal)) {
            diffWeeks = endCal.get(Calendar.WEEK_OF_YEAR) - startCal.get(Calendar.WEEK_OF_YEAR);
        } else {
            diffWeeks = startCal.get(Calendar.WEEK_OF_YEAR) - endCal.get(Calendar.WEEK_OF_YEAR);
            // After this assignment startCal is the earlier date, so the loop counts years forward
            // from it. Equal dates also take this branch and give 0.
            startCal = endCal;
        }
        for (int i = 0; i < Math.abs(diffYear); i++) {
            diffWeeks += startCal.getActualMaximum(Calendar.WEEK_OF_YEAR);
            startCal.add(Calendar.YEAR, 1);
        }
        return diffWeeks;
    }

    /**
     * get the interval between given day and current day,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day
     */
    public static int getDaysBetweenTwoDates(long lastDate, long currentDate) {
        // Both times are cut to local midnight first, so the result counts calendar days, not
        // 24-hour spans. It is negative when currentDate is before lastDate.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date(lastDate));
        long startTime = getStartTimeOfDay(startCal);
        startCal.setTime(new Date(currentDate));
        long endTime = getStartTimeOfDay(startCal);
        return (int) Math.round((endTime - startTime) / 86400000d);
    }

    /**
     * get the interval between given day and current day,the given day is place later.
     *
     * @param lastDate    the last day
     * @param currentDate the current day
     *
     * @return the interval between given day and current day
     */
    public static int getAbsDaysBetweenTwoDates(long lastDate, long currentDate) {
        // Same as getDaysBetweenTwoDates but without the sign.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date(lastDate));
        long startTime = getStartTimeOfDay(startCal);
        startCal.setTime(new Date(currentDate));
        long endTime = getStartTimeOfDay(startCal);
        return (int) Math.round(Math.abs(endTime - startTime) / 86400000d);
    }

    /**
     * get the date whose offset from given date is offset.
     *
     * @param date   based date
     * @param offset difference between return date and based date with unit of day
     *
     * @return return the date whose offset from given date is offset
     */
    public static Date getDateOfOffset(Date date, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    /**
     * get the date whose offset from given date is offset.
     *
     * @param time   based date
     * @param offset difference between return date and based date with unit of day
     *
     * @return return the date whose offset from given date is offset
     */
    public static long getTimeOfOffset(long time, int offset) {
        return getTimeOfOffset(new Date(time), offset);
    }

    /**
     * get the date whose offset from given date is offset.
     *
     * @param date   based date
     * @param offset difference between return date and based date with unit of day
     *
     * @return return the date whose offset from given date is offset
     */
    public static long getTimeOfOffset(Date date, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime().getTime();
    }

    /**
     * The whole month is offset months from the current one; offset -1 in March gives 1 February
     * 00:00 to the last day of February 23:59:59.999. Day 1 is set after the month shift, and the
     * last day comes from getActualMaximum, so months of 28 to 31 days all fit.
     */
    public static DateRange getMonthRange(int offset) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        range.mStart = getStartTimeOfDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        range.mEnd = getEndTimeOfDay(calendar);
        return range;
    }

    public static DateRange getWeekRange(int offset) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(INDEX_OF_MONDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK numbers Sunday 1 and Monday 2. Without stepping back a day, a Sunday would
        // move forward to the following Monday instead of closing the current week.
        if (dayOfWeek == INDEX_OF_SUNDAY) {
            calendar.add(Calendar.DATE, -1);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        }
        // Shifting by whole weeks keeps the weekday, so dayOfWeek read before the shift still
        // holds.
        calendar.add(Calendar.DATE, offset * (DAYS_OF_ONE_WEEK));
        // After the Sunday step this offset is never positive. On a Wednesday (4) it is 2 - 4 =
        // -2, which lands on Monday.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        range.mStart = getStartTimeOfDay(calendar);
        calendar.add(Calendar.DATE, (DAYS_OF_ONE_WEEK - 1));
        range.mEnd = getEndTimeOfDay(calendar);
        return range;
    }

    /**
     * A positive offset covers the next offset days starting tomorrow. A negative one covers the
     * -offset days ending yesterday, and 0 covers only today.
     */
    public static DateRange getDaysRange(int offset) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        if (offset > 0) {
            calendar.add(Calendar.DATE, 1);
            range.mStart = getStartTimeOfDay(calendar);
            calendar.add(Calendar.DATE, (offset - 1));
            range.mEnd = getEndTimeOfDay(calendar);
        } else if (offset < 0) {
            calendar.add(Calendar.DATE, offset);
            range.mStart = getStartTimeOfDay(calendar);
            // -1 - offset moves from the first day to yesterday; with offset -3 it adds 2 days.
            calendar.add(Calendar.DATE, (-1 - offset));
            range.mEnd = getEndTimeOfDay(calendar);
        } else {
            range.mStart = getStartTimeOfDay(calendar);
            range.mEnd = getEndTimeOfDay(calendar);
        }
        return range;
    }

    /**
     * The range is only the one day matching today, moved by yearOffset years.
     */
    public static DateRange getDayOffsetYearRange(int yearOffset) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) + yearOffset));
        range.mStart = getStartTimeOfDay(calendar);
        range.mEnd = getEndTimeOfDay(calendar);
        return range;
    }

    /**
     * Covers 1 January 00:00 to 31 December 23:59:59.999 of year, in local time.
     */
    public static DateRange getYearRange(int year) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        range.mStart = getStartTimeOfDay(calendar);
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        range.mEnd = getEndTimeOfDay(calendar);
        return range;
    }

    /**
     * Gregorian 1 January of year+1 and of year+2 is each mapped back to the first day of the
     * Chinese year that contains it. 1 January always falls before the lunar new year, so the
     * range runs from the lunar new year's day inside year to the next one. mEnd is that next new
     * year's day itself, not the millisecond before it.
     */
    public static DateRange getLunarYearRange(int year) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year + 1);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        range.mStart = getLunarYearTime(getStartTimeOfDay(calendar));

        calendar.set(Calendar.YEAR, year + 2);
        range.mEnd = getLunarYearTime(getStartTimeOfDay(calendar));
        return range;
    }

    /**
     * get the start time of the day for the given time.
     *
     * @param time date time
     *
     * @return start time of the day.
     */
    public static long getStartTimeOfDay(Calendar time) {
        // The fields are set on the passed calendar itself, so the caller's calendar is left at
        // midnight.
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTime().getTime();
    }

    /**
     * get the end time of the day for the given time.
     *
     * @param time date time
     *
     * @return end time of the day.
     */
    public static long getEndTimeOfDay(Calendar time) {
        // The last millisecond of the day is used, so ranges built from these bounds are inclusive
        // at both ends.
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        time.set(Calendar.SECOND, 59);
        time.set(Calendar.MILLISECOND, 999);
        return time.getTime().getTime();
    }

    /**
     * Moves to the first day of the first month of the Chinese year that contains time, keeping
     * the time of day.
     */
    public static long getLunarYearTime(long time) {
        ChineseCalendar lunarCalendar = new ChineseCalendar();
        lunarCalendar.setTimeInMillis(time);
        lunarCalendar.set(Calendar.MONTH, 0);
        lunarCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return lunarCalendar.getTimeInMillis();
    }

    /**
     * get one day range.
     *
     * @param time date time
     *
     * @return the range from the start to the end of the day.
     */
    public static DateRange getOneDayRangeByTime(long time) {
        DateRange range = new DateRange();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        range.mStart = getStartTimeOfDay(calendar);
        range.mEnd = getEndTimeOfDay(calendar);
        return range;
    }

    /**
     * group the keys by their id list, keeping only id lists of the suitable size, sorted by group size desc.
     */
    public static List<Map.Entry<ArrayList<Long>, ArrayList<String>>> convertHashMapToList(HashMap<String, ArrayList<Long>> collection,
            int suitableSize) {
        // Keys are grouped by list equality, which compares elements in order, so [1, 2] and [2,
        // 1] form separate groups. Null lists and lists not exactly suitableSize long are skipped.
        HashMap<ArrayList<Long>, ArrayList<String>> idToKeyMap = new HashMap<>();
        for (Map.Entry<String, ArrayList<Long>> entry : collection.entrySet()) {
            String pId = entry.getKey();
            ArrayList<Long> pName = entry.getValue();
            if (pName == null) {
                continue;
            }
            if (pName.size() != suitableSize) {
                continue;
            }
            ArrayList<String> pIdList = idToKeyMap.get(pName);
            if (pIdList == null) {
                pIdList = new ArrayList<>();
                pIdList.add(pId);
                idToKeyMap.put(pName, pIdList);
            } else {
                pIdList.add(pId);
            }
        }
        List<Map.Entry<ArrayList<Long>, ArrayList<String>>> idListMapping = new ArrayList<>(idToKeyMap.entrySet());
        Collections.sort(idListMapping, new Comparator<Map.Entry<ArrayList<Long>, ArrayList<String>>>() {
            @Override
            public int compare(Map.Entry<ArrayList<Long>, ArrayList<String>> o1, Map.Entry<ArrayList<Long>, ArrayList<String>> o2) {
                // Largest groups come first; the order among groups of equal size follows the
                // HashMap and is unspecified.
                return o2.getValue().size() - o1.getValue().size();
            }
        });
        return idListMapping;
    }

    /**
     * Both bounds are epoch milliseconds and inclusive. The class keeps Object identity for equals
     * and hashCode.
     */
    public static class DateRange {
        public long mStart;

        public long mEnd;

        @Override
        public String toString() {
            return "mStart:" + TimeUtils.getFormatDateTime(mStart)
                    + ",mEnd:" + TimeUtils.getFormatDateTime(mEnd);
        }
    }

    public static class WeekInfo {
        public int mYear;

        public int mWeekOfYear;

        @Override
        public String toString() {
            return "mYear:" + mYear + ",mWeekOfYear:" + mWeekOfYear;
        }
    }

    public static class MonthInfo {
        public int mYear;

        /** zero based. */
        public int mMonthOfYear;

        @Override
        public String toString() {
            return "mYear:" + mYear + ",mMonthOfYear:" + mMonthOfYear;
        }
    }

    public static class GroupIdListInfo {
        public ArrayList<Long> mIdList;

        public String mIdListString;

        /**
         * Splits a comma-separated list; null or empty input gives null. split drops trailing
         * commas, and any part that is not a plain number throws NumberFormatException.
         */
        public static ArrayList<Long> convertStringToIdList(String pId) {
            if (!TextUtils.isEmpty(pId)) {
                ArrayList<Long> pIdList = new ArrayList<>();
                String[] pNames = pId.split(",");
                for (String pName : pNames) {
                    pIdList.add(Long.valueOf(pName));
                }
                return pIdList;
            }
            return null;
        }

        public static String convertIdListToString(ArrayList<Long> pIdList) {
            // A null or empty list gives null.
            if (pIdList == null || pIdList.isEmpty()) {
                return null;
            }
            // Sorts the caller's list in place so the same ids always give the same string; [3, 1]
            // gives "1,3".
            Collections.sort(pIdList, new Comparator<Long>() {
                @Override
                public int compare(Long a, Long b) {
                    return a.compareTo(b);
                }
            });
            StringBuilder pIdListString = new StringBuilder();
            for (Long pName : pIdList) {
                pIdListString.append(pName).append(",");
            }
            pIdListString.deleteCharAt(pIdListString.length() - 1);
            return pIdListString.toString();
        }
    }
}
