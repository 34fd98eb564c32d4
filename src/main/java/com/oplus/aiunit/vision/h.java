package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus;
import com.oplus.gallery.photoeditor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Puts the AI eliminate menu item back in its "update offered" state (ready to load, download
 * icon) after a failed or cancelled model download, as the updater shows it when it starts.
 */
public final class h implements Function1<EditorMenuItemViewData, Unit> {
    public static final h INSTANCE = new h();

    private h() {
    }

    @Override
    public Unit invoke(EditorMenuItemViewData item) {
        item.setStatus(ItemStatus.READY_LOAD);
        item.setNonDefaultStatusIconResId(R.drawable.ic_editor_download);
        return Unit.INSTANCE;
    }
}
