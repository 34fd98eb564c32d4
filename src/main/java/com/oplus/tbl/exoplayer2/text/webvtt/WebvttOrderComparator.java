/*
 * Orders WebVTT parser data by mode. Mode 0 compares cue elements and any other mode compares cue
 * infos; arguments of another type make the cast throw ClassCastException.
 */
package com.oplus.tbl.exoplayer2.text.webvtt;

import java.util.Comparator;

public final class WebvttOrderComparator implements Comparator {
    public static final WebvttOrderComparator elementOrder = new WebvttOrderComparator(0);
    public static final WebvttOrderComparator cueOrder = new WebvttOrderComparator(1);
    public final int mode;
    
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return WebvttCueParser.Element.compareElements((WebvttCueParser.Element) obj, (WebvttCueParser.Element) obj2);
            default:
                return WebvttSubtitle.compareCueInfos((WebvttCueInfo) obj, (WebvttCueInfo) obj2);
        }
    }
    
    public WebvttOrderComparator(int type) {
        this.mode = type;
    }
}
