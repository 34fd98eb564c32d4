package com.oplus.gallery.albumsetpage.allalbum.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recycle bin's expiry rule: the days left before an item is deleted, shown under each item. */
@RunWith(RobolectricTestRunner.class)
public class RecycleAlbumViewModelTest {

    @Test
    public void daysLeftCountDownFromThirtyAndNeverGoBelowZero() {
        Application app = ApplicationProvider.getApplicationContext();
        RecycleAlbumViewModel viewModel = new RecycleAlbumViewModel(app);
        // a local item, on a phone outside the Google channel: the 30-day limit
        MediaItem item = MediaItem.EMPTY_ITEM;

        assertEquals(30L, viewModel.getRecycleRestDay(0L, item));
        assertEquals(1L, viewModel.getRecycleRestDay(29L, item));
        // past the limit: due now, not a negative count
        assertEquals(0L, viewModel.getRecycleRestDay(45L, item));
        // recycled "in the future" (clock moved back): capped at the limit, not 32 of 30
        assertEquals(30L, viewModel.getRecycleRestDay(-2L, item));
    }
}
