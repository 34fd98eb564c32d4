// Stand-in for the system add-on library's scrolling-screenshot controller. A plain Android phone
// has no scrolling-screenshot service, so nothing drives a long scroll; the controller hands the
// info lookup on to the view.
package com.heytap.addon.screenshot;

public class OplusLongshotCustomController {
    private final OplusLongshotView view;

    public OplusLongshotCustomController(OplusLongshotView view, String source) {
        this.view = view;
    }

    public boolean findInfo(OplusLongshotViewInfo info) {
        return view.findViewsLongshotInfo(info);
    }

    public void onLongScroll() {
        // no scrolling-screenshot service on a plain Android phone
    }
}
