/*
 * BiConsumer applied to date/value pairs for one festival. Each date string is turned into one or
 * more compact date strings with the separators removed. For each string, a row from
 * config.createContentValues goes into list and the string goes into dates, so the two grow in
 * step.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.config.allowlist.SearchFestivalListConfig;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;

public final class SolarDateCollector implements BiConsumer {
    public final List dates;
    public final FestivalSelector.FestivalInfo info;
    public final ArrayList list;
    public final SearchFestivalListConfig config;

    public SolarDateCollector(SearchFestivalListConfig searchFestivalListConfig, ArrayList arrayList, FestivalSelector.FestivalInfo festivalInfo, List dates) {
        this.config = searchFestivalListConfig;
        this.list = arrayList;
        this.info = festivalInfo;
        this.dates = dates;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object dateObject, Object valueObject) {
        String date = (String) dateObject;
        Integer value = (Integer) valueObject;
        // TextUtils.isEmpty is also true for null, so null dates are logged and skipped as well.
        if (TextUtils.isEmpty(date)) {
            GLog.w("SearchFestivalListConfig", "getAllSolarDate date is empty!");
        } else {
            // Two parts are prefixed with each year in a range, three parts are used once as
            // written, and any other count is dropped without a log.
            String[] parts = date.split("-");
            if (parts.length == 2) {
                // A month-day date repeats every year from 1970 up to five years ahead.
                int endYear = Calendar.getInstance().get(Calendar.YEAR) + 5;
                // endYear is exclusive, so the last year is the current year plus 4. Each two-part
                // date adds (current year + 5 − 1970) entries to both lists.
                for (int year = 1970; year < endYear; year++) {
                    // The parts keep their own padding, with no separators added, so a part
                    // written without a leading zero gives a shorter string.
                    String solarDate = year + parts[0] + parts[1];
                    // value is unboxed here, so a null value throws NullPointerException.
                    this.list.add(this.config.createContentValues(this.info, solarDate, value.intValue()));
                    this.dates.add(solarDate);
                }
            } else if (parts.length == 3) {
                String solarDate = parts[0] + parts[1] + parts[2];
                this.list.add(this.config.createContentValues(this.info, solarDate, value.intValue()));
                this.dates.add(solarDate);
            }
        }
    }
}
