/*
 * Carries one entity found in a query: its matched text, its value and type, further types and
 * values that share the same text, where it sits as termOffset and termCount, and optional date
 * entries. DateEntry holds a year, month and day that compare by value, and both classes render a
 * readable string for logs.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.oplus.aiunit.vision.StringBuilderFactory;

public class NerEntity {
    public String entityStr;
    public String entityValue;
    public int entityType;
    public List<Integer> namesakeEntityTypes = new ArrayList<>();
    public List<String> namesakeEntityValues = new ArrayList<>();
    public int termOffset;
    public int termCount;
    public List<DateEntry> dates;

    @Override
    @NonNull
    public String toString() {
        // nerTag is written as a fixed 0 and gpsKeys as null, because the class keeps no field for
        // either.
        return d.s(BuilderUtil.appendJoined(StringBuilderFactory.create("NerEntity{entityType=").append(this.entityType)
                        .append(", entityValue='"), this.entityValue, '\'', ", entityStr='")
                .append(this.entityStr).append('\'')
                .append(", nerTag=").append(0)
                .append(", dateEntries=").append(this.dates)
                .append(", gpsKeys=").append((Object)null)
                .append(", namesakeEntityTypes=").append(this.namesakeEntityTypes)
                .append(", namesakeEntityValues=").append(this.namesakeEntityValues)
                .append(", termOffset=").append(this.termOffset)
                .append(", termCount="), this.termCount, '}');
    }

    /**
     * offset becomes termOffset; dates stays null and both namesake lists start empty.
     */
    public NerEntity(String entityStr, int entityType, String entityValue, int offset, int termCount) {
        this.entityStr = entityStr;
        this.entityValue = entityValue;
        this.entityType = entityType;
        this.termOffset = offset;
        this.termCount = termCount;
    }

    public NerEntity() {
    }

    static public class DateEntry {
        public int year;
        public int month;
        public int day;

        public DateEntry(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Equal only when all three parts match; null or any other type gives false.
         */
        @Override
        public boolean equals(@Nullable Object entry) {
            if (entry instanceof DateEntry) {
                DateEntry dateEntry = (DateEntry) entry;
                return dateEntry.year == this.year
                        && dateEntry.month == this.month
                        && dateEntry.day == this.day;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal entries hash alike.
            return Objects.hash(year, month, day);
        }

        @NonNull
        @Override
        public String toString() {
            // Parts that are zero or negative are left out and the rest are zero-padded, so year
            // 0, month 3, day 7 yields "0307" and all zeros yield an empty string.
            String ret = "";
            if (year > 0) {
                ret += String.format(Locale.getDefault(), "%04d", year);
            }
            if (month > 0) {
                ret += String.format(Locale.getDefault(), "%02d", month);
            }
            if (day > 0) {
                ret += String.format(Locale.getDefault(), "%02d", day);
            }
            return ret;
        }
    }
}
