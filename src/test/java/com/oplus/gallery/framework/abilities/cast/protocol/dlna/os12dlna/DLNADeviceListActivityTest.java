/*
 * Drives the DLNA cast picker under Robolectric. The test builds the same extras the player sends,
 * then starts and resumes the activity. It reads the rows the ListView adapter builds, clicks one
 * row, and checks the result the activity sets before it finishes.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.framework.abilities.cast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The cast picker lists this phone and the screens the DLNA service found; a tap returns the chosen row. */
@RunWith(RobolectricTestRunner.class)
public class DLNADeviceListActivityTest {
    @Test
    public void listsTheFoundScreensAndReturnsTheTappedOne() {
        // The intent OldDlnaPlayer.startDevicesListActivityForResult sends.
        Bundle bundle = new Bundle();
        // Found screen names in display order; each one becomes a row after the phone's own row at
        // position 0.
        bundle.putStringArrayList("dlna_device_list", new ArrayList<>(Arrays.asList("Living room TV", "Bedroom TV")));
        bundle.putInt("dlna_device_index", 1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DLNADeviceListActivity.class);
        intent.putExtras(bundle);
        DLNADeviceListActivity activity =
                Robolectric.buildActivity(DLNADeviceListActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.dlan_device_list);
        ListAdapter adapter = list.getAdapter();
        // Three rows are expected because the phone takes row 0 and each of the two names adds one
        // row.
        assertEquals(3, adapter.getCount());
        View living = adapter.getView(1, null, list);
        View bedroom = adapter.getView(2, null, list);
        assertEquals("Living room TV", ((TextView) living.findViewById(R.id.text)).getText().toString());
        assertEquals("Bedroom TV", ((TextView) bedroom.findViewById(R.id.text)).getText().toString());
        // The service's current device (index 1) is row 2: row 0 is this phone.
        assertFalse(((RadioButton) living.findViewById(R.id.check)).isChecked());
        assertTrue(((RadioButton) bedroom.findViewById(R.id.check)).isChecked());

        // performItemClick runs the list's item click listener synchronously, so the finish and
        // the result can be checked on the very next lines.
        list.performItemClick(living, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result holds the clicked row position, 1, not the name list index 0 of "Living room
        // TV"; -1 is what comes back if the extra is absent.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(DLNADeviceListActivity.RESULT_DLNA_INDEX, -1));
    }
}
