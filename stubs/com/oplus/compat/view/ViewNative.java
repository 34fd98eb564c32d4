// Stand-in for the system compat library's view helper: hands on to View.
package com.oplus.compat.view;

import android.view.View;

public class ViewNative {
    public static boolean isVisibleToUser(View view) {
        return view.isVisibleToUser();
    }
}
