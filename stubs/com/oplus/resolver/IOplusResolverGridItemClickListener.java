// Stand-in for the outside system share library's grid click listener.
package com.oplus.resolver;

import android.view.View;

public interface IOplusResolverGridItemClickListener {
    void onItemClick(int page, int position);

    void onItemLongClick(int page, int position);

    default void onItemLongClick(int page, int position, View view) {
    }
}
