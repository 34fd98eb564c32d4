package com.oplus.gallery.searchpage;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search page's empty state. It stands in a class of its own, so that it runs in a process of its own: the
 * search thread of a test before it, still running, would otherwise open the gallery's provider without a context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SearchNoResultTest {
    /**
     * The user searches for a word that no photo holds: the page shows its empty state with the no-result title and
     * its guide.
     */
    @Test
    public void searchingForWhatNoPhotoHoldsShowsNoResults() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SearchActivity activity = SearchActivityTest.openWithOnePhoto(app);

        activity.searchView.setQuery("zebra", false);
        View title = null;
        for (int i = 0; i < 300 && title == null; i++) {
            SearchActivityTest.idle(1);
            title = SearchActivityTest.find(app.getString(R.string.search_no_result));
        }
        assertNotNull("no no-result title shown", title);
        assertNotNull("no no-result guide shown",
                SearchActivityTest.find(app.getString(R.string.search_no_result_guide)));
    }
}
