/*
 * Parses a Vietnamese shoot-date query into a ShootDateTime whose format and conditions describe a
 * date filter. The constructor loads three keyword lists (day, month and year) from resource
 * arrays into static DateInfo fields, which are filled once and shared by every instance.
 * getShootDateTime checks the query with its whitespace removed against a regex. It then reads
 * either a unit word followed by a number or a six-token full date, and validates each part with
 * DateTimeSelector. From the parts it finds, it builds a strftime-style rule and a dash-joined
 * value.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;

import java.util.Locale;
import java.util.regex.Matcher;

public class AttachDateTimeVi {
    public static DateTimeSelector.DateInfo yearInfo;
    public static DateTimeSelector.DateInfo monthInfo;
    public static DateTimeSelector.DateInfo dayInfo;

    /**
     * Only fields that are still null are loaded, so the first Context's resources decide the
     * lists for as long as the class stays loaded; later instances reuse them.
     */
    public AttachDateTimeVi(final Context context) {
        final Resources resources = context.getResources();
        if (dayInfo == null) {
            dayInfo = new DateTimeSelector.DateInfo(resources, R.array.model_vi_day);
        }
        if (monthInfo == null) {
            monthInfo = new DateTimeSelector.DateInfo(resources, R.array.model_vi_month);
        }
        if (yearInfo == null) {
            yearInfo = new DateTimeSelector.DateInfo(resources, R.array.model_vi_year);
        }
    }

    public ShootDateTime getShootDateTime(final String shootKeyword) {
        DateTimeSelector.DateRange dateRange = null;
        // Whitespace is removed only for the regex check; the split below still uses the original
        // spacing to find the tokens.
        final Matcher m = SearchCommonUtils.VIETNAM_DATE_REGEX_PATTERN.matcher(shootKeyword.replaceAll("\\s+", ""));
        if (m.matches()) {
            final String[] shoot = shootKeyword.split("\\s+");
            int year = -1;
            int month = -1;
            int day = -1;
            // Two tokens means a unit word and then its value. Year, month and day words are tried
            // in that order, and the first match decides which field is set.
            if (shoot.length == 2) {
                final String date = shoot[0];
                final String date_value = shoot[1];
                // The do-while(true) body runs once, and each break leaves it early. An
                // out-of-range value returns null at once, while an unknown unit word reaches the
                // final break with all fields still -1.
                do {
                    if (yearInfo.equalsKeyword(date)) {
                        year = Integer.parseInt(date_value);
                        if (DateTimeSelector.isValidYear(year)) {
                            break;
                        } else {
                            return null;
                        }
                    }

                    if (monthInfo.equalsKeyword(date)) {
                        month = Integer.parseInt(date_value);
                        if (DateTimeSelector.isValidMonth(month)) {
                            break;
                        } else {
                            return null;
                        }
                    }

                    if (dayInfo.equalsKeyword(date)) {
                        day = Integer.parseInt(date_value);
                        // No year or month is known here, so isValidDay accepts any day from 1 to
                        // 31.
                        if (DateTimeSelector.isValidDay(-1, -1, day)) {
                            break;
                        }
                        return null;
                    }
                    break;
                } while (true);
            } else if (shoot.length == 6) {
                // six tokens: year value at index 5, month at 3, day at 1
                year = Integer.parseInt(shoot[5]);
                if (!DateTimeSelector.isValidYear(year)) {
                    return null;
                }
                month = Integer.parseInt(shoot[3]);
                if (!DateTimeSelector.isValidMonth(month)) {
                    return null;
                }
                day = Integer.parseInt(shoot[1]);
                // Each part is checked before the next is parsed, and the day is checked against
                // the parsed year and month, so 29 passes for month 2 only in a year divisible by
                // 4.
                if (!DateTimeSelector.isValidDay(year, month, day)) {
                    return null;
                }
            }
            // Any other token count, or a two-token query with no recognised unit, leaves all
            // three at -1 and skips building a range, so the method returns null.
            if (year > 0 || month > 0 || day > 0) {
                dateRange = new DateTimeSelector.DateRange();
                StringBuffer sbRule = new StringBuffer();
                StringBuffer sbCondition = new StringBuffer();
                // Each present part adds a token to the rule and a zero-padded value to the
                // condition, each with a leading dash; for year 2021 and month 3 the rule becomes
                // -%Y-%m and the condition -2021-03.
                if (year > 0) {
                    sbRule.append("-%Y");
                    sbCondition.append(String.format(Locale.ENGLISH, "-%04d", year));
                }

                if (month > 0) {
                    sbRule.append("-%m");
                    sbCondition.append(String.format(Locale.ENGLISH, "-%02d", month));
                }

                if (day > 0) {
                    sbRule.append("-%d");
                    sbCondition.append(String.format(Locale.ENGLISH, "-%02d", day));
                }

                // Strip the leading dash from each, giving %Y-%m and 2021-03 in that example.
                if (sbRule.length() > 1) {
                    sbRule.delete(0, 1);
                }

                if (sbCondition.length() > 1) {
                    sbCondition.delete(0, 1);
                }
                dateRange.condition = LogTextBuilderUtils.concatStrings(sbRule.toString(), ", '", sbCondition.toString(), "'");
            }
        }

        if (dateRange != null) {
            ShootDateTime shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = dateRange;
            shootDateTime.shootKeyword = shootKeyword;
            final String condition = dateRange.condition;
            // The condition is split at commas. Text before the first comma becomes format and
            // everything after it becomes conditions, and the substring branch keeps any later
            // commas inside conditions.
            String[] selection = condition != null ? condition.split(",") : null;
            if (selection != null && selection.length >= 2) {
                shootDateTime.format = selection[0];
                shootDateTime.conditions = selection.length > 2 ? condition.substring(condition.indexOf(",") + 1) : selection[1];
            }
            return shootDateTime;
        }
        return null;
    }
}
