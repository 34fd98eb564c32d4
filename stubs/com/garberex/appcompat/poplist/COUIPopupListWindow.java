// Stand-in for the outside UI library's list popup: a PopupWindow that shows PopupListItems in a
// ListView under an anchor view.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends PopupWindow {
    private final Context context;
    private final ListView listView;
    private List<PopupListItem> itemList;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean dismissWhenWindowSizeChange = false;

    public COUIPopupListWindow(Context context) {
        super(context);
        this.context = context;
        this.listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public List<PopupListItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<PopupListItem> list) {
        itemList = list;
        List<PopupListItem> items = list == null ? new ArrayList<>() : list;
        listView.setAdapter(new ArrayAdapter<PopupListItem>(context, android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PopupListItem item = getItem(position);
                if (view instanceof TextView && item != null) {
                    ((TextView) view).setText(item.getTitle());
                    if (item.getTitleColorList() != null) {
                        ((TextView) view).setTextColor(item.getTitleColorList());
                    }
                }
                view.setEnabled(item == null || item.isEnable());
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                PopupListItem item = getItem(position);
                return item == null || item.isEnable();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Gives the popup a translucent background in place of the blur (the host draws none). */
    public void setUseBackgroundBlur(boolean blur) {
        if (blur) {
            getContentView().setBackgroundColor(Color.argb(0xE6, 0xFF, 0xFF, 0xFF));
        }
    }

    /** Whether the popup closes when the window it is shown over changes size. */
    public void setDismissWhenWindowSizeChange(boolean dismiss) {
        dismissWhenWindowSizeChange = dismiss;
    }

    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
    }

    public void show(View anchor) {
        if (anchor == null || isShowing()) {
            return;
        }
        showAsDropDown(anchor);
        if (dismissWhenWindowSizeChange) {
            final View root = anchor.getRootView();
            View.OnLayoutChangeListener sizeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (r - l != or - ol || b - t != ob - ot) {
                        root.removeOnLayoutChangeListener(this);
                        dismiss();
                    }
                }
            };
            root.addOnLayoutChangeListener(sizeListener);
            setOnDismissListenerChain(() -> root.removeOnLayoutChangeListener(sizeListener));
        }
    }

    private PopupWindow.OnDismissListener userDismissListener;
    private Runnable dismissCleanup;

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        userDismissListener = listener;
        super.setOnDismissListener(() -> {
            if (dismissCleanup != null) {
                dismissCleanup.run();
                dismissCleanup = null;
            }
            if (userDismissListener != null) {
                userDismissListener.onDismiss();
            }
        });
    }

    private void setOnDismissListenerChain(Runnable cleanup) {
        dismissCleanup = cleanup;
        setOnDismissListener(userDismissListener);
    }

    /** Orders two items by their group id. */
    public static int b(PopupListItem first, PopupListItem second) {
        int a = first == null ? 0 : first.getGroupId();
        int c = second == null ? 0 : second.getGroupId();
        return Integer.compare(a, c);
    }
}
