/*
 * Copies a switch's checked state into one MonitorData flag chosen by mode. Mode 0 sets smart
 * search use, 1 the filter switch, and any other value the data-append-score flag.
 */
package com.oplus.aiunit.vision;

import android.widget.CompoundButton;

import com.oplus.andes.photos.kit.monitor.AndesSearchMonitorLayout;
import com.oplus.andes.photos.kit.monitor.MonitorData;

public final class SearchMonitorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MonitorData monitorData;

    public SearchMonitorCheckListener(MonitorData monitorData, int mode) {
        this.mode = mode;
        this.monitorData = monitorData;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new state is written straight through with no other effect, so toggling back and
        // forth simply leaves the last value.
        switch (this.mode) {
            case 0:
                this.monitorData.setUseSmartSearch(isChecked);
                return;
            case 1:
                this.monitorData.setFilterSwitch(isChecked);
                return;
            default:
                this.monitorData.setDataAppendScore(isChecked);
                return;
        }
    }
}
