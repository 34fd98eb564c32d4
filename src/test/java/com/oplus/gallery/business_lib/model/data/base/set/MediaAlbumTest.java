/*
 * Feeds TimelineAlbum a fixed cursor of per-day rows (day key, item count, earliest and latest
 * time) by overriding queryTimeNodes. It then checks the DAY, MONTH and YEAR node lists built from
 * those rows. describe flattens each node to "id position first-last", so a whole list compares as
 * one string.
 */
package com.oplus.gallery.business_lib.model.data.base.set;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimelineAlbum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timeline's grouping: the per-day counts of the media table become day, month and year nodes. */
@RunWith(RobolectricTestRunner.class)
public class MediaAlbumTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void daysAreNumberedInOrderAndMergedIntoMonthsAndYears() {
        long t = 1709251200000L; // 2024-03-01
        // Rows come newest day first, and the day nodes keep that order.
        MatrixCursor days = new MatrixCursor(new String[]{"day", "count(*)", "min", "max"});
        days.addRow(new Object[]{"20240302", 2, t + DAY, t + DAY + 100});
        days.addRow(new Object[]{"20240301", 3, t, t + 100});
        days.addRow(new Object[]{"", 4, 0L, 0L}); // no date: skipped, takes no index
        days.addRow(new Object[]{"20240115", 1, t - 46 * DAY, t - 46 * DAY});
        days.addRow(new Object[]{"20231231", 2, t - 61 * DAY, t - 61 * DAY + 5});
        // The anonymous subclass replaces the query, so no database is read.
        TimelineAlbum album = new TimelineAlbum(ApplicationProvider.getApplicationContext(), 3) {
            @Override
            public Cursor queryTimeNodes(TimeNodeType type) {
                return days;
            }
        };

        List<TimeNode> dayNodes = album.getTimeNodeList(TimeNodeType.DAY);
        // Item ranges run on cumulatively: 2 items give 0-1, 3 give 2-4, the undated row's 4 items
        // are not counted, then 1 gives 5-5 and 2 give 6-7.
        assertEquals("[20240302 0 0-1, 20240301 1 2-4, 20240115 2 5-5, 20231231 3 6-7]", describe(dayNodes));
        // Months merge their days' ranges: 202403 joins 0-1 and 2-4 into 0-4; years do the same,
        // so 2024 joins 0-4 and 5-5 into 0-5.
        assertEquals("[202403 0 0-4, 202401 1 5-5, 202312 2 6-7]", describe(album.getTimeNodeList(TimeNodeType.MONTH)));
        List<TimeNode> years = album.getTimeNodeList(TimeNodeType.YEAR);
        assertEquals("[2024 0 0-5, 2023 1 6-7]", describe(years));
        // a merged node spans the times of all its days
        assertEquals(t - 46 * DAY, years.get(0).getTimeRange().getFirst());
        assertEquals(t + DAY + 100, years.get(0).getTimeRange().getLast());
        // 6 is 2 + 3 + 1, the dated items of 2024.
        assertEquals(6, years.get(0).getItemCount());
        // 7 is the end of the last day's range: eight dated items, indexed from 0.
        assertEquals(7, album.getLastItemIndex(dayNodes));
    }

    /**
     * Formats each node as "id position first-last", e.g. "20240301 1 2-4".
     */
    private static String describe(List<TimeNode> nodes) {
        List<String> out = new ArrayList<>();
        for (TimeNode node : nodes) {
            out.add(node.getId() + " " + node.getPosition() + " " + node.getItemRange().getFirst() + "-"
                    + node.getItemRange().getLast());
        }
        return out.toString();
    }
}
