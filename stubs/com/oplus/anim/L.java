// Stand-in for the outside animation library's global settings: the network fetcher hands on to
// lottie's.
package com.oplus.anim;

import android.content.Context;

import com.oplus.anim.network.NetworkFetcher;

public class L {
    private L() {
    }

    public static NetworkFetcher networkFetcher(Context context) {
        return new NetworkFetcher(com.airbnb.lottie.L.networkFetcher(context));
    }
}
