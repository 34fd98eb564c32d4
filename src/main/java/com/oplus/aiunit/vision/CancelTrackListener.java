/*
 * Reports a dialog cancel to analytics, with the event picked by kind. Kind 0 sends a
 * delete-template event whose value is "3" through the AI filter helper. Every other kind sends a
 * super-text sub-action with convert_type "empty". The two shared instances cover kinds 0 and 1
 * and carry no per-dialog state, so one instance can serve any number of dialogs.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterUIController;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class CancelTrackListener implements DialogInterface.OnCancelListener {
    public static final CancelTrackListener aiFilterCancel;
    public static final CancelTrackListener superTextCancel;
    public final int kind;

    public CancelTrackListener(int kind) {
        this.kind = kind;
    }

    static {
        aiFilterCancel = new CancelTrackListener(0);
        superTextCancel = new CancelTrackListener(1);
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Only kind 0 has its own case, so kind 1 and any other value built through the public
        // constructor all take the default branch.
        switch (kind) {
            case 0 -> {
                EditorAiFilterUIController.Companion companion = EditorAiFilterUIController.Companion;
                HashMap<String, String> trackData = new HashMap<>();
                trackData.put("delete_template", "3");
                PictureEditTrackHelper.INSTANCE.addAIFilterDeleteTemplateCommon(trackData);
            }
            default -> {
                Map<String, String> trackData = MapsKt.mapOf(TuplesKt.to("convert_type", "empty"));
                PictureEditTrackHelper.trackSuperTextPageSubAction(trackData);
            }
        }
    }
}
