// Stand-in for the system API library's clipboard helper: its clip-change listener.
package com.briberen.sysapi.content;

public class ClipboardManagerNative {
    public interface ClipChangedListenerNative {
        void onPrimaryClipChanged();
    }
}
