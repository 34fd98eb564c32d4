// Stand-in for the document image SDK's licence check. No licence is made or accepted here: every
// check refuses (a non-zero code).
package com.tencent.youtu.ximage;

public final class YTCommonInterface {
    public static final int AUTH_FAILED = -1;

    private YTCommonInterface() {
    }

    public static int initAuthByAssets(String licenseName, String secret) { return AUTH_FAILED; }
}
