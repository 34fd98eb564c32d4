// Stand-in for the system SDK's content selection: wraps the framework's.
package com.oplus.wrapper.app.contentsuggestions;

public class ContentSelection {
    final android.app.contentsuggestions.ContentSelection selection;

    ContentSelection(android.app.contentsuggestions.ContentSelection selection) {
        this.selection = selection;
    }
}
