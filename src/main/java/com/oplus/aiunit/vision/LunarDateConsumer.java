/*
 * Turns each festival date into addLunarContentValues calls, one per target year. The entry's
 * Integer value and the shared lists are passed through unchanged. A month-day date gives one call
 * per year in a range, a year-month-day date gives a single call, and any other shape adds
 * nothing.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.config.allowlist.SearchFestivalListConfig;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Turns one festival date entry, a date string with an Integer value, into lunar content values
 * appended to the shared list, and their solar dates appended to solarDates. An empty date is
 * logged and skipped.
 */
public final class LunarDateConsumer implements BiConsumer {
    public final SearchFestivalListConfig config;
    public final ArrayList dates;
    public final FestivalSelector.FestivalInfo festival;
    public final List solarDates;

    public LunarDateConsumer(SearchFestivalListConfig searchFestivalListConfig, ArrayList arrayList, FestivalSelector.FestivalInfo festivalInfo, List solarDates) {
        this.config = searchFestivalListConfig;
        this.dates = arrayList;
        this.festival = festivalInfo;
        this.solarDates = solarDates;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object value) {
        SearchFestivalListConfig config = this.config;
        ArrayList arrayList = this.dates;
        FestivalSelector.FestivalInfo festivalInfo = this.festival;
        String str = (String) obj;
        Integer num = (Integer) value;
        SearchFestivalListConfig instance = SearchFestivalListConfig.sInstance;
        // Throws NullPointerException when no config was supplied, before the date is even
        // checked.
        Objects.requireNonNull(config);
        if (TextUtils.isEmpty(str)) {
            GLog.w("SearchFestivalListConfig", "transformLunarToSolar date is empty!");
            return;
        }
        // Splitting on "-" decides the shape: "MM-DD" gives two parts and "YYYY-MM-DD" gives
        // three. A string with no dash, or with more than two, matches neither branch and is
        // dropped without a log.
        String[] split = str.split("-");
        if (split.length == 2) {
            // Month-day date: repeat it for every year from 1969 up to five years ahead
            int endYear = Calendar.getInstance().get(1) + 5;
            // Calendar.get(1) reads the current year Y. endYear is exclusive, so the loop covers
            // 1969 through Y+4, which is Y-1964 calls.
            for (int year = 1969; year < endYear; year++) {
                int month = 0;
                int day = 0;
                try {
                    // Parsing happens inside the loop, so a bad month-day string is parsed again
                    // and logged once for every year.
                    month = Integer.parseInt(split[0]);
                    day = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    ExceptionLogger.log("transformLunarToSolar mdDate parseInt:", e, "SearchFestivalListConfig");
                }
                // After a parse failure, the parts parsed before the failure keep their values and
                // the rest stay 0, and the call is still made with them.
                config.addLunarContentValues(arrayList, festivalInfo, year, month, day, num, solarDates);
            }
        } else if (split.length == 3) {
            int year = 0;
            int month = 0;
            int day = 0;
            try {
                year = Integer.parseInt(split[0]);
                month = Integer.parseInt(split[1]);
                day = Integer.parseInt(split[2]);
            } catch (Exception e) {
                ExceptionLogger.log("transformLunarToSolar ymdDate parseInt:", e, "SearchFestivalListConfig");
            }
            // The same rule holds for three parts: a failed parse leaves the remaining fields at 0
            // and still adds content values.
            config.addLunarContentValues(arrayList, festivalInfo, year, month, day, num, solarDates);
        }
    }
}
