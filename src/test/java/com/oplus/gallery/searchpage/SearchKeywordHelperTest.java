package com.oplus.gallery.searchpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the search box's text is split back into the chosen keywords plus the typed rest. */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordHelperTest {

    @Before
    public void clear() {
        SearchKeywordHelper.clearKeywords();
    }

    private static List<String> strings(List<CharSequence> list) {
        List<String> out = new ArrayList<>();
        for (CharSequence c : list) {
            out.add(c.toString());
        }
        return out;
    }

    @Test
    public void repackKeywordSplitsStoredKeywordsFromTypedText() {
        SearchKeywordHelper.setKeyword("cat");
        SearchKeywordHelper.setKeyword("");
        SearchKeywordHelper.setKeyword("cat");
        SearchKeywordHelper.setKeyword("1+1 (a)");
        SearchKeywordHelper.setKeyword("beach");
        assertEquals(Arrays.asList("cat", "1+1 (a)", "beach"), strings(SearchKeywordHelper.getKeywords()));

        // stored keywords come back in stored order, the rest of the text (trimmed) last;
        // a keyword with regex characters is removed as plain text
        assertEquals(Arrays.asList("cat", "1+1 (a)", "sunset"),
                strings(SearchKeywordHelper.repackKeyword("1+1 (a) cat sunset")));
        // a stored keyword the text no longer holds is dropped
        assertEquals(Arrays.asList("beach", "sea"), strings(SearchKeywordHelper.repackKeyword("beach sea")));
        assertEquals(Arrays.asList("beach"), strings(SearchKeywordHelper.repackKeyword(" beach ")));
        assertEquals(3, SearchKeywordHelper.getKeywords().size());

        assertEquals("cat 1+1 (a) beach", SearchKeywordHelper.getKeywordText(null));

        // the text cleared: the stored keywords go too
        assertTrue(SearchKeywordHelper.repackKeyword("").isEmpty());
        assertTrue(SearchKeywordHelper.getKeywords().isEmpty());
        assertEquals("", SearchKeywordHelper.getKeywordText(null));
    }
}
