// Stand-in for the search SDK's request packing for the index service: documents and ids go into a Bundle in
// batches (each field as text of its configured data type); the service itself is not on this host.
package com.oplus.dmp.sdk.index.utils;

import android.os.Bundle;

import com.oplus.dmp.sdk.common.utils.StringUtils;
import com.oplus.dmp.sdk.index.Document;
import com.oplus.dmp.sdk.index.config.FieldConfig;
import com.oplus.dmp.sdk.index.config.IndexConfig;

import java.util.ArrayList;
import java.util.List;

public final class DataHelper {
    /** Items sent in one call at most; the caller halves a batch the service finds too large. */
    private static final int MAX_BATCH = 500;

    private DataHelper() {
    }

    public static <T> int getIdCountInBatch(List<T> ids, int offset) {
        return Math.max(0, Math.min(MAX_BATCH, ids.size() - offset));
    }

    public static <T> int getDocCountInBatch(IndexConfig config, List<Document<T>> docs, int offset) {
        return Math.max(0, Math.min(MAX_BATCH, docs.size() - offset));
    }

    public static <T> Bundle putIdentifications(List<T> ids, int offset, int count) {
        ArrayList<String> values = new ArrayList<>();
        for (T id : ids.subList(offset, offset + count)) {
            values.add(String.valueOf(id));
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("identifications", values);
        return bundle;
    }

    public static <T> Bundle putDocuments(IndexConfig config, List<Document<T>> docs, int offset, int count) {
        ArrayList<Bundle> documents = new ArrayList<>();
        for (Document<T> doc : docs.subList(offset, offset + count)) {
            Bundle item = new Bundle();
            item.putString("identification", String.valueOf(doc.getIdentification()));
            item.putLong("version", doc.getVersion());
            for (FieldConfig field : config.getFieldConfigs()) {
                String value = StringUtils.valueToString(field.getType(), doc.getObject(field.getName()));
                if (value != null) {
                    item.putString(field.getName(), value);
                }
            }
            documents.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("documents", documents);
        return bundle;
    }
}
