// Stand-in for the system SDK's content suggestions client: hands on to the framework's
// content suggestions service. Where the phone has no such service, calls do nothing and the
// callbacks are not called, as with the framework manager.
package com.oplus.wrapper.app.contentsuggestions;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ContentSuggestionsManager {
    public static final String EXTRA_BITMAP = android.app.contentsuggestions.ContentSuggestionsManager.EXTRA_BITMAP;

    private final android.app.contentsuggestions.ContentSuggestionsManager manager;

    public interface SelectionsCallback {
        void onContentSelectionsAvailable(int statusCode, List<ContentSelection> selections);
    }

    public interface ClassificationsCallback {
        void onContentClassificationsAvailable(int statusCode, List<ContentClassification> classifications);
    }

    public ContentSuggestionsManager(Context context) {
        manager = (android.app.contentsuggestions.ContentSuggestionsManager)
                context.getSystemService(Context.CONTENT_SUGGESTIONS_SERVICE);
    }

    public void notifyInteraction(String requestId, Bundle interaction) {
        if (manager != null) {
            manager.notifyInteraction(requestId, interaction);
        }
    }

    public void provideContextImage(int taskId, Bundle imageContextRequestExtras) {
        if (manager != null) {
            manager.provideContextImage(taskId, imageContextRequestExtras);
        }
    }

    public void suggestContentSelections(SelectionsRequest request, Executor executor, SelectionsCallback callback) {
        if (manager == null) {
            return;
        }
        manager.suggestContentSelections(request.request, executor, (code, selections) -> {
            List<ContentSelection> list = null;
            if (selections != null) {
                list = new ArrayList<>();
                for (android.app.contentsuggestions.ContentSelection s : selections) {
                    list.add(new ContentSelection(s));
                }
            }
            callback.onContentSelectionsAvailable(code, list);
        });
    }

    public void classifyContentSelections(ClassificationsRequest request, Executor executor, ClassificationsCallback callback) {
        if (manager == null) {
            return;
        }
        manager.classifyContentSelections(request.request, executor, (code, classifications) -> {
            List<ContentClassification> list = null;
            if (classifications != null) {
                list = new ArrayList<>();
                for (android.app.contentsuggestions.ContentClassification c : classifications) {
                    list.add(new ContentClassification(c));
                }
            }
            callback.onContentClassificationsAvailable(code, list);
        });
    }
}
