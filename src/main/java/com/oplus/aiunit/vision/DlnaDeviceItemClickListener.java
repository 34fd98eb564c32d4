/*
 * Closes the DLNA device list when a row is tapped and returns the tapped position to the caller
 * as an OK result.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.DLNADeviceListActivity;

public class DlnaDeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final DLNADeviceListActivity activity;

    public DlnaDeviceItemClickListener(DLNADeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        GLog.d("DLNADeviceListActivity", "onListItemClickRespond, position:" + index);
        Intent intent = new Intent();
        // The caller reads the chosen device from the result_dlna_index extra; this is the list
        // position, not the row id.
        intent.putExtra("result_dlna_index", index);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
