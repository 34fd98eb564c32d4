// Stand-in for the system SDK's view wrapper: hands on to android.view.View.
package com.oplus.wrapper.view;

public class View {
    private final android.view.View view;

    public View(android.view.View view) {
        this.view = view;
    }

    public boolean isVisibleToUser() {
        return view.isVisibleToUser();
    }
}
