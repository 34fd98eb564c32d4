// Stand-in for the system add-on library's view contract for scrolling screenshots.
package com.heytap.addon.screenshot;

import android.content.Context;

public interface OplusLongshotView {
    boolean pointInView(float x, float y, float touchSlop);

    boolean canLongScroll();

    int computeLongScrollRange();

    int computeLongScrollExtent();

    int computeLongScrollOffset();

    boolean findViewsLongshotInfo(OplusLongshotViewInfo info);

    boolean isLongshotVisibleToUser();

    Context getContext();
}
