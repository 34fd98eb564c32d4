// Stand-in for the system add-on library's intent constants.
package com.heytap.addon.content;

public class OplusIntent {
    public static final String ACTION_MEDIA_SCANNER_SCAN_ALL = "oplus.intent.action.MEDIA_SCANNER_SCAN_ALL";
}
