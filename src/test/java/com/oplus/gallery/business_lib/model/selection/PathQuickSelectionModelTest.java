/*
 * Drives PathQuickSelectionModel through three scenarios: a selectAll whose path loader blocks on
 * a latch, unchangeable items that ignore select and unselect calls, and a maximum-count rule.
 * selectAll and unSelectAll take a loader lambda (it receives a Kotlin continuation) and finish
 * asynchronously. The tests therefore poll isSelectAlling, isUnSelectAlling or the submitted set
 * against a 5-second deadline. Each model gets createSelectionData before any other call.
 */
package com.oplus.gallery.business_lib.model.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule;
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType;
import com.oplus.gallery.business_lib.viewmodel.limit.SizeLimit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages' selection: select all while the paths still load, deferred submit, fixed items, the count limit. */
@RunWith(RobolectricTestRunner.class)
public class PathQuickSelectionModelTest {
    /**
     * Paths compared by equality inside sets.
     */
    private static final Path A = Path.fromString("/Local/all/1");
    private static final Path B = Path.fromString("/Local/all/2");
    private static final Path C = Path.fromString("/Local/all/3");

    @Test
    public void selectAllKeepsItemsUnselectedWhileLoadingAndSubmitsAfterIt() throws Exception {
        PathQuickSelectionModel model = new PathQuickSelectionModel();
        model.createSelectionData(-1);
        // Holds the loader until the in-progress state has been checked.
        CountDownLatch loaded = new CountDownLatch(1);
        // selectAll must return while the loader still waits; if it ran the loader on this thread,
        // the test would block on await.
        model.selectAll(continuation -> {
            try {
                loaded.await();
            } catch (InterruptedException e) {
                // The lambda cannot throw a checked exception, so the interruption is wrapped.
                throw new RuntimeException(e);
            }
            return new HashSet<>(Arrays.asList(A, B, C));
        });

        // while loading, everything counts as selected but the items unselected meanwhile
        assertTrue(model.isItemSelected(C));
        model.unSelectItem(0, B, false);
        assertFalse(model.isItemSelected(B));
        // Of 100 items, the one unselected during loading is left out: 99.
        assertEquals(99, model.getSelectedItemCount(100, false));
        AtomicReference<Set<Path>> submitted = new AtomicReference<>();
        // Submitting while select-all runs is held back, so nothing is recorded yet.
        model.submit(items -> {
            submitted.set(new HashSet<>(items));
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(null, submitted.get());

        loaded.countDown();
        // the job clears the flag first and hands the deferred submit on after it: wait for the submit itself
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 s; on timeout the assertions below see null and fail.
        while (submitted.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(model.isSelectAlling());
        // B was unselected during loading, so the loaded set {A, B, C} yields {A, C}.
        assertEquals(new HashSet<>(Arrays.asList(A, C)), submitted.get());
        assertEquals(new HashSet<>(Arrays.asList(A, C)), model.getSelectedItems(false));
        assertFalse(model.isItemSelected(B));
    }

    @Test
    public void fixedItemsKeepTheirStateEvenThroughSelectAll() throws Exception {
        PathQuickSelectionModel model = new PathQuickSelectionModel();
        model.createSelectionData(-1);
        // A is selected before being fixed, so its fixed state is selected; B is fixed unselected.
        model.selectItem(0, A, false);
        model.setUnchangeableItems(new HashSet<>(Arrays.asList(A, B)));
        assertTrue(model.isItemUnChangeable(B));
        assertFalse(model.isItemUnChangeable(C));

        // Both calls hit fixed items and change nothing.
        model.unSelectItem(0, A, false);
        model.selectItem(1, B, false);
        assertTrue(model.isItemSelected(A));
        assertFalse(model.isItemSelected(B));

        // The loader returns all three, but only C can change.
        model.selectAll(continuation -> new HashSet<>(Arrays.asList(A, B, C)));
        long end = System.currentTimeMillis() + 5000;
        while (model.isSelectAlling() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(model.isItemSelected(B));
        assertTrue(model.isItemSelected(C));
        model.unSelectAll(continuation -> new HashSet<>(Arrays.asList(A, B, C)));
        // Reuses the deadline set before the first wait, so both waits together get 5 s.
        while (model.isUnSelectAlling() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(model.isItemSelected(A));
        assertFalse(model.isItemSelected(C));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void countLimitCountsTheSelectionOnce() {
        PathQuickSelectionModel model = new PathQuickSelectionModel();
        model.createSelectionData(-1);
        // With no rules set, any list passes.
        assertEquals(SelectLimitType.NO_LIMIT, model.getItemsSelectLimitType(Arrays.asList(A, B, C)));
        assertFalse(model.isNeedCheckCountLimit());

        // SizeLimit(2) allows at most two; the cast to LimitRule<Object> fits the map's type and
        // is the unchecked part.
        Map<SelectLimitType, LimitRule<Object>> rules =
                Collections.singletonMap(SelectLimitType.LIMIT_MAX_COUNT, (LimitRule<Object>) new SizeLimit(2));
        model.setSelectLimitRules(rules);
        model.selectItem(0, A, false);
        // Checked once both the rule and a selection are in place.
        assertTrue(model.isNeedCheckCountLimit());

        // A is already selected, so {A, B} makes 2 and {B, C} would make 3
        assertEquals(SelectLimitType.NO_LIMIT, model.getItemsSelectLimitType(Arrays.asList(A, B)));
        assertEquals(SelectLimitType.LIMIT_MAX_COUNT, model.getItemsSelectLimitType(Arrays.asList(B, C)));
        // With A selected, 2 still passes, so the argument is taken as the total to check, not
        // added to the one selected item.
        assertEquals(SelectLimitType.NO_LIMIT, model.preCheckCountLimit(2));
        assertEquals(SelectLimitType.LIMIT_MAX_COUNT, model.preCheckCountLimit(3));
    }
}
