/*
 * Shows a selectable list of cast targets. The names and the selected index arrive as intent
 * extras. onCreate shifts the index past a first row holding the local market name, and
 * DeviceAdapter marks only the row at that position with a visible, checked radio button. Row
 * clicks go to a DlnaDeviceItemClickListener bound to this activity. The cancel menu item finishes
 * the screen with a custom exit transition, and window fullscreen follows orientation both at
 * creation and on configuration changes.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garberex.appcompat.list.COUIListView;
import com.oplus.aiunit.vision.DlnaDeviceItemClickListener;
import com.oplus.gallery.foundation.ui.BaseUiActivity;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.support.appcompat.R;

import java.util.ArrayList;

public class DLNADeviceListActivity extends BaseUiActivity {
    /**
     * DLNA_DEVICE_LIST carries the remote names as a string array list, and DLNA_DEVICE_INDEX
     * carries the selected position within that list.
     */
    public static final String RESULT_DLNA_INDEX = "result_dlna_index";
    public static final String DLNA_DEVICE_LIST = "dlna_device_list";
    public static final String DLNA_DEVICE_INDEX = "dlna_device_index";
    public static final String TAG = "DLNADeviceListActivity";
    public COUIListView deviceListView;
    /**
     * Holds only the received remote names; the adapter builds its own list with the local entry
     * in front.
     */
    public ArrayList<String> deviceList = new ArrayList<>();
    /**
     * Stays -1 until extras supply a value; onCreate then turns it into an adapter row position.
     */
    public int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.oplus.gallery.framework.abilities.cast.R.layout.cast_dlna_before_v2101_popup_content);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        Intent lastIntent = this.getIntent();
        // getExtras returns null when the intent has no extras; the list then stays empty and the
        // index stays -1.
        Bundle extras = lastIntent.getExtras();
        if (extras != null) {
            ArrayList<String> deviceList = extras.getStringArrayList(DLNA_DEVICE_LIST);
            if (deviceList != null) {
                // The names are copied into this activity's own list, so the extras' list itself
                // is not kept.
                this.deviceList.addAll(deviceList);
            }
            this.currentIndex = extras.getInt(DLNA_DEVICE_INDEX);

            GLog.d(TAG, "mDeviceList:" + this.deviceList + ",mCurrent:" + this.currentIndex);
        }
        // index 0 of the adapter is this device itself, so shift the received index by one
        if (this.currentIndex < 0) {
            // Example: a received -1 becomes row 0, the local entry; a received 2 becomes row 3,
            // which is the third remote name.
            this.currentIndex = 0;
        } else {
            this.currentIndex += 1;
        }
        this.deviceListView = (COUIListView) this
                .findViewById(com.oplus.gallery.framework.abilities.cast.R.id.dlan_device_list);
        // The adapter gets the already shifted index, so remote name i shows at row i+1.
        final DeviceAdapter adapter = new DeviceAdapter(this.deviceList,
                this, this.currentIndex);
        this.deviceListView.setAdapter(adapter);
        this.deviceListView
                .setOnItemClickListener(new DlnaDeviceItemClickListener(this));

        // The fullscreen rule is applied once here; onConfigurationChanged reapplies it when
        // orientation changes without the activity being recreated.
        int orientation = this.getResources().getConfiguration().orientation;
        this.updateFullscreen(orientation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(com.oplus.gallery.framework.abilities.cast.R.menu.cast_dialog_activity_cancel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectItem = item.getItemId();
        // Only the cancel item closes the screen; every item is still passed on to the superclass.
        if (selectItem == com.oplus.gallery.framework.abilities.cast.R.id.action_cancel) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after finish so that this exit uses these
        // animations instead of the default ones.
        this.overridePendingTransition(R.anim.coui_zoom_fade_enter,
                R.anim.coui_push_down_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
        this.updateFullscreen(orientation);
    }

    /**
     * In landscape, setFlags changes only the bits inside the FLAG_FULLSCREEN mask. In any other
     * orientation the flag is cleared, so the window is not fullscreen.
     */
    public final void updateFullscreen(final int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(1024,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // AND with the inverted flag clears just that bit; setAttributes is needed to push the
            // edited params back to the window.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(params);
        }
    }

    /**
     * Adapter over a private list whose row 0 is the local market name and whose later rows are
     * the remote names in their received order.
     */
    public static class DeviceAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> deviceList = new ArrayList<>();
        /**
         * Row position to show as checked; it must already include the one-row shift for the local
         * entry.
         */
        public int currentIndex = 0;

        public DeviceAdapter(ArrayList<String> deviceList, Context context,
                int currentIndex) {
            this.context = context;
            // Example: received names [A, B] give rows [local name, A, B].
            this.deviceList.add(FeatureUtils.getMarketName());
            this.deviceList.addAll(deviceList);
            GLog.d(TAG, "DLNADeviceAdapter," + this.deviceList);
            this.currentIndex = currentIndex;
        }

        @Override
        public int getCount() {
            return this.deviceList != null ? this.deviceList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.deviceList != null ? this.deviceList.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An out-of-range position returns the given convertView unchanged, which may be null.
            if (position >= this.deviceList.size()) {
                GLog.w(TAG, "getView, position is invalid!");
                return convertView;
            }
            String result = this.deviceList.get(position);
            if (convertView == null) {
                // A layout is inflated only when no recycled view is offered; otherwise the old
                // row view is reused.
                convertView = LayoutInflater.from(this.context).inflate(
                        com.oplus.gallery.framework.abilities.cast.R.layout.cast_dlna_before_v2101_device_item, null);
            }
            TextView view = (TextView) convertView.findViewById(com.oplus.gallery.framework.abilities.cast.R.id.text);
            if (view != null && !TextUtils.isEmpty(result)) {
                view.setText(result);
            }
            RadioButton check = (RadioButton) convertView.findViewById(com.oplus.gallery.framework.abilities.cast.R.id.check);
            if (check != null) {
                // Both branches set the checked state and visibility because a recycled view may
                // still hold another row's state. INVISIBLE keeps the button's space, so the row
                // layout does not shift.
                boolean isCurrent = this.currentIndex == position;
                if (isCurrent) {
                    check.setChecked(true);
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setChecked(false);
                    check.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
