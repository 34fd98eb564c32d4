/*
 * One Consumer class serves three actions chosen by kind, with owner, payload and sink cast to
 * what each action needs. Kind 0 asks the media provider to scan a file path and reports the
 * resulting URI to a listener. Kind 1 and the default kind together filter search results. Kind 1
 * receives an id and builds a kind-2 consumer that walks every media item and collects those whose
 * id matches.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.searchpage.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class SearchResultConsumer implements Consumer {
    // Selects which action this instance performs.
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object sink;

    public SearchResultConsumer(Object owner, Object payload, Object sink, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.sink = sink;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.owner;
                Bundle bundle = (Bundle) this.payload;
                MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = (MediaScannerConnection.OnScanCompletedListener) this.sink;
                String path = (String) obj;
                // Calls the "scan_file" method of the "media" provider with the path as its
                // argument and the caller's bundle as extras. A null result bundle reports a null
                // URI.
                Bundle resultBundle = context.getContentResolver().call("media", "scan_file", path, bundle);
                onScanCompletedListener.onScanCompleted(path, resultBundle != null ? (Uri) resultBundle.getParcelable("android.intent.extra.STREAM") : null);
                return;
            case 1:
                SearchResultFragment.SearchResultLoader searchResultLoader = (SearchResultFragment.SearchResultLoader) this.owner;
                ArrayList arrayList = (ArrayList) this.payload;
                List list = (List) this.sink;
                String id = (String) obj;
                Objects.requireNonNull(searchResultLoader);
                // Kind 2 has no case of its own and lands in default. Each id walks the whole item
                // list, so the work is the number of ids times the number of items.
                arrayList.forEach(new SearchResultConsumer(searchResultLoader, id, list, 2));
                return;
            default:
                SearchResultFragment.SearchResultLoader loader = (SearchResultFragment.SearchResultLoader) this.owner;
                String itemId = (String) this.payload;
                List results = (List) this.sink;
                MediaItem mediaItem = (MediaItem) obj;
                Objects.requireNonNull(loader);
                // parseInt throws NumberFormatException for a non-numeric id. For example, id "42"
                // matches only an item whose getId returns 42, and a duplicate id in the id list
                // adds that entry twice.
                if (mediaItem.getId() == Integer.parseInt(itemId)) {
                    results.add(loader.toGridItemEntry(mediaItem));
                    return;
                }
                return;
        }
    }
}
