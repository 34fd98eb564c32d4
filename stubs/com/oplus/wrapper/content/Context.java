// Stand-in for the system SDK's context wrapper: hands on to android.content.Context.
package com.oplus.wrapper.content;

public class Context {
    private final android.content.Context context;

    public Context(android.content.Context context) {
        this.context = context;
    }

    public int getDisplayId() {
        return context.getDisplayId();
    }
}
