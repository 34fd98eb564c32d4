// Stand-in for the search SDK's index client interface (IndexProxy implements it).
package com.oplus.dmp.sdk.index;

import android.os.Looper;

import java.util.List;

public interface IIndexProxy {
    void setLooper(Looper looper);

    String getResource();

    IndexState getState();

    boolean isAccessible();

    boolean isRebuildRequired();

    IndexInfo getIndexInfo();

    <T> IndexError<Document<T>> addDocument(Document<T> doc);

    <T> IndexError<Document<T>> addDocuments(List<Document<T>> docs);

    <T> void addDocumentsAsync(List<Document<T>> docs, IIndexCallback<T> callback);

    <T> IndexError<Document<T>> updateDocument(Document<T> doc);

    <T> IndexError<Document<T>> updateDocuments(List<Document<T>> docs);

    <T> void updateDocumentsAsync(List<Document<T>> docs, IIndexCallback<T> callback);

    boolean tryRearrange();

    boolean tryDailyTask();

    boolean clear();

    <T> IndexError<T> deleteDocument(T id);

    <T> IndexError<T> deleteDocuments(List<T> ids);
}
